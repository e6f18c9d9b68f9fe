package core.base.pro.module.datastore;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One saved piece of diagnostic data: the vehicle and software it belongs to, its type, the data
 * (or the name of the saved file), the condition values it was saved under, a remark, the time
 * (create_time in seconds), whether it reached the server and where to download it.
 */
public class SavedDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String package_id = "";
    private String serialNum = "";
    private String vin = "";
    private String brand = "";
    private String model = "";
    private String year = "";
    private String data_type = "";
    private String data_info = "";
    private String function_type = "";
    private String create_time = "";
    private String remark = "";
    private String down_load_url = "";
    private boolean upload;
    private boolean check;
    private Map<Integer, String> conditionInfo = new LinkedHashMap<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPackage_id() { return package_id; }
    public void setPackage_id(String package_id) { this.package_id = package_id; }
    public String getSerialNum() { return serialNum; }
    public void setSerialNum(String serialNum) { this.serialNum = serialNum; }
    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getData_type() { return data_type; }
    public void setData_type(String data_type) { this.data_type = data_type; }
    public String getData_info() { return data_info; }
    public void setData_info(String data_info) { this.data_info = data_info; }
    public String getFunction_type() { return function_type; }
    public void setFunction_type(String function_type) { this.function_type = function_type; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getDown_load_url() { return down_load_url; }
    public void setDown_load_url(String down_load_url) { this.down_load_url = down_load_url; }
    public boolean isUpload() { return upload; }
    public void setUpload(boolean upload) { this.upload = upload; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public Map<Integer, String> getConditionInfo() { return conditionInfo; }

    public void setConditionInfo(int sn, String value) {
        conditionInfo.put(sn, value == null ? "" : value);
    }

    /** The value saved for a condition number; "" when there is none. */
    public String getConditionInfo(int sn) {
        String value = conditionInfo.get(sn);
        return value == null ? "" : value;
    }

    /** Full path of the saved file: in the saved-data folder (local) or the download folder. */
    public String getDataInfoFilePath(boolean local) {
        return DataStorage.getPath(package_id, local) + data_info;
    }

    /** The creation time as "yyyy-MM-dd HH:mm:ss"; "" when unknown. */
    public String getDateFormat() {
        try {
            long seconds = Long.parseLong(create_time.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** True when the data is a file (data type 2, kept under its name in the package's folder). */
    public boolean isCmdFile() {
        return String.valueOf(DataSaveHelper.DATA_TYPE_FILE).equals(data_type);
    }

    /** True when the keyword is empty or found in the remark, the data name or a condition value. */
    public boolean isFitInput(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        if (remark.toLowerCase(Locale.ROOT).contains(key) || data_info.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        for (String value : conditionInfo.values()) {
            if (value != null && value.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }
}
