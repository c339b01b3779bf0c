package cn.selmenex.ben.view.gridviewgallery;

import android.graphics.drawable.Drawable;

/**
 * One cell of a GridViewGallery: an id, a name, a picture (a drawable, a drawable resource or an
 * image url; the url loads over the other two) and a click listener. Zero for imageResId,
 * textColor or textSize means "use the default".
 */
public class GridViewItem {

    /**
     * Receives the index of the tapped cell in the gallery's list.
     */
    public interface onGridViewItemClickListener {
        void ongvItemClickListener(int position);
    }

    private String id;
    private String name;
    private Drawable image;
    private String imageUrl;
    private int imageResId;
    private int textColor;
    private int textSize;
    private Object tag;
    /**
     * The constructor does not set this. It stays null until setOnClickListener, and the gallery
     * ignores taps on a cell whose listener is null.
     */
    private onGridViewItemClickListener onClickListener;

    /**
     * textColor is a color value, not a resource id, and 0 cannot pick transparent because it
     * means the default. textSize is in sp.
     */
    public GridViewItem(String id, String name, Drawable image, String imageUrl, int imageResId,
            int textColor, int textSize, Object tag) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageUrl = imageUrl;
        this.imageResId = imageResId;
        this.textColor = textColor;
        this.textSize = textSize;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public Object getTag() {
        return tag;
    }

    public void setOnClickListener(onGridViewItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public onGridViewItemClickListener getOnClickListener() {
        return onClickListener;
    }
}
