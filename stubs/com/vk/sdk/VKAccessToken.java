// Stand-in for the VK SDK's VKAccessToken: a signed-in VK account (token, user and the names users.get answers).
package com.vk.sdk;

public class VKAccessToken {
    static VKAccessToken current;

    public final String accessToken;
    public final String userId;
    public final String email;
    public final String secret;
    public final String firstName;
    public final String lastName;

    public VKAccessToken(String accessToken, String userId, String email, String secret, String firstName, String lastName) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.email = email;
        this.secret = secret;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Unlike VK SDK, nothing saved is restored.
     */
    public static VKAccessToken currentToken() {
        return current;
    }
}
