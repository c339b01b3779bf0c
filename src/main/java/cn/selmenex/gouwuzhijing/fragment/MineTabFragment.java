/*
 * Builds the account tab. It inflates the layout and binds its views, then fills them from three
 * server calls that use the id and token kept in Prefs. onViewCreated starts the unread-message
 * badge request, creates the grid adapter and wires the click handlers. onResume reloads the
 * profile figures and the latest records each time the tab comes back. The profile callback stores
 * the name, the avatar URL and the formatted amounts in fields, and later clicks pass these as
 * extras to other screens.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.BenefactorActivity_;
import cn.selmenex.gouwuzhijing.activity.GiveDetailActivity_;
import cn.selmenex.gouwuzhijing.activity.GiveRuleActivity_;
import cn.selmenex.gouwuzhijing.activity.IntegralActivity_;
import cn.selmenex.gouwuzhijing.activity.MessageActivity_;
import cn.selmenex.gouwuzhijing.activity.MoenyActivity_;
import cn.selmenex.gouwuzhijing.activity.MyBankCardActivity_;
import cn.selmenex.gouwuzhijing.activity.MyCenterActivity_;
import cn.selmenex.gouwuzhijing.activity.MyCollectionActivity_;
import cn.selmenex.gouwuzhijing.activity.TradingActivity_;
import cn.selmenex.gouwuzhijing.http.HttpMine;
import cn.selmenex.gouwuzhijing.http.HttpNewMsg;
import cn.selmenex.gouwuzhijing.http.HttpRecordDeal;
import cn.selmenex.gouwuzhijing.http.entity.Record;
import cn.selmenex.gouwuzhijing.http.entity.User;
import cn.selmenex.gouwuzhijing.http.entity.newMsgNumber;

import com.android.volley.VolleyError;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONObject;

public class MineTabFragment extends Fragment {

    private View rootView;
    private Context context;

    private LinearLayout mypurse_mine;//我的钱包
    private LinearLayout integral_mine;//我的积分
    private LinearLayout benefactor_mine;//我的捐赠
    private LinearLayout getmoney_mine;
    private TextView tv_mine_message;//我的信息
    private TextView tv2_mine;
    private TextView tv3_mine;
    private TextView tv5_mine;
    private TextView tv7_mine;
    private TextView tv_mypackage;//余额
    private TextView tv_myscore;//我的积分
    private TextView tv_mygive;//我可捐赠
    private TextView tv_mygetmoney;//无限币
    private FrescoZoomImageView iv2_mine;
    private ImageView iv3_mine;
    private ImageView iv1_mine;
    private FixedGridView fgv_mine;
    private TextView tv_rule_mine;//捐赠规则
    private TextView tv_transaction_mine;//交易记录
    private TextView tv_mybank_mine;//我的银行卡
    private TextView tv_collect_mine;//我的收藏
    private RelativeLayout rl_fragment_mine;//信息
    private TextView tv_service_mine;//客服

    /**
     * Shared by initData and listRecord: both show it and each response dismisses it, so the first
     * reply to arrive hides it while the other request may still be pending. Its timeout only
     * shows a load-failed toast.
     */
    ILoadingDialog loadingDialog;

    /**
     * These are set only by a successful profile response and are read when a click fires. Until
     * then they are null, so screens opened early receive null extras.
     */
    String name;
    String avatarUrl;
    String right_give;
    String infinitecoin;
    String balance;

    CommonAdapter fgv_mine_adapter;
    /**
     * Backing list for the grid adapter. SetUniqueList rejects an element equal to one it already
     * holds, so duplicates from the server appear once. The adapter is handed this same instance,
     * which is why the list is cleared and refilled in place rather than replaced.
     */
    SetUniqueList<Record> records = SetUniqueList.setUniqueList(new LinkedList<>());


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_mine, container, false);
    }

    /**
     * By the fragment lifecycle this runs after onViewCreated, so the adapter exists here.
     * Emptying the list and notifying first removes stale rows before the fresh requests. On first
     * display listRecord therefore runs twice, once from listScore and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        records.clear();
        fgv_mine_adapter.notifyDataSetChanged();
        initData();
        listRecord();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();

        // Must exist before listScore below, which calls listRecord and shows this dialog.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String s) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);

            }
        });


        rl_fragment_mine = (RelativeLayout)view.findViewById(R.id.rl_fragment_mine);
        tv_mine_message = (TextView) view.findViewById(R.id.tv_mine_message);
        fgv_mine = (FixedGridView) view.findViewById(R.id.fgv_mine);

        mypurse_mine = (LinearLayout) view.findViewById(R.id.mypurse_mine);
        integral_mine = (LinearLayout) view.findViewById(R.id.integral_mine);
        benefactor_mine = (LinearLayout) view.findViewById(R.id.benefactor_mine);
        getmoney_mine = (LinearLayout) view.findViewById(R.id.getmoney_mine);
        tv_rule_mine = (TextView) view.findViewById(R.id.tv_rule_mine);
        tv_transaction_mine = (TextView) view.findViewById(R.id.tv_transaction_mine);
        tv_mybank_mine = (TextView) view.findViewById(R.id.tv_mybank_mine);
        tv_collect_mine = (TextView) view.findViewById(R.id.tv_collect_mine);
        tv_service_mine = (TextView) view.findViewById(R.id.tv_service_mine);

        iv3_mine = (ImageView) view.findViewById(R.id.iv3_mine);
        iv2_mine = (FrescoZoomImageView) view.findViewById(R.id.iv2_mine);
        iv1_mine = (ImageView) view.findViewById(R.id.iv1_mine);
        tv2_mine = (TextView) view.findViewById(R.id.tv2_mine);
        tv3_mine = (TextView) view.findViewById(R.id.tv3_mine);
        tv5_mine = (TextView) view.findViewById(R.id.tv5_mine);
        tv7_mine = (TextView) view.findViewById(R.id.tv7_mine);
        tv_mypackage = (TextView) view.findViewById(R.id.tv_mypackage);
        tv_myscore = (TextView) view.findViewById(R.id.tv_myscore);
        tv_mygive = (TextView) view.findViewById(R.id.tv_mygive);
        tv_mygetmoney = (TextView) view.findViewById(R.id.tv_mygetmoney);

        // Order matters: listScore creates the adapter that onResume notifies, and onClick needs
        // every view found above.
        initMessage();
        listScore();
        onClick();
    }

    /**
     * Asks the server for the unread-message count and shows it in the badge layout. Tapping a
     * visible badge opens the message screen.
     */
    void initMessage() {

        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        // If either credential is empty the badge is hidden at once. The request below is still
        // sent, and only a non-zero count from it shows the badge again.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            rl_fragment_mine.setVisibility(View.INVISIBLE);
        }

        HttpNewMsg.newMsg(context, id, token, new OnSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    newMsgNumber newNum = JsonUtils.getGsonInstance().fromJson(object.toString(), newMsgNumber.class);
                    int num = newNum.getNewMsgNumber();
                    // A count of zero hides the badge. A count of 3, for example, shows it with
                    // the text "3" and makes it clickable.
                    if(num == 0){
                        rl_fragment_mine.setVisibility(View.INVISIBLE);
                    }else {
                        rl_fragment_mine.setVisibility(View.VISIBLE);
                        tv_mine_message.setText(num+"");
                        rl_fragment_mine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MessageActivity_.intent(context).start();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

    }

    /**
     * Fetches the profile and fills the header text, the avatar and the four amount fields. It
     * runs on every resume, so the values follow the server after the user returns from other
     * screens.
     */
    void initData() {

        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        loadingDialog.show();
        HttpMine.personalInfor(context, id, token, new OnSuccessListener<User>() {
            @Override
            public void onSuccess(User user) {
                name = user.getName();
                tv2_mine.setText(user.getName());
                // The avatar path from the server is appended to the base address stored under
                // sys_web_service, and touxiang is the fallback image.
                iv2_mine.loadView(Prefs.with(context).read("sys_web_service")+user.getAvatar(), R.drawable.touxiang);
                avatarUrl = Prefs.with(context).read("sys_web_service")+user.getAvatar();
                iv2_mine.asCircle();
                tv3_mine.setText(user.getUser_degree());
                tv5_mine.setText(user.getFirst_recomm());
                tv7_mine.setText(user.getSecond_recomm());

                // The pattern "0.00" always gives two decimals: 12.5 becomes "12.50" and 7 becomes
                // "7.00". Extra digits are rounded by DecimalFormat's default half-even mode.
                DecimalFormat format=new DecimalFormat("0.00");
                balance = format.format(new BigDecimal(user.getBalance()));
                tv_mypackage.setText(balance);
                right_give = format.format(new BigDecimal(user.getRight_give()));
                tv_mygive.setText(right_give);

                // Unlike the other three amounts, the score is kept only in a local and is never
                // passed on to another screen.
                String score = format.format(new BigDecimal(user.getScore()));
                tv_myscore.setText(score);

                infinitecoin = format.format(new BigDecimal(user.getInfinitecoin()));
                tv_mygetmoney.setText(infinitecoin);

                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                // Every outcome dismisses the dialog, so a failed profile load leaves the earlier
                // text on screen.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });

        // Registered again on each call, replacing the previous listener. name and avatarUrl are
        // read when the view is tapped, not when the listener is registered.
        iv2_mine.setOnDraweeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity_.intent(context).extra("name",name).extra("avatar",avatarUrl).start();
            }
        });

    }

    /**
     * Creates the adapter over records, attaches it to the grid and then requests the first
     * records. It must run once before onResume notifies the adapter.
     */
    void listScore() {

        fgv_mine_adapter = new CommonAdapter<Record>(context,R.layout.item_mine_gridview,records) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                // Rescales each newly inflated row with AutoUtils, so row sizes follow the
                // auto-layout scaling.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, Record record) {
                // Keeps the text before the first space, so a date-time value shows only its date
                // part. A value with no space is shown whole.
                String time1 = record.getCreate_time().split(" ")[0];
                holder.setText(R.id.tv_mine_1,time1);
                holder.setText(R.id.tv_mine_2,record.getDescription());
                holder.setText(R.id.tv_mine_3,record.getScore());
                holder.setText(R.id.tv_mine_4,record.getSum());
            }
        };

        fgv_mine.setAdapter(fgv_mine_adapter);

        // Every row opens the same detail screen; neither the position nor the id is passed.
        fgv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiveDetailActivity_.intent(context).start();
            }
        });
        listRecord();
    }
    /**
     * Requests page 1 of records with flag 4 and replaces the grid contents with at most four of
     * them.
     */
    void listRecord(){
        loadingDialog.show();
        int flag = 4;
        int page = 1;
        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        HttpRecordDeal.listRecordDeal(context, page, flag, id, token, new OnSuccessListener<List<Record>>() {
            @Override
            public void onSuccess(List<Record> recor) {
                // Cleared here as well as in onResume, so overlapping responses do not stack rows;
                // the last reply to arrive wins.
                records.clear();
                // only the first four records are shown
                List<Record> list;
                // For example, 7 records give subList(0,4) and 4 rows, while 3 records are used as
                // they are. subList is a view on the response, and addAll copies its elements into
                // records.
                if(recor.size()>4){
                    list = recor.subList(0,4);
                }else {
                    list = recor;
                }

                // SetUniqueList skips any element equal to one already added, so fewer than four
                // rows can appear.
                records.addAll(list);
                fgv_mine_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }


        });
    }


    /**
     * Wires each tile and link to its screen, several of them with extras taken from the last
     * profile response.
     */
    void onClick() {

        // The avatar, iv3_mine and tv2_mine all open the same profile screen with the current name
        // and avatar URL.
        iv2_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity_.intent(context).extra("name",name).extra("avatar",avatarUrl).start();
            }
        });

        mypurse_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the formatted strings, such as "12.50", rather than numbers. Before the
                // first profile response both are null.
                MoenyActivity_.intent(context).extra("balance", balance).extra("infinitecoin", infinitecoin).start();
            }
        });

        integral_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralActivity_.intent(context).start();
            }
        });

        benefactor_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BenefactorActivity_.intent(context).extra("right_give", right_give).start();
            }
        });

        tv_rule_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiveRuleActivity_.intent(context).start();
            }
        });

        tv_transaction_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradingActivity_.intent(context).start();
            }
        });

        tv_mybank_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBankCardActivity_.intent(context).extra("withdraw",false).start();
            }
        });

        tv_collect_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity_.intent(context).start();
            }
        });

        tv_service_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from Prefs when the link is tapped and shown in a confirm
                // dialog. Only the positive button places the call; the negative one just closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final String service_tel = Prefs.with(context).read("service_tel");
                builder.setTitle("拨打电话").setMessage(service_tel).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer, and
                        // Android allows this only when the app holds the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel://"+service_tel));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消",null).show();
            }
        });

        iv3_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity_.intent(context).extra("name",name).extra("avatar",avatarUrl).start();
            }
        });

        tv2_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity_.intent(context).extra("avatar",avatarUrl).extra("name",name).start();
            }
        });

        iv1_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity_.intent(context).start();
            }
        });


    }


    /**
     * Hides the dialog when the tab leaves the foreground, so it does not stay over the next
     * screen. A callback that arrives later calls dismiss again.
     */
    @Override
    public void onPause() {
        super.onPause();
        loadingDialog.dismiss();
    }
}
