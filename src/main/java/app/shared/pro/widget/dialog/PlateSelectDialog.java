/*
 * Lets the user pick which vehicle software fits a plate that matched several: a list of the
 * matching car icons by name; a tap goes to the caller's listener (position into the list).
 */
package app.shared.pro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.diag.R;

import java.util.ArrayList;
import java.util.List;

import app.adas.diag.model.CarIcon;

public class PlateSelectDialog extends Dialog {
    public final List<CarIcon> cars;

    public PlateSelectDialog(Context context, List<CarIcon> cars, AdapterView.OnItemClickListener listener) {
        super(context);
        this.cars = cars != null ? cars : new ArrayList<CarIcon>();
        setTitle(R.string.plate_select_title);
        List<String> names = new ArrayList<String>();
        for (CarIcon car : this.cars) {
            if (car == null) {
                names.add("");
            } else {
                names.add(TextUtils.isEmpty(car.name) ? car.softPackageId : car.name);
            }
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(listener);
        setContentView(list);
    }
}
