/*
 * Shows a five-column grid of reset functions built from a JSON configuration stored in
 * preferences under "reset_configration". On resume, stored JSON is parsed into ResetItem entries
 * and handed to the adapter. If nothing is stored, a loading dialog appears and request 50005
 * fetches the configuration in the background using the saved heavy-duty serial number and
 * language code. Both success and failure post message 1001, whose handler dismisses the dialog
 * and rebuilds the screen from preferences alone. onCreateFragmentView must run before
 * onActivityCreated and onResume, which use the views it looks up.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.adapter.MoreAdapter;
import com.google.gson.Gson;

import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.common.util.LogUtil;
import app.device.env.FeatureFlags;
import app.diagnose.link.MoreItemClickListener;
import common.core.app.model.home.bean.HotPicture;
import common.core.app.model.home.bean.HotPictureResponse;
import app.platform.main.data.model.ResetItem;
import common.core.app.model.reset.request.ResetDataRequester;
import app.core.pro.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class CarIconFragmentForResetForHD extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    public RecyclerView moreRecyclerView;
    public List<ResetItem> resetList = new ArrayList<>();
    public ResetDataRequester resetRequester;
    public MoreAdapter adapter;
    public TextView tv_nonet;
    /**
     * A Handler built without a looper argument binds to the thread that creates the fragment, so
     * message 1001 is handled there rather than on the request's background thread.
     */
    public android.os.Handler handler=new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1001){
                LoadingDialog2.dismiss(CarIconFragmentForResetForHD.this.mContext);
                String serverJson_reset=msg.obj instanceof String ? (String) msg.obj : PrefsHelper.getInstance(mContext).getString("reset_configration", "");
                LogUtil.d("dev", StringUtils.concat("setData.serverJson_reset=", serverJson_reset));
                // A configuration passed with the message is used directly; otherwise preferences
                // are reread, and if they hold nothing the no-network text replaces the grid.
                if(TextUtils.isEmpty(serverJson_reset)){
                    tv_nonet.setVisibility(View.VISIBLE);
                    moreRecyclerView.setVisibility(View.GONE);
                }else {
                    tv_nonet.setVisibility(View.GONE);
                    moreRecyclerView.setVisibility(View.VISIBLE);
                    HotPictureResponse jsonBean = new Gson().fromJson(serverJson_reset, HotPictureResponse.class);
                    LogUtil.d("dev", "jsonBean=" + jsonBean);
                    // The list is cleared in place because the adapter was constructed with this
                    // same instance.
                    if(resetList==null){
                        resetList=new ArrayList<ResetItem>();
                    }else {
                        resetList.clear();
                    }
                    // Each HotPicture becomes one ResetItem, so a response with three pictures
                    // yields three grid cells.
                    for(int i=0;i<jsonBean.getHotPictures().size();i++){
                        resetList.add(new ResetItem(((HotPicture) jsonBean.getHotPictures().get(i)).getFunctionName(),((HotPicture) jsonBean.getHotPictures().get(i)).getPicUrl(),((HotPicture) jsonBean.getHotPictures().get(i)).getPicTitle(),((HotPicture) jsonBean.getHotPictures().get(i)).getLinkUrl(),1));
                    }
                    LogUtil.d("dev", StringUtils.newBuilder("resetList=").append(resetList).toString());
                    adapter.updateData(resetList);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.diagnose_reset_title);
        resetRequester = new ResetDataRequester(this.mContext);
        adapter = new MoreAdapter(R.layout.item_home_more, this.resetList, this.mContext);
        // The span count is fixed at five columns in every orientation.
        this.moreRecyclerView.setLayoutManager(new GridLayoutManager(this.mContext, 5));
        this.moreRecyclerView.setAdapter(this.adapter);
        // Taps on grid cells go through MoreItemClickListener, not through this fragment's
        // AdapterView callbacks.
        this.adapter.setOnItemClickListener(new MoreItemClickListener(this));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Every orientation value falls through to default, so this always just calls the
        // superclass.
        switch (getResources().getConfiguration().orientation) {
            case 1:
            default:
                super.onConfigurationChanged(newConfig);
        }
    }

    public void onResume() {
        super.onResume();
        setEnableMultitasking(true);
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        String serverJson_reset=PrefsHelper.getInstance(mContext).getString("reset_configration", "");
        LogUtil.d("dev", StringUtils.concat("setData.serverJson_reset=", serverJson_reset));
        // A missing key reads as the "" default and is treated the same as an empty stored value.
        // Either case triggers a network fetch.
        if(TextUtils.isEmpty(serverJson_reset)){
            LoadingDialog2.show(mContext);
            request(50005);
        }else {

            tv_nonet.setVisibility(View.GONE);
            moreRecyclerView.setVisibility(View.VISIBLE);
            HotPictureResponse jsonBean = new Gson().fromJson(serverJson_reset, HotPictureResponse.class);
            LogUtil.d("dev", "jsonBean=" + jsonBean);
            if(resetList==null){
                resetList=new ArrayList<ResetItem>();
            }else {
                resetList.clear();
            }
            for(int i=0;i<jsonBean.getHotPictures().size();i++){
                resetList.add(new ResetItem(((HotPicture) jsonBean.getHotPictures().get(i)).getFunctionName(),((HotPicture) jsonBean.getHotPictures().get(i)).getPicUrl(),((HotPicture) jsonBean.getHotPictures().get(i)).getPicTitle(),((HotPicture) jsonBean.getHotPictures().get(i)).getLinkUrl(),1));
            }
            LogUtil.d("dev", StringUtils.newBuilder("resetList=").append(resetList).toString());
            adapter.updateData(resetList);
        }
        // The switch has no statements, so orientation has no effect here.
        switch (getResources().getConfiguration().orientation) {
            case 1:
            default:
        }
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        // Casting null does not throw, so the null check after the cast still handles a missing
        // result.
        HotPictureResponse jsonBean= (HotPictureResponse) result;
        if(result==null){
            handler.sendEmptyMessage(1001);
            return;
        }
        switch (requestCode) {
            case 50005:
                // Only a response with code 0 is saved. Message 1001 is still sent for any other
                // code, so the dialog is dismissed and the screen shows whatever preferences
                // already hold.
                if(jsonBean.getCode()==0){
                    LogUtil.d("dev", "获取服务器【特殊功能】 成功 非空");
                    // The response is serialized back to JSON so that onResume and the handler can
                    // parse it with the same code path next time.
                    String jsonString = new Gson().toJson(result);
                    if(!GDApplication.disableLocalCache){
                        PrefsHelper.getInstance(this.mContext).putString("reset_configration", jsonString);
                    }else {
                        handler.sendMessage(handler.obtainMessage(1001, jsonString));
                        break;
                    }
                }
                handler.sendEmptyMessage(1001);
                break;
            default:
                super.onSuccess(requestCode, result);
                break;
        }
    }
    /**
     * This runs off the main thread for request(50005). Other request codes go to the base class.
     */
    public Object doInBackground(int requestCode) throws RequestException {
        switch (requestCode) {
            case 50005:
                String serialNo = PrefsHelper.getInstance(this.mContext).getString("heavydutySerialNo");
                String languageCode = FeatureFlags.getLanguageCode();
                // The result of this call arrives in onSuccess as the object that is cast to
                // HotPictureResponse.
                return this.resetRequester.requestResetConfig(serialNo, languageCode);
            default:
                return super.doInBackground(requestCode);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.other_activity_for_hdpro, container, false);
        moreRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_more);
        tv_nonet= (TextView) contentView.findViewById(R.id.reset_nonet);
        return contentView;
    }
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root view, so touches landing on empty space
        // do not reach views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Posting 1001 on failure is what dismisses the loading dialog shown in onResume.
     */
    public void onFailure(int requestCode, int errorCode, Object message) {
        super.onFailure(requestCode, errorCode, message);
        switch (requestCode){
            case 50005:
                handler.sendEmptyMessage(1001);
                break;
        }
    }
    /**
     * Grid clicks are routed through the listener set in onActivityCreated, so this callback does
     * nothing.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

}
