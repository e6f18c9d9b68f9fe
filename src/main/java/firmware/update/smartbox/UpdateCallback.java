package firmware.update.smartbox;

/**
 更新回调
 */
public interface UpdateCallback {
}
