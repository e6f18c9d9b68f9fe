package firmware.update.smartbox;

import common.app.device.VersionManager;

/**
 查询版本回调

 */
public interface VersionQueryCallback {
    /**
     查询版本完成

     @param versionInfo 版本信息，查询失败时为null
     */
    void queryVersionFinished(VersionManager.VersionInfo versionInfo);
}
