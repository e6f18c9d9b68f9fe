/*
 * Answer of a web-database or freeze-frame data query: code 200 when the data file was saved.
 */
package app.logic.online.model;

import app.logic.base.BaseResponse;

public class WebDataResponse extends BaseResponse {
}
