/*
 * Fills each pay-history row from one PayHistoryInfoDetail: order id, localized price, coin and
 * bonus counts, colored status, pay way and localized order time. Row views are inflated once and
 * their TextViews cached in a holder kept as the view's tag, so recycled rows skip the lookups.
 * The activity passed in must be a PayHistoryActivity, as the constructor casts it; its inflater
 * and strings serve every row.
 */
package com.calrenor.base.ui;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrenor.activity.PayHistoryActivity;
import com.calrenor.activity.R;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.PayHistoryInfoDetail;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PayHistoryAdapter extends PagedAdapter<PayHistoryInfoDetail> {
	private PayHistoryActivity historyActivity;

	public PayHistoryAdapter(Activity activity, List<PayHistoryInfoDetail> items, int pages) {
		super(activity, items, pages);
		this.historyActivity = (PayHistoryActivity) activity;
	}

	public final int getCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		} else {
			return items.size();
		}
	}

	public final View getItemView(int position, View convertView) {
		PayHistoryViewHolder holder = null;
		// A null convertView means no recycled row; otherwise its tag is the holder set in this
		// branch.
		if (convertView == null) {
			convertView = historyActivity.getLayoutInflater().inflate(R.layout.sdk_pay_history_item, null);
			holder = new PayHistoryViewHolder();
			holder.orderIdText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_orderid);
			holder.priceText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_price);
			holder.coinsText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_coins);
			holder.payWayText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_payway);
			holder.statusText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_orderstatus);
			holder.timeText = (TextView) convertView.findViewById(R.id.sdk_pay_history_item_time);
			convertView.setTag(holder);
		} else {
			holder = (PayHistoryViewHolder) convertView.getTag();
		}

		PayHistoryInfoDetail item = getItem(position);
		// The store trade number is shown when present, otherwise the local order id.
		holder.orderIdText.setText(TextUtils.isEmpty(item.store_trade_no) ? item.local_order_id : item.store_trade_no);

		// Grouping and decimal marks follow the app's language code, e.g. 1234.5 formats as
		// "1,234.5" under "en".
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale(AppConfig.getInstance().language));
		try {
			// A null or non-numeric amount makes Double.valueOf throw, and the raw string is shown
			// after the currency instead.
			holder.priceText.setText(item.currency + nf.format(Double.valueOf(item.amount)));
		} catch (Exception e) {
			holder.priceText.setText(item.currency + item.amount);
		}

		// Status "10002" picks the first string and color; any other status, null included, picks
		// the second pair.
		String statusStr = "10002".equals(item.status) ? historyActivity.getString(R.string.sdk_pay_history_11)
				: historyActivity.getString(R.string.sdk_pay_history_12);
		String statusHtml = "10002".equals(item.status) ? "<font color='#0183d5'>" : "<font color='#e06c0c'>";
		statusHtml += statusStr + "</font>";
		holder.statusText.setText(Html.fromHtml(statusHtml));

		holder.payWayText.setText(item.pay_way);

		//散币与赠币
		int coin = 0;
		int reward = 0;
		try {
			// Unparseable rewards or coins fall back to 0 rather than failing the row.
			if (!TextUtils.isEmpty(item.rewards)) {
				reward = Integer.parseInt(item.rewards);
			}
		} catch (NumberFormatException e) {
			reward = 0;
			e.printStackTrace();
		}

		try {
			if (!TextUtils.isEmpty(item.game_coins)) {
				coin = Integer.parseInt(item.game_coins);
			}
		} catch (NumberFormatException e) {
			coin = 0;
			e.printStackTrace();
		}

		// The bonus is appended only when positive: coins 1200 and rewards 300 under "en" show
		// "1,200   + 300".
		holder.coinsText.setText(nf.format(coin) + (reward > 0 ? ("   + " + nf.format(reward)) : ""));
		if (!TextUtils.isEmpty(item.place_time)) {
			// place_time is read as seconds since the epoch and scaled to milliseconds for Date; a
			// non-numeric value throws here, unlike the fields above.
			long timeStamp = Long.parseLong(item.place_time) * 1000;
			String lang = AppConfig.getInstance().language;
			// The app codes "tw" and "zh" are mapped to Java locales, but both getLanguage calls
			// return "zh", so only the language, not the region, reaches the formatter.
			if ("tw".equals(lang)) {
				lang = Locale.TAIWAN.getLanguage();
			} else if ("zh".equals(AppConfig.getInstance().language)) {
				lang = Locale.SIMPLIFIED_CHINESE.getLanguage();
			}
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale(lang));
			Date date = new Date(timeStamp);
			holder.timeText.setText(df.format(date));
		} else {
			// Cleared explicitly so a recycled row does not keep the previous item's time.
			holder.timeText.setText("");
		}

		return convertView;
	}

	//内部类
	static final class PayHistoryViewHolder {
		TextView orderIdText;
		TextView priceText;
		TextView coinsText;
		TextView payWayText;
		TextView statusText;
		TextView timeText;
	}
}
