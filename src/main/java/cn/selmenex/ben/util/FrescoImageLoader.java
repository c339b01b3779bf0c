package cn.selmenex.ben.util;

import android.content.Context;
import android.net.Uri;

import cn.finalteam.galleryfinal.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * GalleryFinal 的图片加载器，用 Fresco 显示图片。
 * The caller initialises Fresco itself (after building this loader).
 */
public class FrescoImageLoader implements ImageLoader {

    private final transient Context context;

    public FrescoImageLoader(Context context) {
        this.context = context;
    }

    /** Shows a local photo (a file path) in a Fresco drawee. */
    public void displayImage(String path, SimpleDraweeView imageView) {
        imageView.setImageURI(Uri.parse("file://" + path));
    }
}
