/*
 * Lists giving records in a pull-to-refresh ListView, loading them page by page from
 * HttpRecordDeal with the user's id and token from Prefs. The refresh listener and listRecord
 * share records, page and the adapter. A pull from the top clears records and resets page to 1,
 * while a pull from the bottom keeps both and requests the current page. Each response is appended
 * to records and the adapter is refreshed; title() is the one hook a subclass overrides to reuse
 * the screen under another bar title.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpRecordDeal;
import cn.selmenex.gouwuzhijing.http.entity.Record;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

/**
 * 捐赠记录: the full list of the user's giving records behind the four on the 我的 tab
 * (HttpRecordDeal flag 4), paged; rows as there (date, description, score, sum).
 */
@EActivity(R.layout.activity_give_detail)
public class GiveDetailActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    ListView lv_give_detail;
    @ViewById
    NeuSwipeRefreshLayout srf_give_detail_list;
    private Context context;
    ILoadingDialog loadingDialog;
    CommonAdapter lv_give_detail_adapter;
    /**
     * A SetUniqueList refuses an element it already holds by equals, so fetching the same page
     * twice does not list its records twice.
     */
    SetUniqueList<Record> records = SetUniqueList.setUniqueList(new LinkedList<Record>());
    /**
     * The next page to request, starting at 1; it advances only after a full page arrives.
     */
    int page = 1;

    @AfterViews
    void afterViews() {
        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
        lv_give_detail_adapter = new CommonAdapter<Record>(context, R.layout.item_mine_gridview, records) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                // Rows are inflated by the adapter rather than the activity layout, so their sizes
                // are scaled here with AutoUtils.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, Record record) {
                // Only the text before the first space of create_time is shown, so a value holding
                // a date and a time keeps just the date part; create_time must not be null.
                holder.setText(R.id.tv_mine_1, record.getCreate_time().split(" ")[0]);
                holder.setText(R.id.tv_mine_2, record.getDescription());
                holder.setText(R.id.tv_mine_3, record.getScore());
                holder.setText(R.id.tv_mine_4, record.getSum());
            }
        };
        lv_give_detail.setAdapter(lv_give_detail_adapter);
        // BOTH lets a pull from the top reload the list and a pull from the bottom load more.
        srf_give_detail_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_give_detail_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                // Only a top pull resets; a bottom pull keeps what is listed and fetches page as
                // it stands.
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {
                    records.clear();
                    page = 1;
                }
                listRecord();
            }
        });
        listRecord();
    }

    void listRecord() {
        loadingDialog.show();
        // The pull spinner stops at once, and the loading dialog shows progress until one of the
        // callbacks dismisses it.
        srf_give_detail_list.setRefreshing(false);
        // In this request the user id comes before the token.
        HttpRecordDeal.listRecordDeal(context, page, 4, Prefs.with(context).read("id"), Prefs.with(context).read("token"), new OnSuccessListener<List<Record>>() {
            @Override
            public void onSuccess(List<Record> list) {
                // A page as long as Constants.pageSize may have a successor, so page moves on (1
                // to 2). A shorter page leaves page unchanged, so the next bottom pull asks for
                // the same page again and the unique list drops what it already holds.
                if (list.size() == Constants.pageSize) {
                    page++;
                }
                records.addAll(list);
                lv_give_detail_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                // On failure or error, records and page are left as they were, so a later pull
                // retries the same page.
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

    /** The bar's title; IntegralActivity shows the same records under its own. */
    String title() {
        return "捐赠记录";
    }

    private void setActionBar() {
        // The bar reads title() rather than a fixed string, so IntegralActivity's override sets
        // its own title.
        action_bar.setTitle(title());
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
