package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the AndroidPicker library's confirm popup, the base of OptionPicker and
 * AddressPicker: a Dialog at the bottom of the screen with a bar holding "取消" (closes) and "确定"
 * (hands the choice to the listener, then closes) above the picker's columns. Each column is a
 * scrolling list of TextViews, one per choice; tapping one selects it (orange on light orange,
 * the rest grey on white). A test reaches it as the latest shown Dialog and taps the texts.
 */
public abstract class ConfirmPicker {

    protected final Activity activity;
    /** Rows shown above and below the selected one: a column is 2*offset+1 rows high. */
    protected int offset = 2;
    protected int textSize = 16;
    private Dialog dialog;

    protected ConfirmPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Adds the picker's columns (side by side) to the row under the bar. */
    protected abstract void makeColumns(LinearLayout row);

    /** Called by "确定": hands the current choice to the listener. */
    protected abstract void onSubmit();

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        TextView cancel = barButton("取消", Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = barButton("确定", Color.rgb(0xFF, 0x57, 0x22));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        makeColumns(row);
        root.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView barButton(String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics()));
    }

    /** Told which row of a column was tapped. */
    protected interface OnColumnPickListener {
        void onPicked(int index);
    }

    /** One column of choices, 2*offset+1 rows high. */
    protected class Column extends ScrollView {
        private final LinearLayout list;
        private final OnColumnPickListener listener;
        private int selected;

        public Column(OnColumnPickListener listener) {
            super(activity);
            this.listener = listener;
            list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            addView(list);
            setLayoutParams(new LinearLayout.LayoutParams(0, rowHeight() * (2 * offset + 1), 1));
        }

        private int rowHeight() {
            return dp(textSize * 2 + 8);
        }

        public void setItems(List<String> items, int selectedIndex) {
            list.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                TextView row = new TextView(activity);
                row.setText(items.get(i));
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection changes only on a tap, not by scrolling, unlike the library's
                        // wheels, which select the row scrolled to the middle.
                        select(index);
                        listener.onPicked(index);
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
            }
            select(items.isEmpty() ? 0 : Math.max(0, Math.min(selectedIndex, items.size() - 1)));
            final int top = Math.max(0, selected - offset) * rowHeight();
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, top);
                }
            });
        }

        private void select(int index) {
            selected = index;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i);
                row.setTextColor(i == index ? Color.rgb(0xFF, 0x57, 0x22) : Color.GRAY);
                row.setBackgroundColor(i == index ? Color.rgb(0xFF, 0xE0, 0xD0) : Color.WHITE);
            }
        }

        public int getSelectedIndex() {
            return selected;
        }
    }
}
