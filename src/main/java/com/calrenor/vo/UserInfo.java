package com.calrenor.vo;

/**
 * The logged-in user as handed to the game through GoldSdkInterface.reloadGame.
 */
public class UserInfo {

	public String username;
	public String uid;
	public String token;
	public String platform;
	public int loginType;
	/**
	 * 1 for a fresh login, 2 when the user logged in again.
	 */
	public int operation;
}
