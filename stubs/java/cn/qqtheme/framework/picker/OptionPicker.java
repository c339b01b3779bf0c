/*
 * Preselects selectedIndex, which Column clamps. onSubmit reads the column's selection and does
 * nothing when there are no options.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * Stand-in for the AndroidPicker library's OptionPicker: a bottom dialog with one column of
 * options; "确定" hands the selected option to the listener.
 */
public class OptionPicker extends ConfirmPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    private final String[] options;
    private int selectedIndex;
    private Column column;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout row) {
        column = new Column(new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                selectedIndex = index;
            }
        });
        column.setItems(Arrays.asList(options), selectedIndex);
        row.addView(column);
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null && options.length > 0) {
            onOptionPickListener.onOptionPicked(options[column.getSelectedIndex()]);
        }
    }
}
