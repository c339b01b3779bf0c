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
 * to it. An image shows a word under it that tells what it does.
 */
public class HMActionBar extends RelativeLayout {

    private TextView titleView;
    private ImageView leftImage;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImage;
    private ImageView rightImage2;
    private TextView leftWord, rightWord, rightWord2;

    public HMActionBar(Context context) {
        this(context, null);
    }

    public HMActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this bar, so the inner views become its children and findViewById below
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.hm_action_bar, this, true);
        // A background given in XML is kept. Only a bar without one gets colorPrimary.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        titleView = (TextView) findViewById(R.id.actionbar_title);
        leftImage = (ImageView) findViewById(R.id.actionbar_left_image);
        leftText = (TextView) findViewById(R.id.actionbar_left_text);
        rightText = (TextView) findViewById(R.id.actionbar_right_text);
        rightImage = (ImageView) findViewById(R.id.actionbar_right_image);
        rightImage2 = (ImageView) findViewById(R.id.actionbar_right_image2);
        leftWord = (TextView) findViewById(R.id.actionbar_left_word);
        rightWord = (TextView) findViewById(R.id.actionbar_right_word);
        rightWord2 = (TextView) findViewById(R.id.actionbar_right_word2);
    }

    /**
     * Shows the word of an image: 返回, 搜索, 分享 or 收藏. The 商家 tab's arrow has the text 全部
     * beside it and gets none.
     */
    private static void showWord(TextView word, int resId) {
        // Any other resource gives the empty string and hides the word, so a new icon that needs a
        // word must be added here.
        String text = resId == R.drawable.back ? "返回" : resId == R.drawable.search_white ? "搜索"
                : resId == R.drawable.back1 ? "分享"
                : resId == R.drawable.collection || resId == R.drawable.collection_already ? "收藏" : "";
        word.setText(text);
        word.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        // The setters only ever show a slot. Nothing in this class hides it again.
        leftImage.setVisibility(VISIBLE);
        // The word follows the image, so switching between collection and collection_already keeps
        // 收藏.
        showWord(leftWord, resId);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        // Only the image takes the tap, not the word under it.
        leftImage.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        // Empty text still makes the slot visible.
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
        showWord(rightWord, resId);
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
        showWord(rightWord2, resId);
    }

    public void setRightViewImageOnClickListener2(View.OnClickListener listener) {
        rightImage2.setOnClickListener(listener);
    }
}
