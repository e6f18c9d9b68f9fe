package app.vds.register;

/** The flash server's answer to a task report request. */
public class ReportResult extends BaseResponse {


}
