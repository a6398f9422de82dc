/*
 * Runs a silent login as soon as the activity is created: it shows loading, clears
 * SdkGlobals.currentUser and the cached "currentuserinfos" entry, then calls UserAccountApi.login
 * with an AutoLoginCallback. On success with no error code it shows a toast and clears login data,
 * then either offers the bind dialog (loginType 1 with an account that needs binding) or returns
 * to the game. Errors and exceptions show a failure dialog whose texts depend on the result and
 * loginType values. returnToGame reloads the game through SdkGlobals.sdkInterface only for an
 * unbound account and then finishes the activity. The back key is swallowed, so the screen can
 * only be left through the dialogs or returnToGame.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

/**
 * 静默登陆, 用于游戏启动自动登陆
 *
 */
public class UserAutoLogin extends BaseActivity {

	private String TAG = UserAutoLogin.class.getSimpleName();
	/**
	 * onActivityResult checks for this request code; any result that arrives with it sends the
	 * player back to the game.
	 */
	private int personalInfoRequestCode = 1000;
	private final int loginState = 0;

	/**
	 * Set to this in onCreate; both dialogs check it for null and isFinishing before they build
	 * anything.
	 */
	Activity activity;
	boolean pending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		startAutoLogin();
	}

	/**
	 * 开始静默登录
	 */
	public final void startAutoLogin() {
		showLoading(true);

		// The in-memory user and the cached user info are both reset before the request, so the
		// callbacks below do not see a user left over from an earlier login.
		if (SdkGlobals.currentUser != null) {
			SdkGlobals.currentUser = null;
		}

		// clean cache
		SdkUtils.putCache("currentuserinfos", "");
		UserAccountApi.getInstance().login(new AutoLoginCallback());
	}

	/**
	 * Routes the login outcome back into the enclosing activity; owner is the outer instance,
	 * captured when the callback is constructed.
	 */
	final class AutoLoginCallback implements BillingHelper.LoginCallback {
		private UserAutoLogin owner;

		AutoLoginCallback() {
			owner = UserAutoLogin.this;
		}

		@Override
		public final void onSuccess(Object data, String message) {
			owner.showLoading(false);

			// 返回了错误码, 提示自动登录失败
			if (SdkGlobals.currentUser != null && !TextUtils.isEmpty(SdkGlobals.currentUser.errorCode)) {
				showLoginFailDialog(owner, 0, -1);
				return;
			}

			// Reached when there is no error code, so the login counts as a success: the toast is
			// shown and stored login data is cleared before deciding where to go.
			SdkUtils.showToast(owner.activity, owner.getResources().getString(R.string.sdk_login_result_1));
			SdkUtils.clearLoginData();
			// A user with loginType 1 whose account still needs binding is offered the bind dialog
			// instead of going straight back to the game.
			if (SdkGlobals.currentUser.loginType == 1 && SdkGlobals.currentUser.needsBinding()) {
				showBindDialog(owner);
				return;
			}

			owner.returnToGame();
		}

		@Override
		public final void onException(Exception e) {
			e.printStackTrace();
			owner.showLoading(false);
			// Result -1 selects the exception text and button label, whatever loginType is.
			showLoginFailDialog(owner, -1, 1);
		}

		@Override
		public final void onError(final String code, final String msg) {

			SdkUtils.logDebug("auto_login", "fail:" + msg);

			owner.showLoading(false);

			// Defaults to 1. Only when the current user carries error code "-5" is its own
			// loginType used. That value matters in showLoginFailDialog: 1 keeps the exception
			// button label, and any other value, for example 2, uses the fail button label.
			int loginType = 1;
			if (SdkGlobals.currentUser != null && "-5".equals(SdkGlobals.currentUser.errorCode)) {
				loginType = SdkGlobals.currentUser.loginType;
			}

			showLoginFailDialog(owner, 0, loginType);
		}
	}

	/**
	 * 返回游戏
	 */
	final void returnToGame() {
		// 游戏加载
		if (!SdkUtils.isAccountBound()) {
			// The reload and its notification run only for an unbound account and only when a game
			// interface is registered; in every case the activity then finishes.
			SdkUtils.clearLoginData();
			if (SdkGlobals.sdkInterface != null) {
				SdkGlobals.sdkInterface.reloadGame(SdkUtils.getUserInfo());
				SdkCallbacks.notifyReloadGame();
			}
		}

		UserAutoLogin.this.finish();
	}

	@Override
	protected void onActivityResult(int pRequestCode, int resultCode, Intent data) {
		super.onActivityResult(pRequestCode, resultCode, data);
		// Whatever result comes back from the personal info screen, control returns to the game.
		if (pRequestCode == personalInfoRequestCode) {
			returnToGame();
		}
	}

	/**
	 * 自动登录失败提示框
	 */
	static void showLoginFailDialog(UserAutoLogin owner, int result, int loginType) {
		// The dialog is built only while the activity is alive. show() comes before setContentView
		// so that the custom layout is applied to the shown window and findViewById can reach its
		// views.
		if (owner.activity != null && !owner.activity.isFinishing()) {
			AlertDialog dialog = (new AlertDialog.Builder(owner.activity)).create();
			dialog.show();
			dialog.setContentView(R.layout.sdk_common_dialog_notitle);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new UserAutoLoginKeyListener(owner));
			TextView title = (TextView) dialog.findViewById(R.id.sdk_common_dialog_title);
			title.setText(owner.getResources().getString(R.string.sdk_login_accredit_title));
			TextView content = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content);
			TextView sure = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
			// Result -1 gives the exception message. Result 0 gives the fail message, with
			// loginType 1 keeping the exception button label and any other type using the fail
			// label. Any other result keeps the layout's own text.
			if (result == -1) {
				content.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_exception));
				sure.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_exception_btn));
			} else if (result == 0) {
				if (loginType == 1) {
					content.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_fail));
					sure.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_exception_btn));
				} else {
					content.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_fail));
					sure.setText(owner.getResources().getString(R.string.sdk_login_notice_autologin_fail_btn));
				}
			}

			sure.setOnClickListener(new UserAutoLoginCancelClickListener(owner, dialog));
			TextView cancel = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
			cancel.setVisibility(View.GONE);
			TextView text = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_text);
			// The extra text link is hidden only for result 1. The callers in this class pass only
			// -1 or 0, so the link is shown and leads to UserAutoLoginConfirmClickListener.
			if (result == 1) {
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
			}

			text.setText(owner.getResources().getString(R.string.sdk_login_notice_7));
			text.setOnClickListener(new UserAutoLoginConfirmClickListener(owner, dialog));
			// result and loginType are handed on to the dismiss listener, so its work on dismissal
			// sees the same values that chose the texts.
			dialog.setOnDismissListener(new AutoLoginDismissListener(owner, result, loginType));
		}
	}

	/**
	 * 提示绑定账号
	 */
	static void showBindDialog(UserAutoLogin owner) {
		// Uses the same layout as the failure dialog, but the confirm button goes to
		// AutoLoginPersonalInfoClick and the visible text link goes to AutoLoginCancelClick; the
		// cancel button stays hidden.
		if (owner.activity != null && !owner.activity.isFinishing()) {
			AlertDialog dialog = (new AlertDialog.Builder(owner.activity)).create();
			dialog.show();
			dialog.setContentView(R.layout.sdk_common_dialog_notitle);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new AutoLoginKeyListener(owner, dialog));
			TextView title = (TextView) dialog.findViewById(R.id.sdk_common_dialog_title);
			title.setText(owner.getResources().getString(R.string.sdk_login_accredit_title));
			TextView content = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content);
			content.setText(owner.getResources().getString(R.string.sdk_login_notice_19));
			TextView sure = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
			sure.setText(owner.getResources().getString(R.string.sdk_login_notice_20));
			sure.setOnClickListener(new AutoLoginPersonalInfoClick(owner, dialog));
			TextView cancel = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
			cancel.setVisibility(View.GONE);
			TextView text = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_text);
			text.setText(owner.getResources().getString(R.string.sdk_bind_togame));
			text.setVisibility(View.VISIBLE);
			text.setOnClickListener(new AutoLoginCancelClick(owner, dialog));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the player cannot leave the silent login with the back key; every
		// other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return false;
	}
}
