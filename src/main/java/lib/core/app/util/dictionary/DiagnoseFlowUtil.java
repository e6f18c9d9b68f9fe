package lib.core.app.util.dictionary;

import android.content.Context;
import android.util.SparseArray;

import com.renvenix.x431.diag.R;

/**
 * Dictionary of the battery (BMS) data types the diagnosis engine sends: the display name and the
 * unit of each type. Unknown types have no name and no unit ("").
 */
public final class DiagnoseFlowUtil {

    private static final SparseArray<Entry> TYPES = new SparseArray<>();

    static {
        put(1, R.string.bms_type_current_temperature, "\u2103");
        put(2, R.string.bms_type_total_voltage, "V");
        put(3, R.string.bms_type_soc, "%");
        put(4, R.string.bms_type_rated_capacity, "Ah");
        put(5, R.string.bms_type_current_voltage, "V");
        put(6, R.string.bms_type_soh, "%");
        put(7, R.string.bms_type_current_capacity, "Ah");
        put(8, R.string.bms_type_current_capacity_percent, "%");
        put(17, R.string.bms_type_group_number, "");
        put(4096, R.string.bms_type_highest_temperature, "\u2103");
        put(4097, R.string.bms_type_highest_temperature_cell, "");
        put(4098, R.string.bms_type_lowest_temperature, "\u2103");
        put(4099, R.string.bms_type_lowest_temperature_cell, "");
        put(4100, R.string.bms_type_highest_voltage, "V");
        put(4101, R.string.bms_type_highest_voltage_cell, "");
        put(4102, R.string.bms_type_lowest_voltage, "V");
        put(4103, R.string.bms_type_lowest_voltage_cell, "");
        put(8192, R.string.bms_type_cell_voltage, "V");
        put(8195, R.string.bms_type_cell_temperature, "\u2103");
    }

    private DiagnoseFlowUtil() {
    }

    private static final class Entry {
        final int nameId;
        final String unit;

        Entry(int nameId, String unit) {
            this.nameId = nameId;
            this.unit = unit;
        }
    }

    private static void put(int type, int nameId, String unit) {
        TYPES.put(type, new Entry(nameId, unit));
    }

    public static String getName(Context context, int type) {
        Entry entry = TYPES.get(type);
        return entry == null || context == null ? "" : context.getString(entry.nameId);
    }

    public static String getUnit(int type) {
        Entry entry = TYPES.get(type);
        return entry == null ? "" : entry.unit;
    }
}
