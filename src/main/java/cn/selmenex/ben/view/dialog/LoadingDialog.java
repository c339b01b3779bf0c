/*
 * Builds a title-less dialog from the ben_loading_dialog layout. The Builder collects a position
 * and an optional background colour, and create() applies them and returns the dialog unshown, so
 * the caller shows and dismisses it.
 */
package cn.selmenex.ben.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.selmenex.ben.R;

/**
 * A plain loading dialog (spinner and "加载中..."), built with {@link Builder}.
 */
public class LoadingDialog extends Dialog {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_BOTTOM = 2;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int position = POSITION_CENTER;
        /**
         * 0 means no colour resource was given, so the layout's own background is kept.
         */
        private int backgroundColorRes = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * POSITION_TOP, POSITION_CENTER (default) or POSITION_BOTTOM.
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Colour resource for the box behind the spinner.
         */
        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = LayoutInflater.from(context).inflate(R.layout.ben_loading_dialog, null);
            if (backgroundColorRes != 0) {
                // mutate() gives this view its own drawable state, so recolouring does not change
                // other views built from the same drawable. A colour needs the layout root to have
                // a background, or this throws.
                Drawable background = content.getBackground().mutate();
                int color = context.getResources().getColor(backgroundColorRes);
                // A GradientDrawable shape only gets a new fill, which keeps its corners and
                // stroke. Any other background is replaced by a flat colour.
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(color);
                } else {
                    content.setBackgroundColor(color);
                }
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            // A transparent window background removes the default dialog frame, so only the
            // content's own box is seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (position == POSITION_TOP) {
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            } else if (position == POSITION_BOTTOM) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                window.setGravity(Gravity.CENTER);
            }
            return dialog;
        }
    }
}
