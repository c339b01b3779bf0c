/*
 * Builds a ViewPager whose adapter inflates one zoomable image page for each entry of url, and
 * keeps a counter text in step with the selected page. The pager creates and destroys pages as the
 * user swipes, and a click on any page closes the activity. The counter is set for the first page
 * before the listener is attached, because onPageSelected does not fire for the page shown at
 * start.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen review photos: a pager of zoomable images over the extra url (String[] of full-size
 * URLs, the tapped one first, from EvaluateActivity), with "n/total" on top. Tapping a photo
 * closes the screen.
 */
@EActivity(R.layout.activity_gallery_url)
public class GalleryUrlActivity extends AutoLayoutActivity {
    @ViewById
    ViewPager vp_gallery;
    @ViewById
    TextView tv_gallery;
    @Extra
    String[] url;
    private Context context;

    @AfterViews
    void afterViews() {
        context = this;
        vp_gallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count reads url.length directly, so the extra must be present; an empty
                // array gives no pages.
                return url.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated view itself as the page object, so an
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated with attachToRoot false and added to the container
                // explicitly below, as PagerAdapter expects of instantiateItem.
                View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_url, container, false);
                FrescoZoomImageView img = view.findViewById(R.id.img_gallery);
                img.loadView(url[position], R.drawable.tuijian);
                img.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem returned, so pages that move out of
                // range leave the container.
                container.removeView((View) object);
            }
        });
        tv_gallery.setText("1/" + url.length);
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page (position 2) of five reads 3/5.
                tv_gallery.setText((position + 1) + "/" + url.length);
            }
        });
    }
}
