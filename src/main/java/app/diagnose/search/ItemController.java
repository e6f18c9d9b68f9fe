/*
 * The list of one car icon page as the vehicle screens drive it: setItems shows a list, and
 * filterItems shows the entries of a list that match a search text. refresh and filter are the
 * same two calls under the names the screens use.
 */
package app.diagnose.search;

import app.adas.diag.model.CarIcon;

import java.util.List;

public interface ItemController {
    void setItems(List<CarIcon> items);

    void filterItems(List<CarIcon> list, String search);

    default void refresh(List<CarIcon> items) {
        setItems(items);
    }

    default void filter(List<CarIcon> list, String search) {
        filterItems(list, search);
    }
}
