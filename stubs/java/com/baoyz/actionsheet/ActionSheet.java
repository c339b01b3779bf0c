package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the ActionSheet library: a sheet at the bottom of the screen with one button per
 * choice (setOtherButtonTitles order) and a cancel button below them, shown as a plain Dialog.
 * Pressing choice i calls onOtherButtonClick(sheet, i) and closes the sheet; every close then calls
 * onDismiss(sheet, isCancel), isCancel being true for the cancel button or a tap outside.
 * A test reaches the sheet as the latest shown Dialog and presses its buttons by their text.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private final Dialog dialog;
    private boolean cancelled = true;

    private ActionSheet(Builder b) {
        final Context context = b.context;
        final ActionSheetListener listener = b.listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.cancelableOnTouchOutside);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        int pad = dp(context, 8);
        panel.setPadding(pad, pad, pad, pad);
        String[] titles = b.otherButtonTitles != null ? b.otherButtonTitles : new String[0];
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            Button button = makeButton(context, titles[i], Color.WHITE, Color.rgb(0x1E, 0x88, 0xE5));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dialog.dismiss();
                }
            });
            panel.addView(button);
        }
        Button cancel = makeButton(context, b.cancelButtonTitle, Color.rgb(0xF5, 0xF5, 0xF5), Color.RED);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        panel.addView(cancel);

        dialog.setContentView(panel);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(ActionSheet.this, cancelled);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Button makeButton(Context context, String text, int bg, int fg) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(fg);
        button.setBackgroundColor(bg);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48));
        lp.topMargin = 1;
        button.setLayoutParams(lp);
        return button;
    }

    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle = "取消";
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.dialog.show();
            return sheet;
        }
    }
}
