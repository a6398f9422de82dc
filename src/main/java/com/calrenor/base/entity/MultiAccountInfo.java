package com.calrenor.base.entity;

/**
 * One platform account linked to a user, from the "muti_info" list of a login answer.
 */
public class MultiAccountInfo {

    /**
     * Plain public fields with no setters; callers fill them directly.
     */
    public boolean fromMultiInfo;
    public String platform;
    public String username;
    public String nickname;
}
