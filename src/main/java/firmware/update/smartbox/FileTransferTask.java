/*
 * Wraps one upload as a Runnable so FirmwareUpdater can post it on its handler with a delay; run
 * hands the stored updater and path to FirmwareUpdater.transferFile, which calls uploadFile.
 */
package firmware.update.smartbox;

/**
 文件传输线程
 */
public class FileTransferTask implements Runnable {
    // 更新对象
    public final FirmwareUpdater updater;
    // 文件更新路径
    public final String filePath;

    /**
     构造函数

     @param currUpdater 更新对象
     @param currFilePath 更新路径
     */
    public FileTransferTask(FirmwareUpdater currUpdater, String currFilePath) {
        this.updater = currUpdater;
        this.filePath = currFilePath;
    }

    @Override
    public void run() {
        FirmwareUpdater.transferFile(updater, filePath);
    }
}
