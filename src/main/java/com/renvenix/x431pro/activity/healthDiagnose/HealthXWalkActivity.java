/*
 * Hosts a landscape WebView that shows a vehicle health-check or report page and bridges it to the
 * native diagnose flow. parseIntent reads the launch extras into fields such as usage, diagId,
 * token and reportMode, sets the title and menu, then calls loadPage, which picks a POST, a GET
 * with a query string, or the plain URL. Page JavaScript calls JsBridge to unhide the home button
 * or to hand back a command; commands 6 and 7 start a plate scan whose result comes back through
 * onActivityResult into handleScanResult. File and photo requests from the page are parked in the
 * upload callbacks and answered through deliverFileChooserResult. The exit dialog finishes the
 * activity and either returns to the running diagnose screen or reports back through
 * HealthDiagManager.
 */
package com.renvenix.x431pro.activity.healthDiagnose;

import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.device.env.FeatureFlags;
import app.adas.diag.AppUtils;
import app.core.main.helper.CameraHelper;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.flow.HealthDiagManager;
import shared.core.app.listener.ItemClickListener2;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.ui.health.DownloadHandler;
import app.core.main.ui.health.PhotoPickCallback;
import app.core.main.ui.media.image.picker.PhotoPicker;
import app.core.main.ui.plate.PlateImageUploader;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.util.CommonUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.im.fragment.WebViewFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthXWalkActivity extends BaseActivity {

    /**
     * Request code answered in onActivityResult by resolving the picked file to a file Uri for the
     * page's chooser callback.
     */
    private static final int PICK_FILE_REQUEST = 2;
    
    private static final String TAG = "HealthWeb";
    public PageWebClient webClient;
    public WebView webView;
    public WebSettings webSettings;
    /**
     * Page address from the intent; loadPage may rewrite it in place by appending a query string.
     */
    public String pageUrl = "";
    /**
     * Home page address reported by the page through JsBridge.setMessage; the home menu button
     * loads it when set and otherwise falls back to pageUrl.
     */
    public String jsUrl;
    public ProgressBar progressBar = null;
    public Context context2;

    /**
     * Title string resource, chosen in parseIntent from the usage value.
     */
    public int titleResId2 = R.string.health_btn_diagnose;
    /**
     * Usage code from the intent; it picks the title, the menu buttons, the load method in
     * loadPage and which HealthDiagManager callback runs when the page finishes.
     */
    public String usage = "0";
    public String diagId;
    public String token;
    public String vinCode;
    public String userId;
    public String serialNo;
    public String diagDate;

    public String mobile;
    /**
     * if true, SSL errors are ignored and the page keeps loading
     */
    public boolean ignoreSslErrors = false;

    public boolean demoReport = false;
    /**
     * True when the intent asks for a report; loadPage then posts urlParameter instead of building
     * a GET query.
     */
    public boolean reportMode = false;
    public boolean diagnoseFlow = false;
    /**
     * The exit confirmation dialog; showConfirmDialog dismisses any earlier one before creating a
     * new one, so at most one is held.
     */
    public MessageDialog loadingDialog;

    /**
     * When false in usage 101 mode, the home menu button stays hidden until the page reports a URL
     * through JsBridge.setMessage.
     */
    public boolean loginSuccessLogic = false;

    /**
     * Target file of the last camera capture, set in showImageSourceDialog and read when the photo
     * result arrives in onActivityResult.
     */
    public String photoPath;
    /**
     * Pending single-file chooser callback from openFileChooser, answered and cleared in
     * deliverFileChooserResult.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file chooser callback from onShowFileChooser, answered and cleared in
     * deliverFileChooserResult.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    public CameraHelper imagePicker;
    /**
     * Form-encoded body for the POST requests, built in parseIntent for reports or in loadPage for
     * usage 2; string concatenation renders any null field as the text null.
     */
    public String urlParameter;
    /**
     * Directory for camera captures, set each time showImageSourceDialog runs.
     */
    public String imageCacheDir;


    /**
     * Moves progress updates from the WebView callbacks onto the main thread's message queue.
     */
    public final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // What 0 comes from onPageStarted, 1 from onPageFinished and 2 from onProgressChanged
            // with the percentage boxed in obj, matching the bar's maximum of 100.
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    progressBar.setVisibility(View.GONE);
                    break;

                case 2:
                    progressBar.setProgress((int) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showImIcon = false;
        context2 = this;
        setContentView(R.layout.layout_denso_xwalk_activity);
        // Reset on every creation, so SSL errors fall through to the superclass handling unless
        // the field is changed later.
        ignoreSslErrors = false;
        // Hardware acceleration is requested for the window hosting the WebView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // A fresh VmPolicy builder is built and installed on API 18 and above.
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The client is kept in a field so the page events it receives drive messageHandler.
        webClient = new PageWebClient();
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        progressBar.setMax(100);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ChromeClient());
        // The settings object is kept in a field so the device checks below can adjust zoom after
        // the general setup.
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true); //本行代码很关键，有缩放功能  
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setGeolocationEnabled(true);
        // App cache limit in bytes: 20971520 is 20 × 1024 × 1024, or 20 MiB.
        webSettings.setAppCacheMaxSize(20971520);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network even though the app cache and DOM
        // storage are enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Text zoom is fixed at 100 percent here; the device checks below may replace it with 120
        // or 90.
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is turned on only when the installed app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // File-URL pages may not reach other origins or other file URLs; file access itself stays
        // on for the chooser and content URIs.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Downloads started by the page are handed to DownloadHandler rather than handled by the
        // WebView.
        webView.setDownloadListener(new DownloadHandler(this));
        // 按设备型号调整页面缩放
        if (!FeatureFlags.isRestricted() && ! FeatureFlags.isSpecialBuild()) {
            // Models are matched by substring of Build.MODEL; for example a model containing the
            // first name gets 120 percent text and a wide viewport, while other models follow
            // GDApplication.supportHighResolution.
            if (Build.MODEL.contains("KOB2-AL00HN")) {
                webSettings.setUseWideViewPort(true);
                webSettings.setTextZoom(120);
            } else if (Build.MODEL.contains("X-431 PRO3 V5.0") || Build.MODEL.contains("AI System CN P10")) {
                webSettings.setUseWideViewPort(true);
                webSettings.setTextZoom(90);
            } else {
                if (GDApplication.supportHighResolution) {
                    webSettings.setUseWideViewPort(true);
                } else {
                    webSettings.setUseWideViewPort(false);
                }
            }
        } else {
            // Restricted or special builds always use a wide viewport and keep the default text
            // zoom of 100.
            webSettings.setUseWideViewPort(true);
        }

        // JS 调用的接口对象
        webView.addJavascriptInterface(new JsBridge(), "YuanZhengHealthDiagnose");
        // Set before parseIntent so that showConfirmDialog takes the diagnose-flow branch for
        // normal launches.
        diagnoseFlow = true;
        // parseIntent also loads the page, so every WebView setting above must already be applied.
        parseIntent(getIntent());
        // Created after the first load; it is used only once the page asks for a file or photo.
        if (null == imagePicker) {
            imagePicker = new CameraHelper(context2, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press, not its release, is handled here; other keys go to the
        // superclass.
        boolean downCode = (keyCode == KeyEvent.KEYCODE_BACK);
        boolean action = event.getAction() == KeyEvent.ACTION_DOWN;
        if (downCode & action) {
            // A repeat press that CommonUtils.isDuplicateClick flags is swallowed so a double tap
            // does not both go back and open the exit dialog.
            if (CommonUtils.isDuplicateClick(500, 9025)) {
                return true;
            }
            // Back walks the page history first; only when there is none left does it ask to exit.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            showExitConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the launch or new intent into the fields, then sets the title, loads the page and
     * builds the title-bar menu; it is called from onCreate and onNewIntent.
     */
    public final void parseIntent(Intent intent) {
        // The home-page launch fixes usage to 101, clears the diagnose identifiers and treats the
        // user as logged in.
        if (intent.hasExtra("isDensoHomePage")) {
            pageUrl = intent.getStringExtra("densoNewUiHomeUrl");
            jsUrl = pageUrl;
            mobile = intent.getStringExtra("mobile");
            titleResId2 = R.string.health_btn_diagnose;
            LogUtil.info(TAG, "isDensoHomePage url:" + pageUrl + " mobile:" + mobile);
            reportMode = false;
            diagId = null;
            token = null;
            vinCode = null;
            usage = "101";
            // Logged in, so the home menu button stays visible in the usage 101 menu below.
            loginSuccessLogic = true;

        } else {

            // Without extras none of the fields are touched and the previous values are reused for
            // loading.
            Bundle b = intent.getExtras();
            if (b != null) {
                // Post-login launch: only usage, the login flag and the check URL are read.
                if (b.containsKey("isNewHomePageLoginSuccessLogic")) {
                    usage = b.getString("usage");
                    loginSuccessLogic = b.getBoolean("isNewHomePageLoginSuccessLogic");
                    pageUrl = b.getString("web_denso_check_url");

                } else if (b.containsKey("isReportShow") && b.getBoolean("isReportShow")) {
                    // Report launch: the identifiers are read from report-specific keys and packed
                    // into urlParameter for loadPage to post.
                    reportMode = true;
                    pageUrl = b.getString("web_denso_report_url");
                    vinCode = b.getString("web_denso_report_vin");
                    serialNo = b.getString("web_denso_report_sn");

                    diagId = b.getString("web_denso_report_diag_id");
                    token = b.getString("token24");
                    userId = b.getString("user_id");
                    diagDate = b.getString("diag_date");

                    urlParameter = "vin_code=" + vinCode + "&diag_id=" + diagId + "&diag_date=" + diagDate + "&serial_no=" + serialNo + "&user_id=" + userId + "&token=" + token;
                    // Demo reports skip the POST in loadPage and load pageUrl directly.
                    if (b.containsKey("isDemoReport")) {
                        demoReport = b.getBoolean("isDemoReport");
                    }
                    LogUtil.info(TAG, "进入WEB_REPORT_URL:" + pageUrl + " urlParameter:" + urlParameter);
                } else {
                    // Default check launch; each identifier is copied only when its key is
                    // present, so values from an earlier intent survive a missing key.
                    pageUrl = b.getString("web_denso_check_url");
                    usage = b.getString("usage");
                    // Title by usage: usage 1 gives the repair title, a hybrid usage the
                    // quick-diagnose title, usage 3 the daily-record title, and anything else the
                    // diagnose title.
                    if (HealthDiagManager.instance.isUsage1(usage)) {
                        titleResId2 = R.string.health_btn_repair;
                    } else if (HealthDiagManager.instance.isHybridUsage(usage)) {
                        titleResId2 = R.string.health_btn_quick_diagnose;
                    } else if (HealthDiagManager.instance.isUsage3(usage)) {
                        titleResId2 = R.string.health_btn_daily_record;
                    } else {
                        titleResId2 = R.string.health_btn_diagnose;
                    }
                    if (b.containsKey("diag_id")) {
                        diagId = b.getString("diag_id");
                    }

                    if (b.containsKey("token24")) {
                        token = b.getString("token24");
                    }
                    if (b.containsKey("vin_code")) {
                        vinCode = b.getString("vin_code");
                    }
                    if (b.containsKey("user_id")) {
                        userId = b.getString("user_id");
                    }
                    if (b.containsKey("serial_no")) {
                        serialNo = b.getString("serial_no");
                    }
                    if (b.containsKey("diag_date")) {
                        diagDate = b.getString("diag_date");
                    }
                }
            }

        }
        LogUtil.info(TAG, "HealthXWalkActivity 进入WEB_URL:" + pageUrl +

                " USAGE：" + usage +
                " diag_id:" + diagId +
                " vin_code:" + vinCode +
                " user_id:" + userId +
                " token:" + token +
                " diag_date:" + diagDate);

        // Title is applied before the load starts so it matches the chosen usage.
        setTitle(titleResId2);
        // The page load starts before the menu is built; menu clicks read jsUrl and pageUrl only
        // when tapped.
        loadPage();
        if (usage.equalsIgnoreCase("101")) {//usage=101诊断首页入口
            //右侧切换图标 添加健康电子检点首页和诊断
            showTitleMenuButtons(new int[]{R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag});
            if (!loginSuccessLogic) {//登录前隐藏电子检点首页切换按钮
                setRightIconsVisible(false, new int[]{0});
            }
            // Position 0 is the home button and position 1 the exit button, matching the icon
            // array order.
            setMenuClickListener(new ItemClickListener2() {
                @Override
                public void onItemClick(int position, View v) {
                    switch (position) {
                        case 0:
                            // Goes to the home URL reported by the page when known, otherwise
                            // reloads pageUrl as left by loadPage.
                            webView.loadUrl(!TextUtils.isEmpty(jsUrl) ? jsUrl : pageUrl);
                            break;
                        case 1:
                            requestExit(HealthXWalkActivity.this);
                            break;
                    }
                }
            });
        } else {
            // Every usage other than 101 gets a single exit button, so any position asks to exit.
            showTitleMenuButtons(new int[]{R.drawable.select_right_top_btn_exit_diag,});
            setMenuClickListener(new ItemClickListener2() {
                @Override
                public void onItemClick(int position, View v) {
                    requestExit(HealthXWalkActivity.this);
                }
            });
        }
    }

    /**
     * Picks how to open pageUrl: report mode posts urlParameter unless it is a demo; otherwise,
     * when diagId, token and vinCode are all set, usage 2 posts the fields, usage 3 loads the
     * plain URL and any other usage appends them as a query; when any of the three is missing, the
     * plain URL is loaded.
     */
    public void loadPage() {
        LogUtil.info(TAG, "--startLoadUrl--isReportShow:" + reportMode);
        if (reportMode) {
            LogUtil.info(TAG, "--loadUrl url:" + pageUrl + " isDemoReport:" + demoReport);
            // Demo reports fall through to the plain loadUrl below.
            if (!demoReport) {
                webView.postUrl(pageUrl, urlParameter.getBytes());
                return;
            }
        } else {
            if (!TextUtils.isEmpty(diagId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(vinCode)) {
                // Usage 2 posts a body; the POST body bytes use the platform default charset of
                // getBytes.
                if (("2").equalsIgnoreCase(usage)) {
                    urlParameter = "vin_code=" + vinCode + "&serial_no=" + serialNo + "&diag_id=" + diagId + "&diag_date=" + diagDate + "&user_id=" + userId + "&token=" + token;
                    LogUtil.info(TAG, "--电子检点postUrl--urlParameter:" + urlParameter);
                    webView.postUrl(pageUrl, urlParameter.getBytes());
                    return;
                } else if (!("3").equalsIgnoreCase(usage)) {
                    // For usage "0" the URL P becomes
                    // P?vin_code=V&serial_no=S&diag_id=D&user_id=U&token=T; diag_date is not sent
                    // in this form.
                    pageUrl = pageUrl + "?vin_code=" + vinCode + "&serial_no=" + serialNo + "&diag_id=" + diagId + "&user_id=" + userId + "&token=" + token;
                }
                LogUtil.info(TAG, "usage:" + usage + "------loadUrl------:" + pageUrl);
            }
        }

        // Reached for demo reports, usage 3, other usages after the query is added, and whenever
        // an identifier is missing.
        webView.loadUrl(pageUrl);
    }

    /**
     * Answers whichever chooser callback the page left pending and then clears both, so a later
     * chooser request starts with no stale callback.
     */
    public final void deliverFileChooserResult(Uri result) {
        try {
            // A missing result is sent as an empty Uri so the page always gets an answer,
            // including on cancel or a failed pick.
            if (null == result) {
                result = Uri.parse("");
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{result});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Cleared in finally so even a throwing callback is not answered twice.
            uploadMessage = null;
            uploadMessageArray = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity re-reads the extras and reloads the page.
        parseIntent(intent);
    }

    /**
     * Opens the URL in an outside activity that can browse; startActivity throws
     * ActivityNotFoundException when nothing handles it.
     */
    public final void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Handles the file pick, the camera capture and the plate scan; any exception is caught and
     * logged so a bad result cannot crash the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case PICK_FILE_REQUEST:
                    Uri result = null;
                    try {
                        if (resultCode == RESULT_OK && data != null) {
                            // The picked content Uri is resolved to a file path by imagePicker and
                            // turned into a file Uri; any failure leaves result null, which
                            // becomes an empty Uri.
                            result = Uri.fromFile(new File(imagePicker.resolvePath(this, data.getData())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliverFileChooserResult(result);
                    break;
                // Camera result: photoPath from showImageSourceDialog is handed to a PhotoPicker
                // whose PhotoPickCallback receives the result code.
                case 1:/*照片*/
                    String photoPath = this.photoPath;
                    PhotoPicker photoPicker = new PhotoPicker(context2);
                    photoPicker.callback = new PhotoPickCallback(this, photoPath, resultCode);
                    photoPicker.imagePath = photoPath;
                    photoPicker.start(10316, false);
                    break;
                // Same request code that JsBridge.setResult uses when it starts the scan for
                // commands 6 and 7.
                case 4881:
                    handleScanResult(resultCode, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the plate scan; the first argument is compared to RESULT_OK and RESULT_CANCELED, and
     * onActivityResult passes the result code in it.
     */
    public final void handleScanResult(int requestCode, Intent data) {
        // Clears the DiagnoseFlow callback before branching on the outcome.
        DiagnoseFlow.getInstance().callback = null;
        // With RESULT_OK the plate in the "result" extra decides the path; RESULT_CANCELED clears
        // the stored plate, and any other code changes nothing.
        if (requestCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String plateNo = bundle.getString("result");
            // The plate is stored globally before validation; an invalid plate is cleared again
            // below.
            DiagnoseConstants.LICENSEPLATE = plateNo;
            if (!CommonUtils.isEmptyOrNullText(plateNo)) {
                // Valid plate: the photo path is stored, the photo uploaded if a path exists, the
                // plate recorded, and a search started with a loading dialog.
                if (CommonUtils.isValidPlate(plateNo)) {
                    DiagnoseConstants.LICENSEPLATE_PIC_PATH = bundle.getString("resultPath");
                    LogUtil.debug("XEE","拍车牌:" + plateNo + " 车牌路径:" + DiagnoseConstants.LICENSEPLATE_PIC_PATH);
                    if (!TextUtils.isEmpty(DiagnoseConstants.LICENSEPLATE_PIC_PATH)) {
                        PlateImageUploader plateImageUploader = new PlateImageUploader(HealthXWalkActivity.this);
                        plateImageUploader.upload(DiagnoseConstants.LICENSEPLATE_PIC_PATH, plateNo);
                    }
                    // The plate is recorded under the "plate_list" key.
                    AppUtils.recordPlate(HealthXWalkActivity.this, plateNo, "plate_list");
                    LoadingDialog2.show(context2);
                    // The search runs in the main activity held by RemoteSessionManager; this
                    // activity stays open until the callback hides the dialog.
                    DiagnoseFlow.getInstance().startSearch((MainActivity) RemoteSessionManager.getInstance().mainActivity, DiagnoseConstants.LICENSEPLATE, 30, new CommonCallback() {
                        @Override
                        public void onResult(int flag) {
                            LoadingDialog2.hide(context2);
                            finish();
                        }
                    });
                } else {
                    // Invalid plate: the user is told to enter a plate and the activity stays open
                    // for another try.
                    ToastUtils.showToast(HealthXWalkActivity.this, context2.getString(R.string.input_plate_number_tip));
                    DiagnoseConstants.LICENSEPLATE = "";
                }
            } else {
                // No plate read: the search starts with the auto-diagnose fragment name and this
                // activity closes at once without waiting.
                DiagnoseFlow.getInstance().startSearch((MainActivity) RemoteSessionManager.getInstance().mainActivity, DiagnoseFlow.autoDiagnoseFragmentName, 30);
                finish();
            }
        } else if (requestCode == RESULT_CANCELED) {
            // Cancel clears both the global plate and the one held by DiagnoseFlow.
            DiagnoseConstants.LICENSEPLATE = "";
            DiagnoseFlow.getInstance().plateNumber = "";
        }
    }

    /**
     * Routes the page's file requests to the image source dialog, its load progress to
     * messageHandler and its location requests to WebViewFragment.askForLocation.
     */
    public class ChromeClient extends WebChromeClient {

        public ChromeClient() {
            super();
        }

        /**
         * The callback is parked in uploadMessageArray and answered later by
         * deliverFileChooserResult.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;
            showImageSourceDialog();
            // Returning true tells the WebView the request is handled, so the callback must be
            // answered later, even with an empty Uri on cancel.
            return true;
        }

        /**
         * Single-file variant; the callback goes to uploadMessage and is answered the same way.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            super.openFileChooser(filePathCallback, acceptType, capture);
            uploadMessage = filePathCallback;
            showImageSourceDialog();
        }

        /* 页面加载进度 */
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is posted as What 2 so the bar updates on the main thread.
            messageHandler.obtainMessage(2, newProgress).sendToTarget();
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissionsCallback callback) {
            // The location prompt is delegated to WebViewFragment.askForLocation with this
            // activity.
            WebViewFragment.askForLocation(HealthXWalkActivity.this, origin, callback);
        }
    }

    /**
     * Turns page start and finish into messages that show and hide the progress bar, reports load
     * errors to onLoadFailed and applies ignoreSslErrors.
     */
    public class PageWebClient extends WebViewClient {

        @Override
        public void onLoadResource(final WebView view, final String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returning false keeps every navigation inside this WebView instead of handing links to
         * another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // What 0 shows the progress bar.
            messageHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // What 1 hides the progress bar.
            messageHandler.obtainMessage(1).sendToTarget();
        }

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
			super.onReceivedError(view, request, webResourceError);
			// Load errors are passed to the onLoadFailed hook after the default handling.
			onLoadFailed();
		}

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            LogUtil.debug(TAG, "web:onReceivedSslError:");
            // When ignoreSslErrors is true the load continues; otherwise the superclass decides.
            if (ignoreSslErrors) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    /**
     * Hook called by PageWebClient.onReceivedError; empty here and open to override.
     */
    public void onLoadFailed() {
    }

    /**
     * Object exposed to page JavaScript through addJavascriptInterface; only methods marked
     * JavascriptInterface are callable.
     */
    public class JsBridge {

        /**
         * Reads a JSON message; type 0 carries the home page URL, and other types or bad JSON are
         * ignored, the latter with a logged stack trace.
         */
        @JavascriptInterface
        public void setMessage(String json) {
            LogUtil.info(TAG, "------xwalk  setMessage------:" + json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.getInt("type");
                if (type == 0) {
                    jsUrl = jsonObject.getString("url");
                    // Bridge calls do not arrive on the UI thread, so the title-bar change is
                    // posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRightIconsVisible(true, new int[]{0});
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands a page command back to the app: 6 or 7 starts a plate scan, any other value closes
         * the page and notifies HealthDiagManager's web listener.
         */
        @JavascriptInterface
        public void setResult(int cmd) {
            LogUtil.info(TAG, "------xwalk  setResult int------:" + cmd);
            if (cmd == 6 || cmd == 7) {
                // lastCmd is kept so the exit dialog can tell whether to return to a running
                // diagnose screen when it is 7.
                HealthDiagManager.instance.lastCmd = cmd;
                DiagnoseFlow.getInstance().startForResult(HealthXWalkActivity.this, 4881);

            } else {
                // The activity closes before the listener runs.
                finish();
                // Usage 0 reports pass or fail: cmd 0 gives onVehicleCheck(true), and for example
                // cmd 3 gives false; other usages get the raw command and usage.
                if (HealthDiagManager.instance.isUsage0(usage)) {
                    HealthDiagManager.instance.webListener.onVehicleCheck(cmd == 0);
                } else {
                    HealthDiagManager.instance.webListener.onJsCommand(cmd, usage);

                }

            }
        }
    }

    /**
     * Marker type for confirm callbacks; it declares no methods.
     */
    public interface ConfirmCallback {
    }

    /**
     * Carries the activity to the exit dialog's button handlers, which read its flags and finish
     * it.
     */
    public static class ExitCallback implements ConfirmCallback {

        public final HealthXWalkActivity activity;

        public ExitCallback(HealthXWalkActivity activity) {
            this.activity = activity;
        }
    }


    /**
     * 退出提示
     */
    public final void showExitConfirm() {
        // Confirms exit with the exit message; the dialog's yes button decides what happens next.
        showConfirmDialog(R.string.health_denso_check_exit, new ExitCallback(this));
    }

    /**
     * Asks whether to take a photo or choose a file for the page's pending chooser; cancelling
     * answers it with an empty Uri.
     */
    public final void showImageSourceDialog() {
        // Capture directory on external storage, created if missing; mkdirs failing is not
        // checked.
        imageCacheDir = Environment.getExternalStorageDirectory() + File.separator
                + "renvenix" + File.separator + "denso_iamge_cache";
        File file = new File(imageCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        String[] types = new String[]{
                getString(R.string.online_service_option_take_a_picture),
                getString(R.string.online_service_option_choose_file)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Each capture gets a new name from the current millisecond clock, such as
                        // <dir>/<millis>.jpg, and the path is kept for onActivityResult.
                        photoPath = imageCacheDir + File.separator + System.currentTimeMillis() + ".jpg";
                        imagePicker.takePicture(photoPath);
                        break;
                    case 1:
                        imagePicker.chooseFile();
                        break;
                    default:
                        break;
                }
            }
        });
        // Dismissing the dialog without a choice answers the pending chooser so the page is not
        // left waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                deliverFileChooserResult(null);
            }

        });
        builder.show();
    }

    /**
     * Static entry used by the menu listeners to open the exit dialog.
     */
    public static void requestExit(final HealthXWalkActivity activity) {
        activity.showExitConfirm();
    }

    /**
     * Static entry that answers the page's pending chooser with the given Uri.
     */
    public static void deliverUriTo(final HealthXWalkActivity activity, final Uri uri) {
        activity.deliverFileChooserResult(uri);
    }

    /**
     * Static entry that opens the URL through openInBrowser.
     */
    public static void launchBrowser(final HealthXWalkActivity activity, final String url) {
        activity.openInBrowser(url);
    }

    /**
     * Shows a yes/cancel dialog; the button handlers cast callback to ExitCallback and act on its
     * activity's flags.
     */
    public void showConfirmDialog(int msgId, ConfirmCallback callback) {
        // An earlier dialog is dismissed and replaced so only one is shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new MessageDialog(context2, context2.getString(R.string.dialog_title_default), context2
                .getString(msgId), true);
        // Yes: in the diagnose flow without a report or demo, the activity closes or returns to a
        // running diagnose screen; otherwise it closes and, outside report mode, notifies
        // HealthDiagManager.
        loadingDialog.setPositiveButton(R.string.yes, false, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingDialog.dismiss();
                if (null != callback) {
                    ExitCallback exitCallback = (HealthXWalkActivity.ExitCallback) callback;
                    // With diagnoseFlow as set in onCreate, the else branch runs only for report
                    // or demo launches.
                    if (exitCallback.activity.diagnoseFlow && !exitCallback.activity.demoReport
                            && !exitCallback.activity.reportMode) {
                        // Holds only when lastCmd is 7, that is after the page asked for a scan
                        // with command 7.
                        if (HealthDiagManager.instance.lastCmd !=6&&HealthDiagManager.instance.lastCmd == 7) {
                            // 诊断界面仍在时先回到入口界面
                            DiagnoseFlow flow = DiagnoseFlow.getInstance();
                            // When a diagnose screen is still open, the flow is stopped, that
                            // screen returns to the usage UI, and this activity stays open.
                            DiagnoseActivity diagnoseActivity = flow.currentActivity;
                            if (diagnoseActivity != null) {
                                flow.running = false;
                                HealthDiagManager.instance.returnToUsageUi(diagnoseActivity);
                                // Returns early so the activity is not finished on this path.
                                return;
                            }
                            LogUtil.info(TAG, "getDensoWebCmd 2:" + HealthDiagManager.instance.lastCmd);

                        }
                        // Reached when lastCmd is not 7 or no diagnose screen is open; no listener
                        // is notified here.
                        exitCallback.activity.finish();
                    } else {
                        // Report mode finishes without notifying anyone; a demo outside report
                        // mode notifies like a normal exit.
                        exitCallback.activity.finish();
                        // Usage 0 reports a failed vehicle check; other usages send the return
                        // command.
                        if (!exitCallback.activity.reportMode) {
                            if (HealthDiagManager.instance.isUsage0(exitCallback.activity.usage)) {
                                HealthDiagManager.instance.webListener.onVehicleCheck(false);
                            } else {
                                HealthDiagManager.instance.sendReturnCmd();

                            }
                        }
                    }
                }
            }
        });
        // Cancel only closes the dialog; the activity keeps running.
        loadingDialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                if (null != callback) {
                    ExitCallback exitCallback = (HealthXWalkActivity.ExitCallback) callback;
                }

            }
        });
        // Both buttons were created with false as their second argument, and each handler
        // dismisses the dialog itself.
        loadingDialog.show();
    }

}
