/*
 * The signed-in user's account as the server reports it: id, name, e-mail and mobile number and
 * whether each is confirmed.
 */
package core.framework.app.module.user.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_id = "";
    private String user_name = "";
    private String email = "";
    private String mobile = "";
    /** 1 when the e-mail address is confirmed. */
    private int is_bind_email;
    /** 1 when the mobile number is confirmed. */
    private int is_bind_mobile;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public int getIs_bind_email() { return is_bind_email; }
    public void setIs_bind_email(int is_bind_email) { this.is_bind_email = is_bind_email; }

    public int getIs_bind_mobile() { return is_bind_mobile; }
    public void setIs_bind_mobile(int is_bind_mobile) { this.is_bind_mobile = is_bind_mobile; }
}
