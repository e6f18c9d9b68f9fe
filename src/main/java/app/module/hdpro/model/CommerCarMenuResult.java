/*
 * Reply of request 50006: the heavy-duty traditional diagnosis menu of a connector, a list of
 * top-level menus (one tab each). The reply is stored as JSON under "HDPRO_TraditionalDiagnosis"
 * and read back into this class.
 */
package app.module.hdpro.model;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class CommerCarMenuResult extends BaseResponse {
    private List<CarFirstMenu> commerCarMenus;

    public List<CarFirstMenu> getCommerCarMenus() {
        if (commerCarMenus == null) {
            commerCarMenus = new ArrayList<>();
        }
        return commerCarMenus;
    }

    public void setCommerCarMenus(List<CarFirstMenu> commerCarMenus) {
        this.commerCarMenus = commerCarMenus;
    }
}
