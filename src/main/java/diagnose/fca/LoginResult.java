/*
 * Answer of the FCA account login or token refresh: the id token, the refresh token and how long
 * the id token is valid (seconds).
 */
package diagnose.fca;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("id_token")
    private String idToken = "";
    @SerializedName("refresh_token")
    private String refreshToken = "";
    @SerializedName("expires_in")
    private long expiresIn;

    public String getIdToken() { return idToken; }
    public String getRefreshToken() { return refreshToken; }
    public long getExpiresIn() { return expiresIn; }
}
