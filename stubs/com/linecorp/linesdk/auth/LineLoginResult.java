// Stand-in for the LINE SDK's LineLoginResult: a LINE login's outcome; a successful one is the signed-in account (profile and access token).
package com.linecorp.linesdk.auth;

public class LineLoginResult {
    /**
     * The LINE SDK names this type LineApiResponseCode and also has AUTHENTICATION_AGENT_ERROR,
     * which this stub never gives.
     */
    public enum ResponseCode { SUCCESS, CANCEL, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR }

    private final ResponseCode responseCode;
    private final LineProfile profile;
    private final LineCredential credential;

    /** A successful login of the given account. */
    public LineLoginResult(String userId, String displayName, String statusMessage, String accessToken) {
        responseCode = ResponseCode.SUCCESS;
        profile = new LineProfile(userId, displayName, statusMessage);
        credential = new LineCredential(new LineAccessToken(accessToken));
    }

    /** A canceled login. */
    LineLoginResult() {
        responseCode = ResponseCode.CANCEL;
        profile = null;
        credential = null;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    /**
     * This stub returns plain text, empty on success; the LINE SDK returns a LineApiError object
     * here.
     */
    public String getErrorData() {
        return responseCode == ResponseCode.SUCCESS ? "" : "login " + responseCode;
    }

    public static final class LineProfile {
        private final String userId;
        private final String displayName;
        private final String statusMessage;

        LineProfile(String userId, String displayName, String statusMessage) {
            this.userId = userId;
            this.displayName = displayName;
            this.statusMessage = statusMessage;
        }

        public String getUserId() {
            return userId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }

    public static final class LineCredential {
        private final LineAccessToken accessToken;

        LineCredential(LineAccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public LineAccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static final class LineAccessToken {
        private final String accessToken;

        LineAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
