package core.base.pro.module.datastore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppConfig;

/**
 * Local store of saved diagnostic data: per software package a folder (datastore/<package>/) with
 * the saved files ("saved/"), downloaded files ("download/") and a list of the items (items.json).
 */
public final class DataStorage {

    private static DataStorage instance;
    private final Gson gson = new Gson();

    private DataStorage() {
    }

    public static synchronized DataStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DataStorage();
        }
        return instance;
    }

    /** Folder of the saved (local true) or downloaded (local false) files of a package, ending in "/". */
    public static String getPath(String packageId, boolean local) {
        return AppConfig.getDataPath() + "datastore/" + packageId + "/" + (local ? "saved/" : "download/");
    }

    private static File listFile(String packageId) {
        return new File(AppConfig.getDataPath() + "datastore/" + packageId, "items.json");
    }

    /** Adds the item, or replaces the stored item with the same data name. */
    public synchronized boolean save(SavedDataBean bean) {
        List<SavedDataBean> items = load(bean.getPackage_id());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getData_info().equals(bean.getData_info())) {
                items.remove(i);
                break;
            }
        }
        items.add(0, bean);
        File file = listFile(bean.getPackage_id());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(items, writer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The stored items of a package, newest first; empty when there are none. */
    public synchronized List<SavedDataBean> load(String packageId) {
        File file = listFile(packageId);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<SavedDataBean> items = gson.fromJson(reader, new TypeToken<ArrayList<SavedDataBean>>() { }.getType());
            return items == null ? new ArrayList<SavedDataBean>() : items;
        } catch (IOException | JsonParseException e) {
            return new ArrayList<>();
        }
    }

    /** The stored items of a package and function whose condition values match every condition. */
    public synchronized List<SavedDataBean> query(String packageId, int functionType, List<QueryCondition> conditions) {
        List<SavedDataBean> result = new ArrayList<>();
        for (SavedDataBean item : load(packageId)) {
            if (!String.valueOf(functionType).equals(item.getFunction_type())) {
                continue;
            }
            boolean match = true;
            if (conditions != null) {
                for (QueryCondition condition : conditions) {
                    if (condition.value != null && !condition.value.isEmpty()
                            && !condition.value.equals(item.getConditionInfo(condition.sn))) {
                        match = false;
                        break;
                    }
                }
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }
}
