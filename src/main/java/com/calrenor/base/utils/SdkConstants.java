/*
 * Holds shared key names for the preferences file, the device code and cached user info, plus SQL
 * that creates an orders table keyed by order id and an mdata_events table with an autoincrement
 * event id. Both statements use if not exists, so running them again leaves existing tables
 * unchanged.
 */
package com.calrenor.base.utils;

public final class SdkConstants
{
    public static String userPrefName;
    public static String deviceCodeKey;
    public static String userInfoCacheKey;
    static final String[] createTableSqls;
    static final String[] emptySqls;

    static {
        SdkConstants.userPrefName = "SDKUSER";
        SdkConstants.deviceCodeKey = "device_code";
        SdkConstants.userInfoCacheKey = "cache_user_info";
        createTableSqls = new String[] { "create table if not exists orders (orderid varchar(100) primary key, channel varchar(10) not null, orderdata text not null, ordersign text not null, createtime varchar not null, status varchar(10), ext1 varchar(100), ext2 text);", "create table if not exists mdata_events (eventid integer primary key autoincrement, eventname text not null, eventcontent text not null, createtime varchar not null, eventtype integer,ext1 varchar(100), ext2 text);" };
        emptySqls = new String[0];
    }


}
