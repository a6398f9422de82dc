/*
 * Shows the user's recharge history as a list loaded page by page. onCreate wires the list to
 * HistoryScrollListener and starts the first load. loadPage requests page pageData.page + 1 with a
 * HistoryLoadCallback bound to this activity. HistoryHandler then builds the adapter from
 * pageData.payHistoryList or appends that list to it. If no rows come back, it sets an empty
 * adapter so the empty view shows.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.ui.PayHistoryAdapter;
import com.calrenor.base.utils.SdkBootstrap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** 充值记录页面 **/
public class PayHistoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_pay_history);
        
        handler = new HistoryHandler(this);
        
        initToolbar(R.drawable.sdk_common_head_sysback, 0, null);
        setTitle(R.string.sdk_pcenter_notice_4);
        
        emptyView = (TextView) findViewById(R.id.sdk_pay_history_nodata);
        listView = (ListView) findViewById(R.id.sdk_pay_history_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new HistoryScrollListener(this));
        
        showLoading(true);
        loadPage();
    }
    
    // load data page
    public final void loadPage() {
        // Set before each request; only handler case 0 clears it after rows arrive, so after an
        // empty page it stays set.
        loading.set(true);
        // pageData.page holds the last page loaded, so the request is always for the page after
        // it.
        UserAccountApi.getInstance().fetchOrderList(pageData.page + 1, new HistoryLoadCallback(this));
    }
    
    ListView listView;
    
    private TextView emptyView;
    
    AtomicBoolean loading = new AtomicBoolean(false);
    
    SdkBootstrap pageData = new SdkBootstrap();
    
    HistoryHandler handler;
    
    PayHistoryAdapter adapter = null;
    
    static {
        PayHistoryActivity.class.getName();
    }
    
    public static final class HistoryHandler extends android.os.Handler {
        
        private WeakReference<PayHistoryActivity> activityRef;
        
        public HistoryHandler(PayHistoryActivity activity) {
            activityRef = new WeakReference<PayHistoryActivity>(activity);
        }
        
        @Override
        public final void handleMessage(android.os.Message msg) {
            PayHistoryActivity activity = activityRef.get();
            if(activity == null) return;
            switch(msg.what) {
                case 1://finish
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                    break;
                case 0:
                    // A null or empty row list falls through to case 3.
                    if(activity.pageData != null && activity.pageData.payHistoryList != null && activity.pageData.payHistoryList.size() > 0) {
                        activity.showLoading(false);
                        activity.loading.set(false);
                        if(activity.adapter == null) {
                            activity.adapter = new PayHistoryAdapter(activity, activity.pageData.payHistoryList, activity.pageData.page);
                            activity.listView.setAdapter(activity.adapter);
                            activity.listView.setEmptyView(activity.emptyView);
                        } else {
                            // Later pages are appended to the existing adapter items and the
                            // adapter's page count is updated before redrawing.
                            activity.adapter.items.addAll(activity.pageData.payHistoryList);
                            activity.adapter.pages = activity.pageData.page;
                            activity.adapter.notifyDataSetChanged();
                        }
                    } else {
                    	sendEmptyMessage(3);
                    }
                    break;
                case 3: {// 列表为空
                	activity.showLoading(false);
                    // The empty adapter is created only when none exists yet, so an empty later
                    // page leaves the rows already shown in place.
                    if(activity.adapter == null) {
                        activity.adapter = new PayHistoryAdapter(activity, new ArrayList<>(), 1);
                        activity.listView.setAdapter(activity.adapter);
                        activity.listView.setEmptyView(activity.emptyView);
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
