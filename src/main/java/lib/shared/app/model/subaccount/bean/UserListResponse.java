/*
 * Reply of getSubAccount: the sub-accounts bound to a main account and the server's clock
 * (ms), against which each sub-account's end time is judged.
 */
package lib.shared.app.model.subaccount.bean;

import java.util.List;

import app.logic.base.BaseResponse;

public class UserListResponse extends BaseResponse {
    private long serverTime;
    private List<UserInfo> userList;

    public long getServerTime() {
        return serverTime;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }
}
