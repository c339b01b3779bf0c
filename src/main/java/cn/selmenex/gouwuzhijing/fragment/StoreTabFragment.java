/*
 * Builds a business screen with three tabs, each a StoreListFragment sorted by distance, good
 * score or sales volume, and an action bar with a category picker and a search button. AfterViews
 * writes the default filter (fk_id "1", flag 4) to Prefs, creates the three child fragments with
 * their "order" arguments, and binds them to the ViewPager and the TabLayout. The left text or
 * arrow fetches categories and shows them in a popup. Picking one stores flag 1 and the category
 * id in Prefs, which StoreListFragment.refresh reads; picking "全部" runs AfterViews again.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.frgtabhost.support.ViewPagerStoreListFragmentAdapter;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.SeekActivityList_;
import cn.selmenex.gouwuzhijing.http.HttpCategory;
import cn.selmenex.gouwuzhijing.http.entity.Category;

import com.android.volley.VolleyError;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_store)
public class StoreTabFragment extends Fragment {

    private Context context;
    @ViewById(R.id.tablayout_store)
    TabLayout tablayout_store;
    @ViewById(R.id.vp_store_list)
    ViewPager vp_store_list;
    @ViewById(R.id.action_bar)
    HMActionBar action_bar;
    @ViewById(R.id.actionbar_left_text)
    TextView actionbar_left_text;

    private StoreListFragment distanceFragment;//距离
    private StoreListFragment goodFragment;//好评
    private StoreListFragment salesFragment;//销量

    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<StoreListFragment> listFragments;
    private List<String> listTitles;

    ILoadingDialog loadingDialog;

    @AfterViews
    void AfterViews() {
        context = getContext();
        // Prefs is the only channel to the list fragments' filter; these are also the values the
        // "全部" popup entry restores by calling AfterViews again.
        Prefs.with(context).write("fk_id", "1");
        Prefs.with(context).writeInt("flag", 4);

        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
        // StoreListFragment_ is the subclass AndroidAnnotations generates, which is what injects
        // the views and calls the @AfterViews method; a plain StoreListFragment would not get
        // them.
        distanceFragment = new StoreListFragment_();
        Bundle distanceFragmentBunlde = new Bundle();
        // Each order string reaches StoreListFragment.AfterViews through the arguments and is sent
        // to the server as the sort clause.
        distanceFragmentBunlde.putString("order", "distance asc");
        distanceFragment.setArguments(distanceFragmentBunlde);

        goodFragment = new StoreListFragment_();
        Bundle good_scoreFragmentBunlde = new Bundle();
        good_scoreFragmentBunlde.putString("order", "good_score desc");
        goodFragment.setArguments(good_scoreFragmentBunlde);

        salesFragment = new StoreListFragment_();
        Bundle sales_volumeFragmentBunlde = new Bundle();
        sales_volumeFragmentBunlde.putString("order", "sales_volume desc");
        salesFragment.setArguments(sales_volumeFragmentBunlde);


        listFragments = new ArrayList<>();
        listFragments.add(distanceFragment);
        listFragments.add(goodFragment);
        listFragments.add(salesFragment);
        // Titles are kept in the same order as listFragments, so index i pairs a tab title with
        // its fragment.
        listTitles = new ArrayList<>();
        listTitles.add("距离");
        listTitles.add("好评");
        listTitles.add("销量");

        for (String title : listTitles) {
            tablayout_store.addTab(tablayout_store.newTab().setText(title));
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        fragmentPagerAdapter = new ViewPagerStoreListFragmentAdapter(getChildFragmentManager(),
                listFragments, listTitles);
        vp_store_list.setAdapter(fragmentPagerAdapter);
        tablayout_store.setupWithViewPager(vp_store_list);
        vp_store_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Notifies the pager adapter on every page change.
                fragmentPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setActionBar() {
        action_bar.setTitle("商家");
        action_bar.setLeftText("全部");
        action_bar.setLeftImageResource(R.drawable.arrow_down);
        action_bar.setRightImageResource(R.drawable.search_white);
        action_bar.setRightViewImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens SeekActivityList_ with fk_id "-1" and style "search", independent
                // of the chosen category.
                SeekActivityList_.intent(context).extra("fk_id", "-1").extra("style", "search").start();
            }
        });
        action_bar.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left text and the arrow both open the same category popup.
                initDdata();
            }
        });
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDdata();
            }
        });
    }

    public void initDdata(){
        // Shown until one of the callbacks dismisses it; onPause also dismisses it.
        loadingDialog.show();
        HttpCategory.doCategory(context, new OnSuccessListener<List<Category>>() {
            @Override
            public void onSuccess(final List<Category> cate) {
                // The tab or the screen may have been left while the request was out; with the
                // view gone there is no anchor for the popup (and after destroy no activity).
                if (getView() == null) {
                    return;
                }
                // Names are collected in the same order as cate, so a list position maps back
                // through cate.get(position).
                List<String> name = new ArrayList<>();
                for (Category category : cate) {
                    name.add(category.getName());
                }
                View contentView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.popupwin_listview, null);
                contentView.setBackgroundColor(Color.WHITE);

                // Popup size is fixed at 200 by 700 pixels.
                final PopupWindow popupWindow = new PopupWindow(getActivity().findViewById(R.id.actionbar_left_text), 200, 700);
                popupWindow.setContentView(contentView);
                TextView textView = (TextView) contentView.findViewById(R.id.text);
                textView.setText("全部");
                textView.setTextSize(18);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action_bar.setLeftText("全部");
                        // Re-running AfterViews writes the default fk_id and flag back to Prefs
                        // and rebuilds the three fragments and a new pager adapter, so the lists
                        // show the unfiltered set again.
                        AfterViews();
                        popupWindow.dismiss();
                    }
                });

                ListView listView = (ListView) contentView.findViewById(R.id.list);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, name);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stores flag 1 together with the chosen category id as fk_id, then
                        // notifies the pager adapter; the lists pick up these values when refresh
                        // runs.
                        Prefs.with(context).writeInt("flag", 1);
                        String id_ = cate.get(position).getId_();
                        action_bar.setLeftText(cate.get(position).getName());
                        Prefs.with(context).write("fk_id", id_);
                        fragmentPagerAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();

                    }
                });
                popupWindow.setFocusable(true);
                // A background drawable plus focusable and outside-touchable settings let a touch
                // outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // Dropped below the left text of the action bar.
                popupWindow.showAsDropDown(actionbar_left_text);
                loadingDialog.dismiss();

            }

            @Override
            public void onFailed(String t) {
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the screen pauses so it does not stay up over whatever comes next.
        loadingDialog.dismiss();
    }
}
