package com.calrenor.base.entity;

import java.util.List;

/**
 * A user as the login and relation answers leave it in SdkGlobals: "ok" with the account, or the
 * header's error code and message.
 */
public class LoginUser extends SdkUser {

    public String status;
    public String errorCode;
    public String errorMsg;
    public String password;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    /** The platform accounts linked to this user ("muti_info"). */
    public List<MultiAccountInfo> multiAccounts;

    /**
     * True while no platform account is linked to the user.
     */
    public boolean needsBinding() {
        // A null list and an empty one both count as unlinked, so a missing "muti_info" needs no
        // extra case.
        return multiAccounts == null || multiAccounts.isEmpty();
    }
}
