package app.vds.register;

/** The flash server's answer about a vehicle's flash process (code "1" = success). */
public class ProcessResult extends BaseResponse {


}
