/*
 * Work of the data save/search screen that is not the screen itself: the kinds of request the
 * diagnosis sends (save or search, data or file), local lookups off the main thread (execute 6545:
 * stored values of one condition containing a keyword; 6546: stored items matching the
 * conditions), copying a data file, and the answers to the diagnosis: the result of the screen
 * (finishWithResult) and a file to open (openFile).
 */
package core.base.pro.module.datastore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.pro.widget.dialog.LoadingDialog2;
import app.diagnose.link.callback.CommandSender;

public class DataSaveHelper {
    /** Request of the diagnosis to save one data item (any other sub type is a search). */
    public static final int SUB_TYPE_SAVE = 1;
    /** Data item that is a file at the data path (other data types are text). */
    public static final int DATA_TYPE_FILE = 2;

    public static final int REQUEST_CONDITION_VALUES = 6545;
    public static final int REQUEST_LOCAL_QUERY = 6546;

    /** Answer of execute, on the main thread. */
    public interface DataCallback {
        void onResult(Object data);
    }

    public final Context context;
    /** The diagnosis that takes the screen's answers; null outside diagnosis. */
    public final DiagnoseActivity controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String packageId;
    public int functionType;
    /** Condition whose stored values execute(6545) lists. */
    public int conditionSn;
    /** Text the listed values must contain (6545). */
    public String keyword;
    /** Conditions of a local query (6546). */
    public List<QueryCondition> conditions;
    public DataCallback callback;

    public DataSaveHelper(Context context, DiagnoseActivity controller) {
        this.context = context;
        this.controller = controller;
    }

    public boolean isSaveType(int subType) {
        return subType == SUB_TYPE_SAVE;
    }

    public boolean isFileDataType(int dataType) {
        return dataType == DATA_TYPE_FILE;
    }

    /** Runs a local lookup off the main thread and hands its answer to callback. */
    public void execute(final int requestCode, boolean showLoading) {
        final String pkg = packageId;
        final int function = functionType;
        final int sn = conditionSn;
        final String key = keyword == null ? "" : keyword;
        final List<QueryCondition> query = conditions;
        final DataCallback target = callback;
        if (showLoading) {
            LoadingDialog2.show(context);
        }
        new Thread() {
            @Override
            public void run() {
                List<SavedDataBean> items = DataStorage.getInstance(context).query(pkg, function,
                        requestCode == REQUEST_LOCAL_QUERY ? query : null);
                final Object result;
                if (requestCode == REQUEST_CONDITION_VALUES) {
                    ArrayList<String> values = new ArrayList<>();
                    for (SavedDataBean item : items) {
                        String value = item.getConditionInfo(sn);
                        if (value != null && !value.isEmpty() && value.contains(key) && !values.contains(value)) {
                            values.add(value);
                        }
                    }
                    result = values;
                } else {
                    result = new ArrayList<>(items);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog2.dismiss(context);
                        if (target != null) {
                            target.onResult(result);
                        }
                    }
                });
            }
        }.start();
    }

    /** Copies the file at from to to; false when from is missing or the copy fails. */
    public boolean copyFile(String from, String to) {
        File source = new File(from == null ? "" : from);
        if (!source.isFile() || to == null) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Tells the diagnosis how the screen ended: 1 saved or chosen, 0 cancelled. */
    public void finishWithResult(int result) {
        send(new byte[]{0, 0, 1, (byte) result});
    }

    /**
     * Hands a data file to the diagnosis to open: status 1 and the file path, in the frame the
     * diagnosis reads file names in (two length bytes, status, UTF-8 name, closing 0).
     */
    public void openFile(String path) {
        byte[] name = (path == null ? "" : path).getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[name.length + 5];
        int total = name.length + 2;
        frame[1] = (byte) ((total >> 8) & 0xFF);
        frame[2] = (byte) (total & 0xFF);
        frame[3] = 1;
        System.arraycopy(name, 0, frame, 4, name.length);
        send(frame);
    }

    private void send(byte[] data) {
        if (controller instanceof CommandSender) {
            ((CommandSender) controller).send("82", data);
        }
    }
}
