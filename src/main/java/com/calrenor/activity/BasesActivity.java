/*
 * Base screen for the SDK's pages. It makes each page full-screen with no title bar and applies
 * the configured language to the base context. On create and on resume, it restores saved user
 * info when no login is active. Subclasses call initToolbar or setBackAction after setContentView,
 * because the layout must already contain the toolbar view, and setTitle then also writes to that
 * toolbar. showLoading lays a full-screen waiting view over the content, and the destroyed flag
 * stops it from touching that view after onDestroy.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.LocaleContextWrapper;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkUtils;

/**
 * 带统一标题的Activity父类
 * 基本页面
 */
public class BasesActivity extends AppCompatActivity {
	private ImageView headerIcon;
	/**
	 * Set in onDestroy and cleared in onResume; showLoading does nothing while it is true.
	 */
	boolean destroyed = false;
	public Activity activity;
	private boolean toolbarReady;
	public Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 初始化 */
		if (SdkBootstrap.context == null) {
			// The static context is filled only once, so SDK utilities have a context before
			// ensureInitialized runs.
			SdkBootstrap.context = getApplicationContext();
		}
		activity = this;
		// Window features must be requested before any content is added, so this stays ahead of
		// the subclasses' setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ensureInitialized();
	}
	View loadingView;
	/**
	 * 显示等待条
	 */
	public final void showLoading(boolean show) {
		if(destroyed) return;
		if(show) {
            if(loadingView == null){
                // The overlay is inflated only on the first call; later calls only change its
                // visibility.
                loadingView = getLayoutInflater().inflate(R.layout.sdk_common_waiting_anim, null);
                // 屏蔽底部点击事件
                loadingView.setOnClickListener(new BaseClickListener(this));
                // addContentView stacks the overlay full size above the existing content, so
                // setContentView must already have run.
                addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if(!loadingView.isShown()){
                loadingView.setVisibility(View.VISIBLE);
            }

		} else {
            if(loadingView != null) {
                // The overlay is hidden rather than removed, so the next showLoading(true) reuses
                // it.
                loadingView.setVisibility(View.INVISIBLE);
            }
		}
	}
    @Override
    protected void attachBaseContext(Context newBase) {
        // An empty configured language leaves the context unchanged; otherwise the context is
        // wrapped so that resources resolve in that language. This runs before onCreate, so
        // AppConfig must be set before the page starts.
        String language = "";
        if(TextUtils.isEmpty(AppConfig.getInstance().language)){
            language = "";
        }else {
            language = AppConfig.getInstance().language;
        }
        SdkUtils.logDebug("---","-----attachBaseContext="+language);
        if(TextUtils.isEmpty(language)){
            super.attachBaseContext(newBase);
        }else {
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase, language));
        }
    }

	@Override
	protected void onResume() {
		// This repeats the onCreate check, so a resumed page also has the static context before
		// ensureInitialized runs.
		if(SdkBootstrap.context ==null){
			SdkBootstrap.context = getApplicationContext();
		}
		ensureInitialized();
		super.onResume();

		SdkUtils.collectDeviceInfo(this);

		destroyed = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Reads saved user info only when no user is logged in, so repeated calls from onCreate and
	 * onResume cost nothing once a login exists.
	 */
	private static void ensureInitialized() {
		if(SdkUtils.isLoggedIn()) return;
		
		SdkUtils.restoreUserInfo();
	}

	@Override
	public void setTitle(CharSequence title) {
        // toolbar is assigned only in initToolbar, so that must run before either setTitle
        // overload.
        super.setTitle(title);
        toolbar.setTitle(title);
    }

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		toolbar.setTitle(titleId);
	}

    protected final void initToolbar(int navigationIcon, int titleIcon, View.OnClickListener l) {
        toolbar = (Toolbar) findViewById(R.id.sdk_common_action_toolbar);
        // The layout must contain the view R.id.sdk_common_action_toolbar; without it, the page
        // fails here rather than later in setTitle.
        if (toolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id " +
                    "'toolbar'");
        }
        setSupportActionBar(toolbar);
        toolbarReady = true;

		headerIcon = (ImageView) findViewById(R.id.sdk_common_head_function_icon);

        // A positive resource id sets the navigation icon; 0 or a negative id removes it.
        toolbar.setNavigationIcon(navigationIcon > 0 ? getResources().getDrawable(navigationIcon) : null);
        // The header icon shows only when both an icon id and a listener are given; otherwise it
        // is removed from layout with GONE.
        if(titleIcon != 0 && l != null){
			headerIcon.setVisibility(View.VISIBLE);
			headerIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), titleIcon));
			headerIcon.setOnClickListener(l);
		}else {
            headerIcon.setVisibility(View.GONE);
        }
    }

	/**
	 * 增加返回事件
	 */
	private View.OnClickListener backListener = null;
	/**
	 * Keeps the listener for the home button and builds the toolbar with no header icon.
	 */
	protected final void setBackAction(View.OnClickListener l, int buttonIcon) {
		backListener = l;
		initToolbar(buttonIcon, 0, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the toolbar's navigation button. A stored back listener gets the
		// click; with none, the page just finishes. Either way the event is consumed.
		if (item.getItemId() == android.R.id.home) {
			if (backListener != null) {
				backListener.onClick(item.getActionView());
			} else {
				finish();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
