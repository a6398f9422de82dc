// Stand-in for the VK SDK's VKApi: builds the users.get request.
package com.vk.sdk.api;

public class VKApi {
    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
