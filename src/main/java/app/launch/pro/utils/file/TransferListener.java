package app.launch.pro.utils.file;

/** Hears how unpacking a downloaded package goes (see AdasFileIo.unzip). */
public interface TransferListener {
    /** Unpacking starts. */
    void start();

    /** progress of max bytes are unpacked. */
    void onProgress(int progress, int max);

    /** Unpacking failed with the given code (see AdasFileIo.ERROR_*) and cause. */
    void onError(int errorCode, Throwable e);

    /** Unpacking ended successfully. */
    void onFinish();
}
