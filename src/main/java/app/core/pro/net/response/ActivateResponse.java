/*
 * Reply of the connector activation: code 0 when the connector is registered to the account;
 * otherwise the refusal code (405 unknown product, 650 no sales record, 651 already registered,
 * 655 wrong code, 656 wrong vendor code, 659 registered by others, 660 no configuration, ...).
 */
package app.core.pro.net.response;

import app.logic.base.BaseResponse;

public class ActivateResponse extends BaseResponse {
}
