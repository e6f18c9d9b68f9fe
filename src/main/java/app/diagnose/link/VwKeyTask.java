/*
 * Runs three device-binding network requests in the background and routes their results. Request 1
 * splits the stored adapter serial, signs the device serial, adapter serial and chip ID with the
 * saved token, and fetches a key result; on success it stores the returned random code in the
 * shared device session and in deviceBind, then reports the code and license to callback. Requests
 * 2 and 3 query a sub-serial, from deviceBind or from the shared session, and post a "sub_sn"
 * event on the message bus. deviceBind and callback must be set before the task runs.
 */
package app.diagnose.link;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicDeviceBindBean;

import home.presenter.base.AsyncTaskBase;
import app.network.sign.SignUtils;
import app.network.vwkey.model.VwKeyResult;
import app.core.pro.net.connector.action.VwKeyService;
import app.adas.diag.StringUtils;
import app.core.pro.widget.dialog.LoadingDialog2;

import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import events.bus.EventMessage;
import events.bus.MessageBus;

import java.util.HashMap;

public class VwKeyTask extends AsyncTaskBase {
    public Context context;
    public VwKeyService vwKeyService;
    public Callback callback;
    public BasicDeviceBindBean deviceBind;

    public VwKeyTask(Context context){
        super(context);
        this.context = context;
        vwKeyService = new VwKeyService(context);
        PrefsHelper.getInstance(context);
    }

    @Override
    public Object doInBackground(int requestCode) throws RequestException {
        BasicDeviceBindBean deviceBind;
        // Dispatches on requestCode; any code other than 1, 2 or 3 returns null.
        switch (requestCode) {
            case 1:
                deviceBind = this.deviceBind;
                // 前12位为接头序列号，其余为芯片ID
                String partSn = deviceBind.getAdpterSN();
                deviceBind.setAdpterSN(partSn.substring(0, 12));
                deviceBind.setChipId(partSn.substring(12, partSn.length()));
                VwKeyService vwService = vwKeyService;
                String deviceSN = deviceBind.getDeviceSN();
                String adpterSN = deviceBind.getAdpterSN();
                String chipId = deviceBind.getChipId();
                // 没有配置地址时使用默认地址
                String configUrl = vwService.urlManager.getUrl("getVwKey");
                String url = TextUtils.isEmpty(configUrl) ? "https://api.service.example/rest/syscode/getVwKey.json?" : configUrl;
                RequestParams params = new RequestParams(null);
                HashMap<String, String> signMap = new HashMap<>();
                String userId = PrefsHelper.getInstance(vwService.context).getString("user_id");
                String token = PrefsHelper.getInstance(vwService.context).getString("token");
                signMap.put("obdSN", deviceSN);
                signMap.put("vwkeycoperSN", adpterSN);
                signMap.put("chipId", chipId);
                // The signature covers only the three device fields; the user id is sent as cc
                // outside the signed map.
                String sign = SignUtils.sign(token, signMap);
                params.put("obdSN", deviceSN);
                params.put("vwkeycoperSN", adpterSN);
                params.put("chipId", chipId);
                params.put("cc", userId);
                params.put("sign", sign);
                String json = vwService.httpClient.request(url, params);
                // An empty body or "{}" yields null, which onSuccess reports as code 1005.
                return !StringUtils.isEmpty(json) && !json.equals("{}") ? (VwKeyResult) vwService.parseObject(json, VwKeyResult.class) : null;
            case 2:
                deviceBind = this.deviceBind;
                // Passes the random code held in deviceBind, which request 1 sets on success, so
                // request 1 must have completed first.
                return vwKeyService.querySubSn(deviceBind.getDeviceSN(),
                        deviceBind.getAdpterSN(),
                        deviceBind.getRandomCode(), 1);
            case 3:
                // Reads the serial, sub serial and random code from the shared DiagnoseCallback
                // session rather than deviceBind, and passes 2 instead of 1 as the last argument.
                return vwKeyService.querySubSn(DiagnoseCallback.deviceSession.getSerialNum(),
                        DiagnoseCallback.deviceSession.getSubSn(),
                        DiagnoseCallback.deviceSession.getRandCode(), 2);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The loading dialog is closed for every request code before results are handled.
        LoadingDialog2.dismiss(context);
        if (requestCode == 1) {
            VwKeyResult vwKeyResult = (VwKeyResult) result;
            if (vwKeyResult != null){
                // The random code is saved only when non-empty, while the callback receives the
                // result code as text either way.
                if(!StringUtils.isEmpty(vwKeyResult.getVwkeyRndCode())) {
                    DiagnoseCallback.deviceSession.setCopySn(vwKeyResult.getVwkeycoperSN(),vwKeyResult.getVwkeyRndCode());
                    this.deviceBind.setRandomCode(vwKeyResult.getVwkeyRndCode());
                }
                ((DiagnoseCallback.ResultHandler)this.callback).onResult(vwKeyResult.getCode()+"",  vwKeyResult.getLicense());
            }else{
                ((DiagnoseCallback.ResultHandler)this.callback).onResult("1005",null);
            }
        }else if(requestCode == 2){
            VwKeyResult vwKeyResult = (VwKeyResult) result;
            // Request 2 posts only when the server code is "0", while request 3 below posts any
            // non-null result.
            if(vwKeyResult != null && vwKeyResult.getCode() == 0){
                EventMessage msg = new EventMessage("sub_sn",800);
                msg.data = vwKeyResult;
                MessageBus.getInstance().post(msg);
            }
        }else if(requestCode == 3) {
            VwKeyResult vwKeyResult = (VwKeyResult) result;
            if(vwKeyResult == null)
                return;
            EventMessage msg = new EventMessage("sub_sn",800);
            msg.data = vwKeyResult;
            MessageBus.getInstance().post(msg);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        LoadingDialog2.dismiss(context);
        // Only request 1 reports failure, as 1005, the same code used for a null result; failures
        // of 2 and 3 only close the dialog.
        if (requestCode == 1) ((DiagnoseCallback.ResultHandler)this.callback).onFailed(1005);
    }

    /**
     * Declares nothing; the object stored in callback must also be a
     * DiagnoseCallback.ResultHandler, since results are delivered through that cast.
     */
    public static interface Callback {
    }
}
