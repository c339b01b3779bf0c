/*
 * Lets the user enter several purchase rows (name, count, price) in a RecyclerView, keeps a
 * running total of count × price, and submits all rows as one type 2 purchase. Text typed in a row
 * is stored in three maps keyed by row index and also copied into that row's Consumption.
 * countTotal and the pay handler read only the maps. AfterViews clears the list and builds the
 * adapter with one empty row. Each tap on tv_consumption_1 rebuilds the adapter and appends
 * another row, and tv_money_pay joins the rows into one detail string and sends money_total.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.recyclerview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.PayMentActivity_;
import cn.selmenex.gouwuzhijing.http.HttpBuy;
import cn.selmenex.gouwuzhijing.http.entity.Consumption;

import com.android.volley.VolleyError;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONObject;

@EFragment(R.layout.fragment_consumption_listview2)
public class ConsumptionUnitListFragment extends Fragment {
	private Context context;
	ILoadingDialog loadingDialog;
	/**
	 * SetUniqueList ignores an add of an element equal to one it already holds. indexOf returns
	 * the first equal element, which convert uses as the row's position.
	 */
	SetUniqueList<Consumption> consumptions = SetUniqueList.setUniqueList(new LinkedList<Consumption>());

	@ViewById
	TextView tv_consumption_1;
	@ViewById
	RecyclerView rv_consumption_list;
	@ViewById
	TextView tv_money_total;
	@ViewById
	TextView tv_money_pay;

	CommonAdapter rv_consumption_list_adapter;

	/**
	 * These maps map row index to the latest text typed. initData never clears them, so texts
	 * survive each adapter rebuild.
	 */
	Map<Integer, String> names = new HashMap<>();
	Map<Integer, String> counts = new HashMap<>();
	Map<Integer, String> prices = new HashMap<>();

	/**
	 * The sum shown in tv_money_total, kept by countTotal.
	 */
	double money_total = 0;

	@AfterViews
	void AfterViews() {
		context = getContext();
		loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(String text) {
				ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
			}
		});
		// Clearing here means a recreated view starts from an empty list, and initData then adds
		// its single first row.
		consumptions.clear();
		initData();
	}

	void initData() {

		// Each call builds a fresh adapter over the same consumptions list and appends one new
		// empty Consumption, so calling it again adds a row.
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		rv_consumption_list.setLayoutManager(layoutManager);
		rv_consumption_list_adapter = new CommonAdapter<Consumption>(context, R.layout.item_money_pay, consumptions) {

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
				AutoUtils.autoSize(viewHolder.getConvertView());
				return viewHolder;
			}

			@Override
			public void convert(final ViewHolder holder, final Consumption consumption) {
				// The position is fixed when the row is bound. The watchers below write to this
				// index until the next bind.
				final int position = consumptions.indexOf(consumption);
				final EditText et_name = holder.getView(R.id.et_name);
				final EditText et_count = holder.getView(R.id.et_count);
				final EditText et_price = holder.getView(R.id.et_price);
				// A reused row still carries the watchers and texts of the row it showed before. Its
				// old watchers, kept in each field's tag, are removed before this row's texts are set.
				for (EditText et : Arrays.asList(et_name, et_count, et_price)) et.removeTextChangedListener((TextWatcher) et.getTag());
				// These texts are set while no watcher of this row is attached, so they do not
				// write into the maps.
				holder.setText(R.id.et_name, consumption.getName());
				holder.setText(R.id.et_count, consumption.getCount());
				holder.setText(R.id.et_price, consumption.getPrice());

				et_name.setTag(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void afterTextChanged(Editable s) {
						// Name edits update only the maps and the Consumption, because the total
						// does not depend on the name.
						names.put(position, s.toString());
						consumption.setName(s.toString());
					}
				});
				et_name.addTextChangedListener((TextWatcher) et_name.getTag());

				et_count.setTag(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void afterTextChanged(Editable s) {
						counts.put(position, s.toString());
						consumption.setCount(s.toString());
						// Any count change recomputes the whole total at once.
						countTotal();
					}
				});
				et_count.addTextChangedListener((TextWatcher) et_count.getTag());
				et_price.setTag(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void afterTextChanged(Editable s) {
						prices.put(position, s.toString());
						consumption.setPrice(s.toString());
						countTotal();
					}
				});
				et_price.addTextChangedListener((TextWatcher) et_price.getTag());

				// Restoring from the maps happens after the watchers are attached, so each setText
				// fires them, writes the same value back and recomputes the total.
				if (names.get(position) != null) {
					et_name.setText(names.get(position));
				}

				if (counts.get(position) != null) {
					et_count.setText(counts.get(position));
				}

				if (prices.get(position) != null) {
					et_price.setText(prices.get(position));
				}

				ImageView img = holder.getView(R.id.img_money_pay);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The last remaining row cannot be removed.
						if (consumptions.size() != 1) {
							consumptions.remove(position);
							// The rows after the removed one move up one index, and so do their texts.
							for (Map<Integer, String> texts : Arrays.asList(prices, names, counts)) {
								texts.remove(position);
								// With three rows, removing index 1 leaves size 2, so i runs only
								// at 2 and moves key 2's text to key 1.
								for (int i = position + 1; i <= consumptions.size(); i++) if (texts.containsKey(i)) texts.put(i - 1, texts.remove(i));
							}
							// The total is recomputed after the shift so it matches the remaining
							// rows. notifyDataSetChanged rebinds every row with its new position.
							countTotal();
							notifyDataSetChanged();
						}

					}
				});
			}
		};
		rv_consumption_list.setAdapter(rv_consumption_list_adapter);
		// The row is added after the adapter is set, and it starts with empty fields.
		consumptions.add(new Consumption());
	}

	/**
	 * Sets money_total to the sum of count × price over the rows whose count and price are both
	 * filled, and shows it in tv_money_total. "#.00" always prints two decimals, so 7 shows as "7.00".
	 */
	void countTotal() {
		// Resetting to zero makes each call a full recompute. A count or price that is not a
		// number, such as ".", makes Double.valueOf throw NumberFormatException. For example, rows
		// 2 × 3.5 and 1 × 0.5 give 7.5, which is shown as "7.50".
		money_total = 0;
		for (int i = 0; i < consumptions.size(); i++) {
			if (!TextUtils.isEmpty(counts.get(i)) && !TextUtils.isEmpty(prices.get(i))) {
				money_total = money_total + Double.valueOf(counts.get(i)) * Double.valueOf(prices.get(i));
			}
		}
		DecimalFormat df = new DecimalFormat("#.00");
		tv_money_total.setText("" + df.format(money_total));
	}

	@Click(R.id.tv_consumption_1)
	void tv_consumption_1_clickListenerHandler() {
		// The total is refreshed before initData appends one more empty row.
		countTotal();

		initData();
	}

	@Click(R.id.tv_money_pay)
	void tv_money_pay_clickListenerHandler() {
		// The loop runs over indices 0 to names.size() − 1, so with no name typed nothing is sent.
		String total = null;
		for (int i = 0; i < names.size(); i++) {
			// Rows are prepended, so they come out in reverse. Names {0:"a",1:"b"}, counts
			// {0:"2",1:"1"} and prices {0:"3",1:"4"} build "b-1-4,a-2-3,null".
			String str = names.get(i) + "-" + counts.get(i) + "-" + prices.get(i) + ",";
			total = str + total;
		}
		if (total == null) {
			ToastUtils.showToast(context, "请填写完整的信息");
			return;
		}
		// entries are prepended, so the initial null ends up as a trailing ",null" that is cut off here
		String detail = total.split(",null")[0];
		// Token and id are read from Prefs under the same keys that ConsumptionListFragment uses.
		String token = Prefs.with(context).read("token");
		String id = Prefs.with(context).read("id");
		final String business_id = getArguments().getString("business_id_");
		int type = 2;
		// The price is the raw double as text, so 7.5 is sent as "7.5" rather than the "7.50"
		// shown on screen.
		final String price = String.valueOf(money_total);

		HttpBuy.buyCommdity(context, token, id, business_id, type, detail, price, new OnSuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					String user_deal_id_ = object.get("user_deal_id_").toString();
					// The payment screen gets the deal id, the total price and the business id.
					PayMentActivity_.intent(context).extra("user_deal_id_", user_deal_id_).extra("price", price).extra("business_id_", business_id).start();
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String t) {
				// Failure and error both show a toast and close the dialog, and the rows stay as
				// typed.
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
