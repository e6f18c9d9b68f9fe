package core.app.common.util;

import app.core.common.util.LogUtil;

/** Log shortcuts used by the report and vehicle screens; they hand on to LogUtil. */
public class LogUtils {
    private LogUtils() {
    }

    public static void debug(String tag, Object msg) {
        LogUtil.debug(tag, msg);
    }

    public static void info(String tag, Object msg) {
        LogUtil.info(tag, msg);
    }

    public static void log(String tag, Object msg) {
        LogUtil.log(tag, msg);
    }

    public static void printException(Throwable e) {
        LogUtil.error(e);
    }
}
