/*
 * Confirm action of a dialog that removes a car icon entry. On confirm it flags the fragment for
 * refresh, removes every name in the list (which must hold strings) and then the car's own name
 * under its package id, and deletes the icon file. Online, it reloads through switchDataMode
 * unless area arguments were handled or heavy-duty data is ready, in which case loadData runs;
 * offline, it asks the icon loader to refresh instead. Cancel does nothing.
 */
package app.diagnose.link;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;
import app.launch.pro.utils.file.AdasFileIo;
import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;

import java.util.List;

public class CarIconSaveTask extends ActionDialog{
    
    public final CarIconFragmentForAll activityFragment;
    public final List carList;
    public final CarIcon carInfo;
    
    @Override
    public void onCancel(){
    }
    
    public CarIconSaveTask(CarIconFragmentForAll fragment, List list, CarIcon carInfo){
        activityFragment = fragment;
        carList = list;
        this.carInfo = carInfo;
    }
    
    @Override
    public void onConfirm(){
        activityFragment.pendingRefresh = true;
        for(String str : (List<String>) carList)
            activityFragment.carDataManager.removeEntry(carInfo.softPackageId, str);
        AdasFileIo.delete(carInfo.icon);
        activityFragment.carDataManager.removeEntry(carInfo.softPackageId, carInfo.name);
        if(AppUtils.isOnline(activityFragment.getActivity())){
            boolean res = activityFragment.areaArgHandled || activityFragment.heavydutyReady;
            if(!res) {
                activityFragment.switchDataMode();
            } else{
                activityFragment.loadData();
            }
        } else{
            CarIconLoader.getInstance(activityFragment.getActivity()).requestIconRefresh();
        }
    }
}
