package com.calrenor.base.entity;

/**
 * The account part of a logged-in user, the part that SdkUtils hands to the game.
 */
public class SdkUser {

    public String uid;
    public String token;
    /** The server's user_type: 1 for a guest, 2 for a platform or email account. */
    public int loginType;
    public String platform;
    public String username;
    /** The uid logged in before this one; equal to uid when the same account logged in again. */
    public String boundUid;
}
