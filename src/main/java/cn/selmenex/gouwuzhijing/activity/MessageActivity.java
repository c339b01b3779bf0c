/*
 * Shows the user's messages in a paged list with pull-to-refresh at both ends and a delete action
 * on each row. listMessage fetches the current page using the stored token and id and appends the
 * results to messages. A top pull clears the list and resets page to 1; a bottom pull fetches
 * again with the current page. page advances only when a full page arrives, so a short last page
 * is asked for again, and the unique list drops items equal to those it already holds. Delete
 * calls HttpDelMessage and removes the row locally only on success.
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
import cn.selmenex.gouwuzhijing.http.HttpDelMessage;
import cn.selmenex.gouwuzhijing.http.HttpMessage;
import cn.selmenex.gouwuzhijing.http.entity.Message;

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

@EActivity(R.layout.activity_message)
public class MessageActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    private Context context;
    ILoadingDialog loadingDialog;
    @ViewById(R.id.lv_message)
    ListView lv_message;
    CommonAdapter lv_message_adapter;
    @ViewById
    NeuSwipeRefreshLayout srf_message_list;
    /**
     * SetUniqueList rejects adds of elements equal to ones already present, so fetching the same
     * page twice does not double rows; e.g. refetching a 3-item page that returns the same 3 adds
     * nothing.
     */
    SetUniqueList<Message> messages = SetUniqueList.setUniqueList(new LinkedList<Message>());
    /**
     * Next page to request, starting at 1; only a top pull resets it.
     */
    int page = 1;

    @AfterViews
    void afterViews() {
        this.context = this;
        this.loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
        this.lv_message_adapter = new CommonAdapter<Message>(this.context, R.layout.item_swipelayout_message, messages) {
              // Each newly created row view is scaled with AutoUtils so its dimensions follow the
              // screen adaptation used by the activity.
              protected void onConvertViewCreated(View convertView) {
                  AutoUtils.autoSize(convertView);
              }
            public void convert(ViewHolder holder, final Message mes) {
                holder.setText(R.id.tv_message_1, mes.getFkid());
                holder.setText(R.id.tv_message_2, mes.getCreate_time());
                holder.setText(R.id.tv_message_3, mes.getContent());
                // The listener is set again on every bind, so a recycled row deletes the message
                // it currently shows.
                holder.setOnClickListener(R.id.ll_del_message, new View.OnClickListener() {
                    public void onClick(View v) {
                        String message_id = mes.getId_();
                        String token = Prefs.with(context).read("token");
                        loadingDialog.show();
                        HttpDelMessage.delMessage(context, message_id, token, new OnSuccessListener<List> () {
                            public void onSuccess(List list) {
                                ToastUtils.showToast(context, "删除成功");
                                // The row is removed only after the server reports success; on
                                // failure or error the list is left as it was.
                                messages.remove(mes);
                                // This notifyDataSetChanged belongs to the adapter itself, since
                                // the call runs inside the anonymous adapter.
                                notifyDataSetChanged();
                                loadingDialog.dismiss();
                            }

                            public void onFailed(String t) {
                                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                                loadingDialog.dismiss();
                            }

                            public void onError(VolleyError error) {
                                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            }
        };
        this.lv_message.setAdapter(this.lv_message_adapter);
        this.srf_message_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        this.srf_message_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {

                    // Clearing before the fetch makes the reloaded first page replace the old rows
                    // instead of joining them.
                    MessageActivity.this.messages.clear();
                    MessageActivity.this.page = 1;
                    MessageActivity.this.listMessage();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {

                    // The bottom pull reuses page as it stands: if the last fetch was short, page
                    // was not advanced and the same page is asked for again.
                    MessageActivity.this.listMessage();
                }
            }
        });
        // The spinner is switched on here, but listMessage switches it off again at once and shows
        // the loading dialog instead.
        this.srf_message_list.setRefreshing(true);
        listMessage();
    }

    void listMessage() {
        loadingDialog.show();
        // The pull spinner is stopped when the request is sent, not when the response arrives; the
        // loading dialog covers the wait.
        this.srf_message_list.setRefreshing(false);
        HttpMessage.listMessage(context, Prefs.with(context).read("token"), Prefs.with(context).read("id"), page, new OnSuccessListener<List<Message>>() {
            public void onSuccess(List<Message> list) {
                // With a pageSize of 10, say, 10 items move page from 1 to 2, while 7 items leave
                // it at 1 so the next bottom pull asks for page 1 again.
                if (list.size() == Constants.pageSize) {
                    page++;
                }
                messages.addAll(list);
                lv_message_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            public void onFailed(String t) {
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            public void onError(VolleyError error) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }

    private void setActionBar() {
        this.action_bar.setTitle("消息");
        this.action_bar.setLeftImageResource(R.drawable.back);
        this.action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }
}
