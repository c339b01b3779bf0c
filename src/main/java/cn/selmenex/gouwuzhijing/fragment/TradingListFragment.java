/*
 * Shows the user's trading records in a pull-to-refresh list, loaded page by page through
 * HttpUserdDeal.listUserdDeal with the user id and token read from Prefs. Loading starts in
 * onResume and in the swipe handler: a top pull clears the rows and starts again at page 1, and a
 * bottom pull asks for the current page. Each reply is appended to userdeal, and then checkStates
 * is rebuilt with one false entry per row index. When refresh is called with "show", rows with
 * state 1 get a checkbox and ll_trading is shown, with select-all on cb_trading_checked and delete
 * on tv_trading_delete, which sends the checked ids to HttpDelTransaction.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.recyclerview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.TradingEvaluteActivity_;
import cn.selmenex.gouwuzhijing.http.HttpDelTransaction;
import cn.selmenex.gouwuzhijing.http.HttpUserdDeal;
import cn.selmenex.gouwuzhijing.http.entity.userDeal;

import com.android.volley.VolleyError;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

@EFragment(R.layout.fragment_tradinglist)
public class TradingListFragment extends Fragment {

    @ViewById(R.id.rv_trading_list)
    RecyclerView rv_trading_list;

    /**
     * Rebuilt from scratch by every initData call, so refresh swaps in a new adapter over the same
     * userdeal list.
     */
    CommonAdapter<userDeal> rv_trading_list_adapter;
    @ViewById(R.id.srf_trading_list)
    NeuSwipeRefreshLayout srf_trading_list;
    /**
     * Rows in display order. SetUniqueList refuses an element it already contains (by equals), so
     * fetching a page again does not add its rows twice. convert also uses indexOf on this list to
     * find a row's position.
     */
    SetUniqueList<userDeal> userdeal = SetUniqueList.<userDeal>setUniqueList(new LinkedList<userDeal>());
    private Context context;
    /**
     * Next page to request, starting at 1. Only a full page in onSuccess moves it forward, and
     * onResume and the top pull reset it.
     */
    private int page = 1;
    ILoadingDialog loadingDialog;
    /**
     * Sent unchanged as the flag argument of every listTrading request.
     */
    int flag = 2;
    /**
     * Stays -1 unless initData finds fragment arguments; then it takes Bundle.getInt("state"),
     * which yields 0 when the key is absent. It is sent with each request.
     */
    int state = -1;
    /**
     * Check state per row, keyed by row index. initCheckStates puts keys 0..n-1 in order, so the
     * entry index used by valueAt and setValueAt matches the row position.
     */
    SparseArray<Boolean> checkStates = new SparseArray<Boolean>();
    /**
     * Set only by refresh. Exactly "show" turns on selection mode in convert, and any other value
     * hides ll_trading.
     */
    String isShow = "";
    @ViewById
    LinearLayout ll_trading;
    @ViewById
    CheckBox cb_trading_checked;
    private List<Integer> checkPositionlist;

    /**
     * Each resume discards the rows and reloads from page 1. It relies on initData, run from
     * AfterViews, having already built the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        userdeal.clear();
        rv_trading_list_adapter.notifyDataSetChanged();
        page = 1;
        listTrading();
    }

    /**
     * Stores the mode flag and rebuilds the adapter through initData, so every row is bound again
     * under the new mode while the rows and check states are kept.
     */
    public void refresh(String show) {
        isShow = show;
        initData();
    }

    /**
     * Runs once the views are injected. It builds the loading dialog, whose timeout shows a
     * load-failed toast, then creates the adapter and wires both swipe directions.
     */
    @AfterViews
    void AfterViews(){
        context = getContext();
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        initData();
        // BOTH enables the top pull (reload) and the bottom pull (next page) handled below.
        srf_trading_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_trading_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection neuSwipeRefreshLayoutDirection) {
                if (neuSwipeRefreshLayoutDirection == NeuSwipeRefreshLayoutDirection.TOP) {
                    userdeal.clear();
                    rv_trading_list_adapter.notifyDataSetChanged();
                    // Cleared together with the list so no stale indices remain; initCheckStates rebuilds
                    // the states once the reload arrives.
                    checkStates.clear();
                    page=1;
                    listTrading();
                } else if (neuSwipeRefreshLayoutDirection == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull requests the current page without clearing. If the last reply
                    // was short, page was not advanced, so the same page comes back and the unique
                    // list drops rows it already holds.
                    listTrading();
                }
            }
        });
        // Shows the spinner at once; listTrading turns it off when a reply or an error arrives.
        srf_trading_list.setRefreshing(true);
    }


    /**
     * Reads the "state" argument and installs a fresh layout manager and adapter over userdeal.
     * Called from AfterViews and again by refresh.
     */
    void initData() {
        Bundle bund = getArguments();
        if (bund != null) {
            state = bund.getInt("state");
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_trading_list.setLayoutManager(layoutManager);

        rv_trading_list_adapter = new CommonAdapter<userDeal>(context, R.layout.item_trading,userdeal) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder viewHolder =  super.onCreateViewHolder(parent, viewType);
               AutoUtils.autoSize(viewHolder.getConvertView());
                return viewHolder;
            }

            @Override
            public void convert(ViewHolder holder, final userDeal userDeals) {

                // The position is found by value in userdeal, not taken from the holder, so each
                // bind walks the LinkedList. It keys checkStates and is stored as the checkbox
                // tag.
                final int position = userdeal.indexOf(userDeals);

                holder.setText(R.id.business_name_trading, userDeals.getBusiness_name());
                holder.setText(R.id.detail_trading, userDeals.getCommodity_name());
                holder.setText(R.id.score_trading, userDeals.getScore());
                holder.setText(R.id.timestamp_trading, userDeals.getTimestamp());
                holder.setText(R.id.tv_count_trading, userDeals.getCount());
                holder.setText(R.id.tv_total_value, userDeals.getTotal_value());
                holder.setTag(R.id.cb_trading_choose, new Integer(position));
                // State 0 rows show the red not-evaluated label and rl_trading. State 1 rows hide
                // rl_trading, show the completed label and restore their checkbox from
                // checkStates. Any other value leaves those views as the recycled holder had them.
                int states=userDeals.getState();
                if(states==0){
                    holder.setText(R.id.state_trading, "未评价");
                    holder.setTextColor(R.id.state_trading,Color.RED);
                    holder.setVisible(R.id.state_trading, true);
                    holder.setVisible(R.id.rl_trading, true);
                }else if(states==1){
                    holder.setVisible(R.id.rl_trading, false);
                    holder.setText(R.id.state_trading, "已完成");
                    holder.setTextColor(R.id.state_trading,Color.RED);
                    holder.setChecked(R.id.cb_trading_choose, checkStates.valueAt(position));
                }

                    // Copied into finals so the click listener below captures this row's values. A
                    // later bind installs a new listener with its own values.
                    final String user_deal_id_=userDeals.getId_();
                    final String business_name=userDeals.getBusiness_name();
                    final String commodity_name=userDeals.getCommodity_name();

                    holder.setOnClickListener(R.id.bt_trading, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The three values travel as intent extras to the evaluation activity.
                            TradingEvaluteActivity_.intent(context).extra("user_deal_id_",user_deal_id_).extra("business_name",business_name).extra("commodity_name",commodity_name).start();
                       }
                    });
                // In selection mode only state 1 rows can be checked. State 0 rows hide the
                // checkbox and have their entry forced to false, so a delete never picks them up.
                if (isShow.equals("show")) {
                    // ll_trading belongs to the fragment, not the row, so every bind sets it to
                    // the same value.
                    ll_trading.setVisibility(View.VISIBLE);
                    if(states==1) {
                        holder.setVisible(R.id.cb_trading_choose, true);
                        holder.setVisible(R.id.state_trading,false);
                    }else if(states==0){
                        holder.setVisible(R.id.cb_trading_choose,false);
                        checkStates.setValueAt(position,false);
                    }
                } else {
                    ll_trading.setVisibility(View.GONE);
                }

                checkPositionlist = new ArrayList<>();
                final CheckBox checkBox = holder.getView(R.id.cb_trading_choose);
                if (checkPositionlist != null) {

                }
                // A click listener is used rather than a checked-change listener, so setChecked
                // during binding does not write back into checkStates.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click has already toggled this row's checkbox.
                        checkStates.setValueAt(position, checkBox.isChecked());
                     }
                });
                // The fragment-level delete and select-all listeners are installed again on every
                // row bind. Each copy reads the shared userdeal and checkStates, and the one from
                // the last bind is the one used.
                tv_trading_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uesr_deal = "";
                        String user_deal_ids = "";
                        // Checked rows are taken out of userdeal, and each id is prepended with a
                        // trailing comma. Ids a then b build "b,a,", and the last comma is
                        // stripped before sending.
                        for (int i = 0; i < userdeal.size(); i++) {
                            if (checkStates.valueAt(i)) {
                                uesr_deal = userdeal.get(i).getId_() + ",";
                                user_deal_ids=uesr_deal+user_deal_ids;
                                userdeal.remove(checkStates.indexOfValue(true));
                                checkStates.delete(checkStates.keyAt(i));
                                i--;
                            }
                        }
                        // An empty id string means nothing was checked; then only a toast is shown
                        // and no request is made.
                        if(user_deal_ids.length()>0){
                                user_deal_ids = user_deal_ids.substring(0, user_deal_ids.length() - 1);
                            String token=Prefs.with(context).read("token");
                            // This local flag of -1 shadows the field flag = 2, and it is the
                            // value the delete request sends.
                            int flag=-1;
                            // All three callbacks are empty, so the outcome of the delete is not
                            // reported, and the rows removed above stay removed either way.
                            HttpDelTransaction.delTransaction(context, token,user_deal_ids, flag, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {
                                }
                                @Override
                                public void onFailed(String message) {

                                }
                                @Override
                                public void onError(VolleyError error) {

                                }
                            });
                                notifyDataSetChanged();
                            }else{
                                ToastUtils.showToast(context,"请选择您要删除的记录");
                            }
                        }
                        });
                // Checking it marks every state 1 row, including rows not on screen. Unchecking
                // clears every entry through cancelAll, including rows the user ticked one by one.
                cb_trading_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Only completed rows can be picked, including those not on screen.
                            for (int i = 0; i < userdeal.size(); i++) {
                                checkStates.setValueAt(i, userdeal.get(i).getState() == 1);
                            }
                            notifyDataSetChanged();
                        } else {
                            cancelAll();
                        }
                    }
                });
        }
        };
        rv_trading_list.setAdapter(rv_trading_list_adapter);
    }

    @Click(R.id.tv_trading_delete)
    void tv_trading_delete_clickListenerHandler(){

    }
    @ViewById
    TextView tv_trading_delete;

    /**
     * Replaces checkStates with one false entry per current row, keyed 0..size-1; for example, 3
     * rows give {0:false, 1:false, 2:false}. Every load comes through here, so earlier ticks are
     * lost.
     */
    private void initCheckStates() {
        checkStates = new SparseArray<Boolean>();
        for (int i = 0; i < userdeal.size(); i++) {
            checkStates.put(i, false);
        }
    }
    private void selectAll() {
        for (int i = 0; i < checkStates.size(); i++) {
            checkStates.setValueAt(i, true);
        }
        rv_trading_list_adapter.notifyDataSetChanged();
    }
    /**
     * Clears every entry by position and redraws. The keys stay, so the map still covers every
     * row.
     */
    private void cancelAll() {
        for (int i = 0; i < checkStates.size(); i++) {
            checkStates.setValueAt(i, false);
        }
        rv_trading_list_adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page with the stored user id and token plus flag, state and page. Callers
     * decide whether rows are cleared first: onResume and the top pull clear them and set page 1,
     * while the bottom pull appends.
     */
    void listTrading() {
        loadingDialog.show();
        String user_id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        HttpUserdDeal.listUserdDeal(context, user_id, flag, state, page, token, new OnSuccessListener<List<userDeal>>() {
            @Override
            public void onSuccess(List<userDeal> deals) {
                // A reply shorter than Constants.pageSize leaves page as it is, so the next bottom
                // pull asks for the same page again.
                if (deals.size() == Constants.pageSize)
                    page++;
                srf_trading_list.setRefreshing(false);
                // Added before initCheckStates so the rebuilt states cover the new rows too.
                userdeal.addAll(deals);
                initCheckStates();
                rv_trading_list_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            // On failure or error the rows, page and check states stay as they were; only the
            // spinner, the toast and the dialog are handled.
            @Override
            public void onFailed(String message) {
                srf_trading_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                srf_trading_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }
}
