/*
 * Reply of the user service that carries nothing but the result code and message
 * (send code, check code, reset password, unbind a sub-account).
 */
package core.framework.app.module.base;

import app.logic.base.BaseResponse;

public class ResponseResult extends BaseResponse {
}
