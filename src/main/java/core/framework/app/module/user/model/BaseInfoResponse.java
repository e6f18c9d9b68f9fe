/*
 * Reply of the account lookup (user.get_base_info_car_logo): the result code and the account's
 * base information (user id, name, bound mobile and email).
 */
package core.framework.app.module.user.model;

import app.logic.base.BaseResponse;

public class BaseInfoResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
