package cn.selmenex.ben.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selmenex.ben.R;

/**
 * 标题栏: a title in the middle, a left image and left text, a right text and two right images.
 * Each slot but the title stays hidden until its setter is called. The inner views come from
 * hm_action_bar.xml; the left text has the id actionbar_left_text, so screens can anchor popups
 * to it.
 */
public class HMActionBar extends RelativeLayout {

    private TextView titleView;
    private ImageView leftImage;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImage;
    private ImageView rightImage2;

    public HMActionBar(Context context) {
        this(context, null);
    }

    public HMActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.hm_action_bar, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        titleView = (TextView) findViewById(R.id.actionbar_title);
        leftImage = (ImageView) findViewById(R.id.actionbar_left_image);
        leftText = (TextView) findViewById(R.id.actionbar_left_text);
        rightText = (TextView) findViewById(R.id.actionbar_right_text);
        rightImage = (ImageView) findViewById(R.id.actionbar_right_image);
        rightImage2 = (ImageView) findViewById(R.id.actionbar_right_image2);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public void setLeftTextOnClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Right image, slot 1 (the outermost one).
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightViewImageOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    /**
     * Right image, slot 2 (left of slot 1).
     */
    public void setRightImageResource2(int resId) {
        rightImage2.setImageResource(resId);
        rightImage2.setVisibility(VISIBLE);
    }

    public void setRightViewImageOnClickListener2(View.OnClickListener listener) {
        rightImage2.setOnClickListener(listener);
    }
}
