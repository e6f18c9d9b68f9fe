package tpms.binding;

/**
 * 读取版本信息回调
 */
public interface InfoCallback {

    void onReadSuccess(String softwareVersion, String hardwareVersion);

    void onReadFailed();
}
