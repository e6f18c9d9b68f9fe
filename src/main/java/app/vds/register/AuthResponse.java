package app.vds.register;

/** The flash server's authorization answer: status ("1" refused, "-1" invalid), reason and the security token for later requests. */
public class AuthResponse extends BaseResponse {

    private String securityToken = "";
    private String reason = "";
    private String authorizationStatus = "";

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAuthorizationStatus() {
        return authorizationStatus;
    }

    public void setAuthorizationStatus(String authorizationStatus) {
        this.authorizationStatus = authorizationStatus;
    }
}
