package app.core.main.utils;

/** Hears how a backup copy (FileUtils.copyFile / copyDirectory) goes. */
public interface CopyCallback {
    /** progress percent of the whole backup is copied. */
    void onProgress(int progress);

    /** The copy stopped (cancelled or failed). */
    void onCancel();
}
