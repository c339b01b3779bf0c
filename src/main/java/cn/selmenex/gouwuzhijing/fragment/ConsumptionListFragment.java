/*
 * Collects one purchase line (name, count and price) from three text fields and, when
 * tv_consumption is tapped, submits it as a type 1 purchase through HttpBuy.buyCommdity. On
 * success it opens the payment screen with the deal id the server returns. AfterViews must run
 * before any click, because it sets the context and loading dialog that the click handler uses.
 * The business id comes from the fragment's arguments, and the token and user id come from Prefs.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.PayMentActivity_;
import cn.selmenex.gouwuzhijing.http.HttpBuy;

import com.android.volley.VolleyError;

import es.dmoral.prefs.Prefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_consumption_listview)
public class ConsumptionListFragment extends Fragment {

	private Context context;
	ILoadingDialog loadingDialog;

	@ViewById
	EditText et_count;
	@ViewById
	EditText et_name;
	@ViewById
	EditText et_price;
	@ViewById
	TextView tv_consumption;

	@AfterViews
	void AfterViews() {
		context = getContext();
		// The dialog's timeout callback only shows a load-failed toast, and no request is
		// cancelled here.
		loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(String text) {
				ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
			}
		});
	}

	@Click(R.id.tv_consumption)
	void tv_consumption_clickListenerHandler() {

		// Read from the arguments the fragment was created with, under the key "business_id_".
		final String business_id=getArguments().getString("business_id_");
		String token = Prefs.with(context).read("token");
		String id = Prefs.with(context).read("id");
		int type = 1;
		final String name=et_name.getText().toString().trim();
		String count=et_count.getText().toString().trim();
		final String price=et_price.getText().toString().trim();
		// Fields are joined with dashes, so name "tea", count "2" and price "3" give "tea-2-3".
		String detail=name+"-"+count+"-"+price;

		// All three trimmed fields must be non-empty; otherwise only a toast is shown and no
		// request is sent.
		if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(count)&&!TextUtils.isEmpty(price)) {
			loadingDialog.show();
			HttpBuy.buyCommdity(context, token, id, business_id, type, detail, price, new OnSuccessListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject object) {
					try {
						String user_deal_id_ = object.get("user_deal_id_").toString();
						// The price passed on is the unit price as typed, not count × price.
						PayMentActivity_.intent(context).extra("user_deal_id_", user_deal_id_).extra("price", price).extra("business_id_", business_id).start();
						loadingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(String t) {
					// Failure and error both show a toast and close the dialog, leaving the form
					// as it was.
					ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
					loadingDialog.dismiss();
				}

				@Override
				public void onError(VolleyError error) {
					ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
					loadingDialog.dismiss();
				}
			});
		} else {
			ToastUtils.showToast(context, "请填写完整的信息");
		}
	}
}
