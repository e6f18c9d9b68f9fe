/*
 * A top-level entry (one tab) of the heavy-duty traditional diagnosis menu: its name, its
 * second-level entries, and the virtual programs shown directly when it has no second level.
 */
package app.module.hdpro.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarFirstMenu implements Serializable {
    private String carMenuName;
    private List<CarSecondMenu> carSecondMenus;
    private List<VirtualVelreVo> virtualDiagSofts;

    public String getCarMenuName() {
        return carMenuName == null ? "" : carMenuName;
    }

    public void setCarMenuName(String carMenuName) {
        this.carMenuName = carMenuName;
    }

    /** The second-level entries; may be null or empty when the menu lists its programs directly. */
    public List<CarSecondMenu> getCarSecondMenus() {
        return carSecondMenus;
    }

    public void setCarSecondMenus(List<CarSecondMenu> carSecondMenus) {
        this.carSecondMenus = carSecondMenus;
    }

    public List<VirtualVelreVo> getVirtualDiagSofts() {
        if (virtualDiagSofts == null) {
            virtualDiagSofts = new ArrayList<>();
        }
        return virtualDiagSofts;
    }

    public void setVirtualDiagSofts(List<VirtualVelreVo> virtualDiagSofts) {
        this.virtualDiagSofts = virtualDiagSofts;
    }
}
