/*
 * Callbacks the host game implements and registers via GoldSdk.setSdkInterfaceImpl to receive
 * account, quit, payment and Facebook-share results.
 */
package com.calrenor;

import com.calrenor.vo.UserInfo;

public interface GoldSdkInterface {

	/**
	 * 重新加载游戏数据
	 */
	void reloadGame(UserInfo pPersonInfo);


	/**
	 * 账号连接回调
	 */
	void connectCallback(String pProvider, int pCode, String msg);

	void quitApplication(int pCode, String msg);

	/**
	 * 支付回调
	 */
	void paymentCallback(int code, String msg);

	void fbShareCallback(int code, int shareType, String msg);

}
