package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity: the base activity of the app's screens. It is an
 * AppCompatActivity (the screens use getSupportFragmentManager and v7 AlertDialogs); the layouts
 * here are written in dp, so it adds nothing of its own. Needs a Theme.AppCompat theme.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
