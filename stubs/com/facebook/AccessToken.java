// Stand-in for the Facebook SDK's AccessToken: a signed-in Facebook account (token, user and the profile the Graph "me" request answers).
package com.facebook;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    public final String token;
    public final String userId;
    public final String name;
    public final String email;
    /** Null means the token never expires. */
    public Date expires;
    /**
     * Mutable here, unlike the SDK's token, whose permissions are fixed when it is made.
     */
    public final Set<String> permissions = new HashSet<String>();

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return expires != null && !expires.after(new Date());
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getToken() {
        return token;
    }
}
