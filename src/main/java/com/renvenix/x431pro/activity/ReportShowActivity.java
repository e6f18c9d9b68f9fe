/*
 * Hosts one of several report-related fragments in a single container, choosing which one from the
 * keys present in the launch extras. One branch builds a report itself from JSON, writes it to a
 * PDF, and only then shows the report fragment. Fragments can register a key handler, which gets
 * first chance at key presses, and an activity result handler, which receives activity results. On
 * the special edition, new-session icons are hidden while this activity lives and shown again in
 * onDestroy.
 */
package com.renvenix.x431pro.activity;

import app.util.CommonUtils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.BmsCheckResultFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.EmissionCheckResultFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.ShareSampleDSFragmentInDiag;
import com.renvenix.x431pro.activity.diagnose.fragment.SystemStatusCodeCompareSelectFragment;

import app.core.common.util.ToastUtils;
import app.core.model.vehicle.VehicleInfo;
import app.diag.pro.model.report.info.ReportData;
import app.adas.diag.AppUtils;
import app.adas.diag.AppConfig;
import core.app.pro.base.FragmentKeyHost;
import shared.core.app.listener.ItemClickListener2;

import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告显示界面
 */
public class ReportShowActivity extends BaseActivity implements FragmentKeyHost, ConnectionCallback {
    /**
     * Holds the fragment added by the direct add branches. The replaceFragment branches leave it
     * null.
     */
    public BaseFragment currentFragment = null;
    /**
     * Set by a fragment through setKeyHandler and consulted before the default key handling.
     */
    public FragmentKeyHost.OnKeyHandler keyHandler = null;
    /**
     * When set, receives every activity result in place of the superclass.
     */
    public ActivityResultHandler resultHandler = null;
    /**
     * The running PDF generation of the systemJson branch, disposed in onDestroy.
     */
    private Disposable printDisposable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_remotediag);
        if(AppUtils.isSpecialEdition()){
            hideNewSessionIcons();
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras no fragment is added and the container stays empty.
        if(bundle == null){
            return;
        }
        if (savedInstanceState != null) {
            Fragment restored = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            if (restored != null) {
                // The restored fragment is kept and only its title buttons or header are set again.
                if (restored instanceof ReportShowFragment || restored instanceof BmsCheckResultFragment) {
                    currentFragment = (BaseFragment) restored;
                    showReportTitleButtons();
                } else if (!bundle.containsKey("compare_flag") && bundle.containsKey("common_url")) {
                    // The restored web page gets the same header as on its first start.
                    if (GDApplication.useTitleText) {
                        setTitleText("");
                    } else {
                        setHeadVisibility(View.GONE);
                    }
                }
                return;
            }
        }
        // Keys are tested in order and only the first one present is used. A bundle holding both
        // "compare_flag" and "report_new", for example, opens the compare screen.
        if(bundle.containsKey("compare_flag")){
            currentFragment = new SystemStatusCodeCompareSelectFragment();
            currentFragment.bundle = bundle;
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, currentFragment, "ReportShow").commit();
        } else if(bundle.containsKey("common_url")){
            // The url is copied under "urlkey" before the bundle is passed on. The fragment class
            // comes from the "fragmentName" extra.
            bundle.putString("urlkey", bundle.getString("common_url"));
            replaceFragment(bundle.getString("fragmentName"), bundle, false);
            // When the global useTitleText switch is on, the title text is cleared; otherwise the
            // whole header is hidden.
            if(GDApplication.useTitleText){
                setTitleText("");
            } else {
                setHeadVisibility(View.GONE);
            }
        } else if (bundle.containsKey("systemJson")){
        	    // Vehicle details are built from the "reportJson" and "inputjson" extras, while
        	    // the system list below comes from "systemJson".
        	    VehicleInfo currentVehicle = new VehicleInfo().getWebTechDiagCarInfo(bundle.getString("reportJson"),bundle.getString("inputjson"));
        	
        	    //创建ReportData对象
        	    ReportData mCreatedReport = CommonUtils.createReport(context,null,null,1,currentVehicle);
                String fileName = currentVehicle.getRemote_report_name();
                // The PDF goes into the directory returned by getDirectory(1) and is named after
                // the vehicle's remote report name. A name of "abc" gives that directory plus
                // "/abc.pdf".
                String filePath = AppConfig.getDirectory(1)+ "/"+fileName+".pdf";
                mCreatedReport.setPdfFileName(filePath);
                //解析systemJSON
                String systemData = bundle.getString("systemJson");
             
                ArrayList<BasicSystemStatusBean> mSystemStateBeanList = new ArrayList<BasicSystemStatusBean>();
                JSONArray jsonArray;
                 	try {
						// Each array element must hold a "system" name and a "dtcs" array, and
						// each dtc must hold an id, code, fault_description, status and help.
						// getString and getJSONArray throw on any missing key.
						jsonArray = new JSONArray(systemData);
						for (int i = 0; i < jsonArray.length(); i++) {  
		                    JSONObject job = jsonArray.getJSONObject(i); 
		                  //new bean
		                    BasicSystemStatusBean basicSystemStatusbean = new BasicSystemStatusBean();
		                    basicSystemStatusbean.setSystemName(job.getString("system"));
		                    JSONArray dtcsArray = job.getJSONArray("dtcs");
		                    ArrayList<BasicFaultCodeBean> systemFaultCodeBean = new ArrayList<BasicFaultCodeBean>();
		                    for (int j = 0; j < dtcsArray.length(); j++) {  
		                    	JSONObject dtc = dtcsArray.getJSONObject(j); 
		                    	BasicFaultCodeBean codebean = new BasicFaultCodeBean();
		                    	codebean.setId(dtc.getString("id"));
		                    	// The "code" value becomes the bean's title and
		                    	// "fault_description" becomes its context text.
		                    	codebean.setTitle(dtc.getString("code"));
		                    	codebean.setContext(dtc.getString("fault_description"));
		                    	codebean.setStatus(dtc.getString("status"));
		                    	codebean.setHelp(dtc.getString("help"));
		                    	systemFaultCodeBean.add(codebean);
		                    	// The list is attached inside the dtc loop, so a system whose
		                    	// "dtcs" array is empty never has a fault code list set.
		                    	basicSystemStatusbean.setSystemFaultCodeBean(systemFaultCodeBean);
		                    }
		                    mSystemStateBeanList.add(basicSystemStatusbean);
		                }  
					} catch (JSONException e) {
						// A parse failure ends the loop. Systems added before the bad element are
						// kept, the rest are dropped, and the report is still printed with the
						// partial list.
						e.printStackTrace();
					}
                	
                	// The system list and the web-remote flag set here travel with the report
                	// object into the print observable below.
                	mCreatedReport.setSystemStateBeanList(mSystemStateBeanList);
                	mCreatedReport.setWebRemote(true);

                	//生成PDF文件
                	CommonUtils.createPrintObservable(context, mCreatedReport).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        printDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    	// The report fragment is added only once the print observable emits. The
                    	// emitted Boolean is never inspected, so any emitted value shows the
                    	// fragment, which shows the report made here.
                    	currentFragment = new ReportShowFragment();
                    	Bundle arguments = new Bundle();
                    	arguments.putSerializable("reportInfo", mCreatedReport);
                    	currentFragment.setArguments(arguments);
                    	showReportTitleButtons();
                        getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier,
                        		currentFragment, "ReportShow").commit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown. No fragment is added, so the container
                        // stays empty.
                        e.printStackTrace();
                        ToastUtils.show(context, R.string.diagnose_report_create_pdf_file_err);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        } else if (bundle.containsKey("fromSampleDS")) {
            currentFragment = new ShareSampleDSFragmentInDiag();
            // This fragment, the emission and battery fragments all receive the whole launch
            // bundle as their arguments.
            currentFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, currentFragment, "SampleDS").commit();
        } else if (bundle.containsKey("CheckDataForEP")) {
            currentFragment = new EmissionCheckResultFragment();
            currentFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, currentFragment, "ReportShow").commit();
        } else if(bundle.containsKey("common_fragment")){
            // The fragment class name is the value of the "common_fragment" extra itself.
            replaceFragment(bundle.getString("common_fragment"), bundle, false);
        } else if (bundle.containsKey("report_new")) {
            // Unlike the other direct branches, this fragment is given no arguments.
            currentFragment = new ReportShowFragment();
            showReportTitleButtons();
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, currentFragment, "ReportShow").commit();
        } else if (bundle.containsKey("is_batteryReport")) {
            currentFragment = new BmsCheckResultFragment();
            showReportTitleButtons();
            currentFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, currentFragment, "batteryReport").commit();
        }
    }

    /**
     * The title buttons of a report at the positions the report fragments address (home, exit,
     * print); print asks the fragment shown to print its report.
     */
    private void showReportTitleButtons() {
        setRightMenuButtons(R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag,
                R.drawable.select_right_top_btn_print);
        final ItemClickListener2 titleClick = menuClickListener;
        setMenuClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(int position, View view) {
                if (position == BaseDiagnoseFragment.PRINT_BUTTON && currentFragment instanceof BaseDiagnoseFragment) {
                    ((BaseDiagnoseFragment) currentFragment).onPrintClick();
                } else if (titleClick != null) {
                    titleClick.onItemClick(position, view);
                }
            }
        });
    }

    public static void startNewReport(Context context) {
        Intent intent = new Intent(context, ReportShowActivity.class);
        // onCreate only checks whether "report_new" is present; the value itself is never read.
        intent.putExtra("report_new", true);
        context.startActivity(intent);
    }

    @Override
    public void setKeyHandler(FragmentKeyHost.OnKeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }


    @Override
    public void setResultHandler(ActivityResultHandler handler) {
        this.resultHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A registered handler takes the result on its own; super only sees results when no
        // handler is set.
        if(resultHandler != null){
            resultHandler.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (printDisposable != null) {
            printDisposable.dispose();
        }
        super.onDestroy();
        // Shows the icons that onCreate hid, under the same edition check.
        if(AppUtils.isSpecialEdition()){
            showNewSessionIcons();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key handler that returns true consumes the event. A false return, or no handler at
        // all, falls through to the default handling.
        if(keyHandler != null && keyHandler.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void updateVersion(long currentVersion) {

    }
}
