/*
 * A second-level entry of the heavy-duty traditional diagnosis menu: its name, the virtual
 * programs under it, and whether it is the entry selected in the left-hand list.
 */
package app.module.hdpro.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarSecondMenu implements Serializable {
    private String carSecondMenuName;
    private List<VirtualVelreVo> virtualDiagSofts;
    private boolean checked;

    public String getCarSecondMenuName() {
        return carSecondMenuName == null ? "" : carSecondMenuName;
    }

    public void setCarSecondMenuName(String carSecondMenuName) {
        this.carSecondMenuName = carSecondMenuName;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
