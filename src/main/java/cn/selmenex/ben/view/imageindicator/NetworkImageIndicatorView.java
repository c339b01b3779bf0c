package cn.selmenex.ben.view.imageindicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 网络图片轮播: one Fresco page per image url (absolute http urls), grey until the image arrives.
 * Each call of setupLayoutByImageUrl replaces the pages; show() puts them on screen.
 */
public class NetworkImageIndicatorView extends ImageIndicatorView {

    public NetworkImageIndicatorView(Context context) {
        super(context);
    }

    public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupLayoutByImageUrl(List<String> urlList) {
        // Clearing first makes each call replace the pages rather than append to them.
        clearViewItems();
        for (String url : urlList) {
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.getHierarchy().setPlaceholderImage(new ColorDrawable(0xFFDDDDDD));
            // Crops the image to fill the page instead of leaving bars.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.parse(url));
            // The page index given to the click listener equals the url's index in urlList.
            addViewItem(imageView);
        }
    }
}
