package app.vds.register;

/** The flash server's answer to a software update query of a vehicle. */
public class VinInfo extends BaseResponse {


}
