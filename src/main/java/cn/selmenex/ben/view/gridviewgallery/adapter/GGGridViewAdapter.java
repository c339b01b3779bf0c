/*
 * Binds the GridViewItem entries of one page to grid cells: getView inflates ben_grid_gallery_item
 * only when no recycled view is given, then fills its SimpleDraweeView and TextView from the item.
 * Item ids are positions within this page, not within the gallery's whole list.
 */
package cn.selmenex.ben.view.gridviewgallery.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import cn.selmenex.ben.R;
import cn.selmenex.ben.view.gridviewgallery.GridViewItem;

/**
 * Cells of one page of a GridViewGallery (layout ben_grid_gallery_item).
 */
public class GGGridViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The page's slice of the gallery's list, held as given.
     */
    private final List<GridViewItem> items;

    public GGGridViewAdapter(Context context, List<GridViewItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the grid's layout params apply;
            // recycled views skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.ben_grid_gallery_item, parent, false);
        }
        GridViewItem item = getItem(position);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.ben_grid_item_image);
        TextView name = (TextView) convertView.findViewById(R.id.ben_grid_item_name);

        // Placeholder order: a drawable wins over a resource id, and with neither a light grey
        // fill is used; Fresco shows it until the url image has loaded.
        if (item.getImage() != null) {
            image.getHierarchy().setPlaceholderImage(item.getImage());
        } else if (item.getImageResId() != 0) {
            image.getHierarchy().setPlaceholderImage(item.getImageResId());
        } else {
            image.getHierarchy().setPlaceholderImage(new ColorDrawable(0xFFDDDDDD));
        }
        // A null or empty url passes null, which leaves only the placeholder on screen.
        image.setImageURI(TextUtils.isEmpty(item.getImageUrl()) ? null : Uri.parse(item.getImageUrl()));

        name.setText(item.getName());
        // Zero leaves whatever color or size the view already has, from the layout or from the
        // item it showed before being recycled.
        if (item.getTextColor() != 0) {
            name.setTextColor(item.getTextColor());
        }
        if (item.getTextSize() != 0) {
            // The size is taken in sp.
            name.setTextSize(item.getTextSize());
        }
        return convertView;
    }
}
