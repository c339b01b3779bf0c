package lib.lhh.fiv.library;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for the FrescoImageView library's FrescoZoomImageView: a Fresco drawee view that loads a
 * URL or a local file over a placeholder drawable, can be drawn as a circle, and takes a click
 * listener. (No zooming: the app never uses it.)
 */
public class FrescoZoomImageView extends SimpleDraweeView {

    public FrescoZoomImageView(Context context) {
        super(context);
    }

    public FrescoZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows placeholderRes, then the image at url (http or file URL) once it loads. */
    public void loadView(String url, int placeholderRes) {
        getHierarchy().setPlaceholderImage(placeholderRes);
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Loads a local picture: a plain path or a "file://" URL. An empty path shows defaultRes alone.
     */
    public void loadLocalImage(String path, int defaultRes) {
        getHierarchy().setPlaceholderImage(defaultRes);
        if (TextUtils.isEmpty(path)) {
            setImageURI((Uri) null);
        } else {
            setImageURI(path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
        }
    }

    public void asCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /** The drawee's tap listener; it is the view's click listener. */
    public void setOnDraweeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
