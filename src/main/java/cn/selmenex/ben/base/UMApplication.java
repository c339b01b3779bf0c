package cn.selmenex.ben.base;

import android.app.Application;

/**
 * 应用基类。The app's Application (GApplication) extends it and sets up MultiDex, Fresco,
 * location and the init request itself.
 */
public class UMApplication extends Application {
}
