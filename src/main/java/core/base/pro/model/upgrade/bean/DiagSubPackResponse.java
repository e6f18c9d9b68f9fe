/*
 * Answer of getDeviceIncreaseSoftList: code, message and the division sub-packages of the
 * device's software (velreVoSubPackList).
 */
package core.base.pro.model.upgrade.bean;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;
import app.velrevo.model.CarDivisionSoft;

public class DiagSubPackResponse extends BaseResponse {
    private List<CarDivisionSoft> velreVoSubPackList = new ArrayList<CarDivisionSoft>();

    public List<CarDivisionSoft> getVelreVoSubPackList() {
        return velreVoSubPackList;
    }
}
