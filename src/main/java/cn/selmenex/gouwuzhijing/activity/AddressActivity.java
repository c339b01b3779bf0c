/*
 * Lists the user's saved delivery addresses and lets each one be deleted or opened for editing.
 * listAddress fetches the list through HttpAddress.listAddress, using id and token from Prefs. It
 * replaces the contents of addresses, which is the same list object the CommonAdapter displays,
 * and then notifies the adapter. Each row's delete button calls HttpDelAddress and removes that
 * entry locally. Tapping a row stores its id in Prefs and opens ChangeAddressActivity_ with the
 * address fields in a Bundle. The add button opens AddTakeActivity_, and onRestart reloads the
 * list on return.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpAddress;
import cn.selmenex.gouwuzhijing.http.HttpDelAddress;
import cn.selmenex.gouwuzhijing.http.entity.Address;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

@EActivity(R.layout.activity_address_administration)
public class AddressActivity extends AutoLayoutActivity {
    private Context context;
    @ViewById
    HMActionBar action_bar;
    @ViewById
    Button bt_address;
    @ViewById
    ListView lv_address;
    /**
     * Created in afterViews; rows are bound in its convert override.
     */
    CommonAdapter lv_address_adapter;
    ILoadingDialog loadingDialog;

    /**
     * The adapter is built on this exact list, so changes made here show after
     * notifyDataSetChanged. SetUniqueList ignores adding an element equal to one already present.
     */
    SetUniqueList<Address> addresses = SetUniqueList.setUniqueList(new LinkedList<Address>());

    /**
     * Empties the list and then fetches again; listAddress also clears on success, so the result
     * replaces the old rows rather than being appended.
     */
    public void refresh() {
        addresses.clear();
        listAddress();
    }

    /** Back from adding or editing an address: the list is loaded again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        refresh();
    }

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
        // The list is passed by reference, not copied, which is why listAddress and the delete
        // callback can mutate addresses and just notify.
        lv_address_adapter = new CommonAdapter<Address>(context, R.layout.item_address, addresses) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                // Scales each newly inflated row view for AutoLayout before it is bound.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Address addr) {
                holder.setText(R.id.address_tv1, addr.getConsignee_name());
                holder.setText(R.id.address_tv2, addr.getConsignee_telphone());
                holder.setText(R.id.address_tv3, addr.getDetail());
                holder.setText(R.id.address_tv5, addr.getPostcode());
                int is_default = addr.getIs_default();
                ImageView img_address = holder.getView(R.id.img_address);
                // The default marker is hidden for is_default 0 and shown for any other value. It
                // uses INVISIBLE so the row keeps its layout space.
                if (is_default == 0) {
                    img_address.setVisibility(View.INVISIBLE);
                } else {
                    img_address.setVisibility(View.VISIBLE);
                }
                // The token is read from Prefs on each row bind and captured by that row's delete
                // listener.
                String token = Prefs.with(context).read("token");
                final String id_address = addr.getId_();
                holder.setOnClickListener(R.id.del_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.show();
                        HttpDelAddress.delAddress(context, id_address, token, new OnSuccessListener<List>() {
                            @Override
                            public void onSuccess(List list) {
                                // The removed row is matched by equals on the local list, and
                                // nothing is fetched again after a delete.
                                addresses.remove(addr);
                                notifyDataSetChanged();
                                loadingDialog.dismiss();
                                ToastUtils.showToast(context, "删除成功");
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
                });
                holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address id goes to Prefs under "id_address", while the other fields
                        // travel in the Bundle.
                        Prefs.with(context).write("id_address", addr.getId_());
                        Bundle bundle = new Bundle();
                        bundle.putString("name",addr.getConsignee_name());
                        bundle.putString("tel",addr.getConsignee_telphone());
                        bundle.putString("province",addr.getProvince());
                        bundle.putString("city",addr.getCity());
                        bundle.putString("district",addr.getDistrict());
                        bundle.putString("detail",addr.getDetail());
                        bundle.putString("postcode",addr.getPostcode());
                        bundle.putInt("is_default",addr.getIs_default());
                        Intent intent = new Intent(context, ChangeAddressActivity_.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        lv_address.setAdapter(lv_address_adapter);
        lv_address.deferNotifyDataSetChanged();
        // First load of the list; later loads come only from onRestart through refresh.
        listAddress();

    }

    @Click(R.id.bt_address)
    void bt_address_clickListener() {
        AddTakeActivity_.intent(context).start();
    }

    private void setActionBar() {
        action_bar.setTitle("地址管理");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void listAddress() {
        // Shown for every load, including reloads from onRestart; each of the three callbacks
        // dismisses it.
        loadingDialog.show();
        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        HttpAddress.listAddress(context, id, token, new OnSuccessListener<List<Address>>() {
            @Override
            public void onSuccess(List<Address> addressList) {
                addresses.clear();
                // Because addresses is a SetUniqueList, an entry equal to an earlier one is
                // dropped. The shown list can therefore be shorter than addressList.
                addresses.addAll(addressList);
                lv_address_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                // The server's failure text t is not shown; a fixed message is used instead.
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


}
