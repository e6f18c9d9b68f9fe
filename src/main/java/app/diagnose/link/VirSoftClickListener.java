/*
 * Opens a tapped virtual diagnosis soft. If the local database holds that package for the device's
 * serial number, it sets the global vir_HD_SoftID from the virtual id, looks up the matching icon
 * path and opens the soft version screen. Otherwise it shows the download prompt with the soft's
 * name. position indexes softList directly, so it must be the same list the adapter displays.
 */
package app.diagnose.link;

import android.view.View;
import android.widget.EditText;

import app.module.hdpro.model.VirtualVelreVo;
import app.adas.diag.AppUtils;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.adas.diag.model.CarIcon;
import app.core.pro.util.serial.db.SerialDataManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import java.util.List;

public class VirSoftClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final CarIconFragmentForHDPRO hdFragment;
    private final List softList;

    public VirSoftClickListener(CarIconFragmentForHDPRO fragment, List list) {
        this.hdFragment = fragment;
        this.softList = list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EditText searchEditText = hdFragment.searchEditText;
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
        DiagnoseDatabase db = DiagnoseDatabase.getInstance(hdFragment.mContext);
        String serialNo = AppUtils.getSerialNo(hdFragment.getActivity());
        // The check is keyed by serial number and package id, so the same package installed under
        // another serial number counts as absent.
        if (db.hasSoft(serialNo, ((VirtualVelreVo) softList.get(position)).getVirSoftPackageId())) {
            // substring(2) drops the first two characters of the virtual id, and only the rest
            // goes to intPackLength; the global is set before openSoftVersion is called.
            DiagnoseConstants.vir_HD_SoftID = ByteHexHelper.bytesToHexString(ByteHexHelper.intPackLength(((VirtualVelreVo) softList.get(position)).getVirtualId().substring(2)));
            // Looked up by a freshly read serial number and the package id, with null as the third
            // argument.
            CarIcon iconPath = SerialDataManager.getInstance(hdFragment.mContext).daoSession.carIconDao.findCar(
                AppUtils.getSerialNo(hdFragment.getActivity()),
                ((VirtualVelreVo) softList.get(position)).getVirSoftPackageId(), null);
            hdFragment.openSoftVersion(iconPath, ((VirtualVelreVo) softList.get(position)).getVirtualId(), ((VirtualVelreVo) softList.get(position)).getVirSoftName());
        } else {
            hdFragment.showUpdateDialog(hdFragment.getActivity(), R.string.vinscan_download_tip, ((VirtualVelreVo) softList.get(position)).getVirSoftName());
        }
    }
}
