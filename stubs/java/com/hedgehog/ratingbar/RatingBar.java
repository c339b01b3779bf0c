package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the hedgehog RatingBar: a row of five star images. setStar(n) fills the first
 * whole stars; with halfStar(true) a fraction shows the half-star drawable on the next star (the
 * app sets it: starless/starhalf/starmore). When clickable (setmClickable), tapping star i (a child
 * ImageView, 0-based) sets i+1 stars and calls the listener with it.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private boolean mClickable;
    private boolean halfStar;
    private float star;
    private Drawable starHalfDrawable;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int index = i;
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setStar(index + 1);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(index + 1);
                        }
                    }
                }
            });
            addView(iv);
        }
        setStarImageSize(16);
        setStar(0);
    }

    public void halfStar(boolean halfStar) {
        this.halfStar = halfStar;
    }

    public void setStarHalfDrawable(Drawable drawable) {
        this.starHalfDrawable = drawable;
    }

    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    /** Size of each star, in dp. */
    public void setStarImageSize(float sizeDp) {
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = new LayoutParams(px, px);
            lp.rightMargin = px / 4;
            getChildAt(i).setLayoutParams(lp);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setStar(float count) {
        star = Math.max(0, Math.min(STAR_COUNT, count));
        int full = (int) star;
        boolean half = halfStar && star - full > 0 && starHalfDrawable != null;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i < full) {
                iv.setImageDrawable(starDrawable(0xFFFF9800));
            } else if (i == full && half) {
                iv.setImageDrawable(starHalfDrawable.getConstantState() != null
                        ? starHalfDrawable.getConstantState().newDrawable() : starHalfDrawable);
            } else {
                iv.setImageDrawable(starDrawable(Color.LTGRAY));
            }
        }
    }

    /** A five-pointed star in the given colour (orange = filled, grey = empty). */
    private static Drawable starDrawable(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double r = (i % 2 == 0) ? 50 : 20;
            double a = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + r * Math.cos(a));
            float y = (float) (52 + r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, 100, 100));
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(100);
        d.setIntrinsicHeight(100);
        return d;
    }
}
