/*
 * Runs the FCA account login for a diagnosis session and relays the server-side steps of that
 * session back to the diagnosis side. Region 1 signs in through the account service, which can
 * also refresh its token. Region 2 signs in through the diagnose client, and any other region is
 * reported as logged in without a request. Tokens, their timestamp and lifetime, and the typed
 * credentials are kept in preferences so a later check can skip the dialog. Outcomes are sent on
 * channel "82" through the transport as status frames, login-result frames, or framed certificate
 * or CAN frame data. Dialogs share the single progressDialog field, and postLoginMessage feeds the
 * event listener that opens or closes the remote tip; queryBuyRecord checks the purchase record
 * and calls needsLogin only when that check succeeds.
 */
package diagnose.fca;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.BasicFCADataBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.suite.event.EventBus;
import app.core.client.analytics.mall.MallTracker;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.diagnose.link.callback.CommandSender;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.suite.pro.service.fca.model.CanFrame;
import app.suite.pro.service.http.SignUtils;
import app.adas.diag.AppUtils;
import app.adas.diag.BuyDialog;
import app.adas.diag.NetworkUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.suite.pro.widget.dialog.FcaEmailDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FcaLoginManager {

    /**
     * Used for dialogs, toasts and preferences; the mall path in queryBuyRecord casts it to
     * DiagnoseActivity, so it must be that activity for that path.
     */
    public Context context;

    /**
     * One slot for whichever message dialog is open; every place that opens one first dismisses
     * and clears the previous one, so the listener and showConfirmDialog never leave two of these
     * dialogs showing.
     */
    public MessageDialog progressDialog;

    /**
     * Kept as a field so the buy dialog's listeners can read and relabel its action button after
     * the mall page opens.
     */
    public BuyDialog buyDialog;

    /**
     * Stays 0 until the login dialog sets it; 1 selects the USA credentials and account service, 2
     * the Europe credentials and diagnose client, and the value is also the region byte of
     * login-result frames.
     */
    public int region = 0;
    public FcaEmailDialog loginDialog;
    /**
     * Loaded from preferences in the constructor and rewritten when the user confirms the dialog,
     * so the dialog opens pre-filled with the last input.
     */
    public String usernameUsa, passwordUsa;
    public String usernameEurope, passwordEurope;
    /**
     * Copied from the account service; passed to the login dialog and inserted into the text for
     * server error 7.
     */
    public String mallUrl;
    /**
     * Written only when a login result carries a non-empty refresh token, so an older one survives
     * results without it.
     */
    public String refreshToken;
    public FcaAccountService loginService;
    /**
     * Token lifetime in seconds, compared with seconds elapsed since the stored login timestamp;
     * it stays -1 until needsLogin or saveLoginResult sets it.
     */
    public long expiresIn = -1L;
    public FcaDiagnoseClient fcaClient;
    /**
     * Not assigned in this class, so its owner must set it before any send method runs; every
     * reply to the diagnosis side goes through its send on channel "82".
     */
    public CommandSender transport;
    /**
     * Used as the default in the constructor's config lookup for "fcaEuropMailTo", and the result
     * is shown by the login dialog.
     */
    public String europeMailTo = "sales@vendor.example";
    public String idToken;
    /**
     * Overwritten by sendFrames with the diagnosis locale, for example "en-US".
     */
    public String languageTag = "it-IT";

    /**
     * Reads saved credentials and tokens once; the login timestamp and lifetime are read in
     * needsLogin on each call instead.
     */
    public FcaLoginManager(Context context) {
        this.context = context;
        loginService = new FcaAccountService(context);
        this.fcaClient = new FcaDiagnoseClient(context);
        usernameUsa = PrefsHelper.getInstance(context).getString("FCA_LOGIN_USERNAME_USA", "");
        passwordUsa = PrefsHelper.getInstance(context).getString("FCA_LOGIN_PASSWORD_USA", "");
        idToken = PrefsHelper.getInstance(context).getString("FCA_LOGIN_IDTOKEN", "");
        refreshToken = PrefsHelper.getInstance(context).getString("FCA_LOGIN_REFRESH_TOKEN", "");
        LogUtil.debug("FcaLogin"," FCALogicUtils  userNameUSA: " + usernameUsa);
        usernameEurope = PrefsHelper.getInstance(context).getString("FCA_LOGIN_USERNAME_Europe", "");
        passwordEurope = PrefsHelper.getInstance(context).getString("FCA_LOGIN_PASSWORD_Europe", "");
        LogUtil.debug("FcaLogin"," FCALogicUtils  userNameEurope: " + usernameEurope);
        mallUrl = loginService.mallUrl;
        europeMailTo = NetworkUtils.getConfig(context, "fcaEuropMailTo", europeMailTo);
    }


    /**
     * Handles only "remote_fca_message" events, whose payload must be a String.
     */
    public EventBus.EventListener eventListener = new EventBus.EventListener() {
        @Override
        public void onEvent(String event, Object object) {
            if ("remote_fca_message".equalsIgnoreCase(event)) {
                // 提示
                String msg = (String) object;
                // "0" opens the informational remote tip; the back key can close it, a touch
                // outside cannot.
                if (msg.equals("0")) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = new MessageDialog(context, R.string.dialog_title_default, R.string.fca_remote_tip, true);
                    progressDialog.setIcon(R.drawable.dialog_icon_indicator_info);
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                } else if (msg.equals("-1")) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = new MessageDialog(context, R.string.dialog_title_default, R.string.fca_remote_tip2, true);
                    progressDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    });
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Returns before show because no new dialog was built in this branch.
                    return;
                }

                progressDialog.show();
            }
        }
    };

    /**
     * Assigns the EventBus's single listener field, replacing whatever listener it held; messages
     * posted before this call do not reach this listener.
     */
    public void registerListener() {
        EventBus.getInstance().listener = eventListener;
    }

    /**
     * Static so code holding only the manager can clear the login; the empty id token makes the
     * next needsLogin require the dialog, and sendStatus(2) reports failure and posts "-1".
     */
    public static void clearLogin(FcaLoginManager manager) {
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_EXPIRES_KEY", "0");
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_IDTOKEN", "");
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_REFRESH_TOKEN", "");
        manager.idToken = "";
        manager.sendStatus(2);
    }

    /**
     * 检查是否需要登录
     *
     */
    public void needsLogin() {
        // An empty id token means there is no usable login yet.
        boolean isNeedLogin = TextUtils.isEmpty(idToken);
        if(!isNeedLogin){
            // Seconds, matching the timestamp written by saveLoginResult; a gap above 86400 s (24
            // h) forces a new login, and Math.abs makes a clock set backwards count the same way.
            long timeNow = (long) (System.currentTimeMillis() / 1000);
            long time = Long.valueOf(PrefsHelper.getInstance(context).getString("FCA_LOGIN_TIMESTAMP_KEY", "0"));
            long timeDiff = Math.abs(timeNow - time);
            LogUtil.debug("FcaLogin","---isNeedLogin-time duration-----:"+timeDiff+" region:"+region);
            isNeedLogin = timeDiff > 24 * 60 * 60 ? true : false;
        }
        // Regions 2 and 0 always open the dialog, so only region 1 can reuse a stored token; a new
        // manager starts at region 0, so its first call always shows the dialog.
        isNeedLogin=isNeedLogin|| (region==2);
        isNeedLogin=isNeedLogin||(region==0);
        // A token under a day old is then checked against its own lifetime; e.g. login at 1000,
        // expiresIn 3600, now 5000 gives 4000 > 3600 and a refresh, while now 4000 gives 3000 and
        // reuse.
        if(!isNeedLogin){
            long nowTime=(long) (System.currentTimeMillis() / 1000);
            long loginTime=Long.valueOf(PrefsHelper.getInstance(context).getString("FCA_LOGIN_TIMESTAMP_KEY", "0"));
            expiresIn=Long.valueOf(PrefsHelper.getInstance(context).getString("FCA_LOGIN_EXPIRES_KEY", "0"));
            long timeDiff = Math.abs(nowTime - loginTime);
            LogUtil.debug("FcaLogin","--isExpires -time duration------:"+timeDiff+" nExpiresIn:"+expiresIn);
             isNeedLogin = timeDiff > expiresIn ? true : false;
            if(isNeedLogin){
                // A successful refresh goes through saveLoginResult, which stores the new tokens
                // and sends the login result; a failure shows the error dialog with retry and
                // skip.
                loginService.loginCallback = new FcaAccountService.FcaLoginCallback() {
                    @Override
                    public void onError(int code, String message) {
                        LoadingDialog2.dismiss(context);
                        showErrorDialog(code, (context.getString(R.string.login_error_content)));
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        LoadingDialog2.dismiss(context);
                        FcaLoginManager.saveLoginResult(FcaLoginManager.this, result);
                    }
                };
                LoadingDialog2.show(context);
                loginService.refreshToken = refreshToken;
                loginService.api.refresh();
            } else {
                // The token is still valid, so the stored values are handed to the account service
                // for its later calls and success is reported for the current region.
                loginService.idToken = idToken;
                loginService.expiresIn = expiresIn;
                loginService.refreshToken = refreshToken;
                sendLoginResult(1, region);
            }
         return;
        }
        showLoginDialog();
    }

    /**
     * Posts "0" first so that, in FCA mode, the remote tip is up while the user enters
     * credentials.
     */
    public final void showLoginDialog() {
        postLoginMessage("0");
        loginDialog=new FcaEmailDialog(context);
        loginDialog.setAccountOptions(new String[]{loginService.labelUsa,loginService.labelEurope},new String[]{loginService.valueUsa,loginService.valueEurope});
        loginDialog.usernameUsa = usernameUsa;
        loginDialog.passwordUsa = passwordUsa;
        loginDialog.usernameEurope = usernameEurope;
        loginDialog.passwordEurope = passwordEurope;
        loginDialog.mallUrl = mallUrl;
        loginDialog.europeMailTo = europeMailTo;
        // The common tip text is used for Chinese, for region 0 and for the local region; other
        // cases get the second text.
        if(GDApplication.isLanguageChinese || loginDialog.region==0 || AppUtils.isLocalRegion(loginDialog.context)){
            loginDialog.tipView.setText(loginDialog.context.getString(R.string.fca_email_to_msg_common));
        } else {
            loginDialog.tipView.setText(loginDialog.context.getString(R.string.fca_email_to_msg2));
        }
        loginDialog.updateViews();
        loginDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result;
                // Region 0 means no account region is chosen, so the spinner needs a selection;
                // for regions 1 and 2 both fields must be filled; the first failed check shows a
                // toast and leaves the dialog open.
                if(loginDialog.region==0 && loginDialog.regionSpinner.getSelectItemPostion()==-1){
                    Context dialogContext=loginDialog.context;
                    ToastUtils.show(dialogContext,dialogContext.getString(R.string.not_empty,dialogContext.getString(R.string.region).replace(":", "")));
                    result=false;
                } else if(loginDialog.region!=0 && TextUtils.isEmpty(loginDialog.usernameInput.getText().toString())){
                    ToastUtils.show(loginDialog.context,R.string.login_input_username);
                    result=false;
                } else if(loginDialog.region!=0 && TextUtils.isEmpty(loginDialog.passwordInput.getText().toString())){
                    ToastUtils.show(loginDialog.context,R.string.login_input_password);
                    result=false;
                } else {
                    result=true;
                }
                if(result){
                    // Kept on the manager because needsLogin, saveLoginResult and the error dialog
                    // report this region later.
                    region=loginDialog.region;
                    if(region==1){
                        // Returns before the dialog is dismissed, so the user can confirm again
                        // once a network is available.
                        if(!NetworkUtils.isNetworkAvailable(context)){
                            return;
                        }
                        // Stored before the request, so the next dialog is pre-filled even if this
                        // login fails.
                        usernameUsa=loginDialog.usernameInput.getText().toString();
                        passwordUsa=loginDialog.passwordInput.getText().toString();
                        PrefsHelper.getInstance(context).putString("FCA_LOGIN_USERNAME_USA", usernameUsa);
                        PrefsHelper.getInstance(context).putString("FCA_LOGIN_PASSWORD_USA", passwordUsa);
                        fcaClient.log("- America FCA login- userNameUSA:"+usernameUsa);
                        LoadingDialog2.show(context);
                        // The callback gets this manager; username and password are set before
                        // login() so the request uses the values just typed.
                        loginService.loginCallback = new UsaLoginCallback(FcaLoginManager.this);
                        loginService.username = usernameUsa;
                        loginService.password = passwordUsa;
                        loginService.api.login();
                    } else if(region==2){
                        if(!NetworkUtils.isNetworkAvailable(context)){
                            return;
                        }
                        usernameEurope=loginDialog.usernameInput.getText().toString();
                        passwordEurope=loginDialog.passwordInput.getText().toString();
                        PrefsHelper.getInstance(context).putString("FCA_LOGIN_USERNAME_Europe", usernameEurope);
                        PrefsHelper.getInstance(context).putString("FCA_LOGIN_PASSWORD_Europe", passwordEurope);
                        LoadingDialog2.show(context);
                        // The diagnose client handles the Europe login; success reports result 1
                        // with region 2.
                        fcaClient.login(usernameEurope, passwordEurope, new FcaDiagnoseClient.ResultCallback() {
                            @Override
                            public void onResult(boolean res) {
                               fcaClient.log("登录结果:"+res);
                                if(res){
                                    sendLoginResult(1, region);
                                } else {
                                    // the error dialog takes the remote tip's place (a posted "1" would close it)
                                    showErrorDialog(-1,context.getString(R.string.fca_login_failed_message_tip));
                                }
                                LoadingDialog2.dismiss(context);
                            }
                        });
                    } else {
                        // Regions without a login request are reported as logged in right away and
                        // the remote tip is closed.
                        fcaClient.log("--其他地区登录--!");
                        //Other regions
                        sendLoginResult(1, region);
                        FcaLoginManager.this.postLoginMessage("1");
                    }
                    // Runs right after the region 1 or 2 request starts, so the dialog closes
                    // while the login is still pending and its outcome arrives in a callback.
                    loginDialog.dismiss();
                    loginDialog=null;
                }
            }
        });
        // Skip reports result 3 for the dialog's region; result 2 is used instead when the user
        // skips from the error dialog.
        loginDialog.setNegativeButton(R.string.skip, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                region=loginDialog.region;
                loginDialog.dismiss();
                loginDialog=null;
                sendLoginResult(3, region);
                FcaLoginManager.this.postLoginMessage("1");
            }
        });
        loginDialog.show();
    }

    /**
     * Static so login callbacks holding only the manager can store results; the timestamp is saved
     * in seconds, so a 3600 s token saved at 1000 expires for needsLogin after 4600.
     */
    public static void saveLoginResult(FcaLoginManager manager,LoginResult result) {
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_TIMESTAMP_KEY", (System.currentTimeMillis() / 1000) + "");
        manager.expiresIn = result.getExpiresIn();
        manager.idToken = result.getIdToken();
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_EXPIRES_KEY", manager.expiresIn + "");
        PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_IDTOKEN", manager.idToken);
        // A result without a refresh token keeps the previous one in memory and in preferences.
        if(!TextUtils.isEmpty(result.getRefreshToken())) {
            manager.refreshToken=result.getRefreshToken();
            PrefsHelper.getInstance(manager.context).putString("FCA_LOGIN_REFRESH_TOKEN", manager.refreshToken);
        }
        manager.sendLoginResult(1, manager.region);
    }

    /**
     * Status 0 from the purchase check leads to needsLogin, -2 (service unreachable) to a retry
     * dialog, and any other status to the buy dialog.
     */
    public final void queryBuyRecord() {
        LoadingDialog2.show(context);
        CommonCallback callback = new CommonCallback() {
            @Override
            public void onStatus(int i) {
                LoadingDialog2.dismiss(context);
                if(i== 0){
                    FcaLoginManager.this.needsLogin();
                } else {
                    boolean isRetry=false;
                    String hint="";
                    if(i== -2){
                        isRetry=true;
                        hint=context.getString(R.string.connect_service_failed);
                        buyDialog=new BuyDialog(context);
                        buyDialog.show(context.getString(R.string.down_retry_txt), context.getString(R.string.cancel),hint, false, isRetry, new BuyDialog.ActionListener() {
                            @Override
                            public void onPositive() {
                                FcaLoginManager.this.queryBuyRecord();
                            }

                            @Override
                            public void onNegative() {
                                // Cancelling the retry still reports login result 1 with region 0,
                                // then closes the remote tip.
                                sendLoginResult(1, 0);
                                FcaLoginManager.this.postLoginMessage("1");
                            }
                        });
                    } else {
                        hint=context.getString(R.string.fca_buy_tip);
                        buyDialog=new BuyDialog(context);
                        buyDialog.show(context.getString(R.string.mall), context.getString(R.string.cancel),hint, false, isRetry, new BuyDialog.ActionListener() {
                            @Override
                            public void onPositive() {
                                String btnmsg="";
                                // The button label marks the step: the first press opens the mall,
                                // 1 s later the label becomes complete_payment, and a press on
                                // that label runs the check again.
                                if(buyDialog.dialog!=null&&buyDialog.dialog.actionButton!=null){
                                    btnmsg=buyDialog.dialog.actionButton.getText().toString();
                                }
                                if(btnmsg.equals(context.getString(R.string.complete_payment))){
                                    FcaLoginManager.this.queryBuyRecord();
                                    buyDialog.dismiss();
                                } else {
                                    //Enter the mall
                                    if(!AccountTypeHelper.getInstance().hasAuthority(context)){
                                        ToastUtils.show(context,R.string.unsuppport_authority);
                                        buyDialog.dismiss();
                                        sendLoginResult(1, 0);
                                        FcaLoginManager.this.postLoginMessage("1");
                                    } else {
                                        String url = AppUtils.buildUrl(context,mallUrl);
                                        LogUtil.debug("FcaLogin","mall url:"+url);
                                        NormalWebActivity.openWithHome((DiagnoseActivity) context, url, context.getResources().getString(R.string.mall), false);
                                        MallTracker.Holder.INSTANCE.recordVisit(mallUrl, context.getResources().getString(R.string.mall));
                                        // A no-argument Handler posts to the calling thread's
                                        // looper; the relabel waits 1000 ms and runs only if the
                                        // button still exists.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                String text=context.getString(R.string.complete_payment);
                                                if(buyDialog.dialog!=null&&buyDialog.dialog.actionButton!=null){
                                                    buyDialog.dialog.actionButton.setText(text);
                                                }
                                            }
                                        } , 1000);
                                    }
                                }
                            }

                            @Override
                            public void onNegative() {
                                buyDialog.dismiss();
                                sendLoginResult(1, 0);
                                FcaLoginManager.this.postLoginMessage("1");
                            }
                        });
                    }


                }
            }
        };
        // The base URL comes from getUrl with a fixed default, and the current device's serial
        // number is appended; the token is added after the log line, so the logged URL has no
        // token.
        String url = loginService.getUrl("getFCABuyRecord", "https://shop.vendor.example/api/partner/Home/getFacBuyRecord?")
                + "serialNo=" + DiagnoseFlow.getInstance().getCurrentDevice().getSerialNo();
        LogUtil.info("FcaLogin", "getFacBuyRecord_url:" + url);
        url = url + "&token=" + PrefsHelper.getInstance(loginService.context).getString("token");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Read and write wait up to 20 s each; the connect timeout keeps OkHttp's default.
        clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        Call call = SignUtils.createClient(clientBuilder).newCall(request);
        // The request runs asynchronously; BuyRecordCallback turns the response into the status
        // passed to onStatus.
        call.enqueue(new BuyRecordCallback(loginService, callback));
    }

    public void getFcaSignCertificate(ArrayList<BasicFCADataBean.FCACMDData> cmdDataList) {
        // A null or empty command list sends failure status 2 without asking the server.
        if(cmdDataList != null && cmdDataList.size() > 0){
            fcaClient.log("******欧洲FCA 子模式5  诊断ECU feedBackEuropeSigningCertificate**********"
                    + " list size:" + cmdDataList.size());
            fcaClient.log("******开始请求签名证书1 **********");
            LoadingDialog2.show(context);
            fcaClient.requestCertificate(cmdDataList, new FcaDiagnoseClient.CertificateCallback() {
                @Override
                public void onCertificate(byte[] cert) {
                    LoadingDialog2.dismiss(context);
                    // A null certificate from the server is also reported as status 2.
                    if(cert != null){
                        sendCertificate(cert);
                    } else {
                        fcaClient.log("******请求签名证书1失败  FCA返回数据为空 **********");
                        sendStatus(2);
                    }

                }
            });
        } else {
            // error
            fcaClient.log("******欧洲FCA 从诊断获取的命令数据**err******** size: 0");
            sendStatus(2);
        }
    }

    /**
     * Status 0 means the challenge was accepted and 2 means failure; e.g. status 2 sends 00 00 01
     * 02 and posts "-1", any other status posts "1".
     */
    public final void sendStatus(int status) {
        postLoginMessage(status==2?"-1":"1");
        transport.send("82", new byte[]{0x00, 0x00, 0x01, (byte)status});
    }

    public final void sendLoginResult(int result, int region) {
        // Layout is 00 00 02, result, region; a Europe success is 00 00 02 01 02, and result codes
        // here are 1 success, 2 skipped after an error, 3 skipped at the dialog.
        byte[] data=new byte[]{0x00, 0x00, 0x02, (byte)result,(byte)region};
        LogUtil.debug("FcaLogin","FCA 给诊断返回登录信息cmd:"+result+" region:"+region);
        transport.send("82",data);
    }

    public final void showErrorDialog(int errorCode,String error) {
        // The text comes from errorMessage; retry reopens the login dialog, skip reports result 2
        // for the current region.
        showConfirmDialog(context, R.string.dialog_title_default, R.string.down_retry_txt, R.string.skip, errorMessage(errorCode,error), true, new DialogCallback() {
            @Override
            public void onConfirm() {
                showLoginDialog();
            }

            @Override
            public void onCancel() {
                sendLoginResult(2, FcaLoginManager.this.region);
            }
        });
    }

    /**
     * Each button clears the field before its callback, so a callback that opens a new dialog, as
     * showLoginDialog does by posting "0", keeps its dialog in the field.
     */
    public void showConfirmDialog(Context context, int titleId, int confirmId,int cancelId, String content,boolean isShowBtn,final DialogCallback callback) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new MessageDialog(context, context.getString(titleId), content, true);
        progressDialog.setPositiveButton(confirmId, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                progressDialog = null;
                if(callback != null) {
                    callback.onConfirm();
                }

            }
        });
        // Without the negative button the confirm button is the only way out, because the dialog
        // is not cancelable.
        if(isShowBtn) {
            progressDialog.setNegativeButton(cancelId, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    if(callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Codes 1 to 12 and 1000 map to server error texts, with code 7 formatted with mallUrl; any
     * other code, such as -1 from the Europe login, returns defaultError.
     */
    public final String errorMessage(int errorCode,String defaultError) {
        String error=defaultError;
        switch (errorCode) {
            case 1:
                error=context.getString(R.string.fca_server_error_1);
                break;
            case 2:
                error=context.getString(R.string.fca_server_error_2);
                break;
            case 3:
                error=context.getString(R.string.fca_server_error_3);
                break;
            case 4:
                error=context.getString(R.string.fca_server_error_4);
                break;
            case 5:
                error=context.getString(R.string.fca_server_error_5);
                break;
            case 6:
                error=context.getString(R.string.fca_server_error_6);
                break;
            case 7:
                error=context.getString(R.string.fca_server_error_7,mallUrl);
                break;
            case 8:
                error=context.getString(R.string.fca_server_error_8);
                break;
            case 9:
                error=context.getString(R.string.fca_server_error_9);
                break;
            case 10:
                error=context.getString(R.string.fca_server_error_10);
                break;
            case 11:
                error=context.getString(R.string.fca_server_error_11);
                break;
            case 12:
                error=context.getString(R.string.fca_server_error_12);
                break;
            case 1000:
                error=context.getString(R.string.fca_server_error_1000);
                break;
        }
        return error;
    }

    public void sendFrames(String commandMsg) {
        // Lower-case language plus upper-case country of the diagnosis locale, e.g. "it-IT".
        String locate= DiagnoseConstants.LOCAL_LANGUAGE.getLanguage().toLowerCase()+"-"+ DiagnoseConstants.LOCAL_LANGUAGE.getCountry().toUpperCase();
        languageTag = locate;
        LoadingDialog2.show(context);
        fcaClient.requestFrames(commandMsg, locate, new FcaDiagnoseClient.FramesCallback() {
            @Override
            public void onFrames(CanFrame[] canFrames) {
                LoadingDialog2.dismiss(context);
                // A null or empty frame list from the server is reported as status 2.
                if(canFrames != null && canFrames.length > 0){
                    int totalPakageLen = 0;
                    for(int i = 0; i<canFrames.length; i++){
                        // Each frame adds two header bytes; e.g. two 8-byte frames give 20, so len
                        // is 25 and the length field 22 (00 16).
                        totalPakageLen += (canFrames[i].data.length+2);
                        fcaClient.log("子模式4 请求服务器返回的 frames[" + i + "]:" + ByteHexHelper.bytesToHexString(canFrames[i].data));
                    }
                    // 0x00, payload length (2 bytes), 0x01, frame count, then index, length and data of each frame
                    int len = 3 + 1 + 1 + totalPakageLen;
                    // For the two 8-byte frames: 00 00 16 01 02, then 00 08 with eight bytes, then
                    // 01 08 with eight bytes; count, index and length each take one byte.
                    byte[] raw = new byte[len];
                    int pos = 0;
                    raw[pos++] = (byte)0;
                    raw[pos++] = (byte)(((len -3) >> 8) & 0xff);
                    raw[pos++] = (byte)((len - 3) & 0xff);
                    raw[pos++] = (byte)0x01;
                    raw[pos++] = (byte)canFrames.length;
                    for(int i = 0; i < canFrames.length; i++) {
                        int itemLen = canFrames[i].data.length;
                        raw[pos++] = (byte)i;
                        raw[pos++] = (byte)itemLen;
                        System.arraycopy(canFrames[i].data, 0, raw, pos, itemLen);
                        pos += itemLen;
                    }

                    fcaClient.log("******子模式4欧洲FCA反馈给诊断的命令数据**********:" + ByteHexHelper.bytesToHexString(raw)+" len:"+raw.length);
                    transport.send("82",raw);
                } else {
                    // error
                    sendStatus(2);
                }
            }
        });

    }

    /**
     * The hex string is turned into bytes and sent as the challenge; true sends status 0, false
     * status 2.
     */
    public void handleChallenge(String commandMsgs) {
        fcaClient.log("******feedBackTrackResponse********** challenge:" + commandMsgs);
        LoadingDialog2.show(context);
        fcaClient.sendChallenge(ByteHexHelper.hexStringToBytes(commandMsgs), new FcaDiagnoseClient.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                LoadingDialog2.dismiss(context);
                sendStatus(result ? 0 : 2);
            }
        });
    }

    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Encodes the string with the platform default charset and frames it like a certificate.
     */
    public final void sendRaw(String raw) {
        sendCertificate(raw.getBytes());
    }

    /**
     * Posts only in FCA mode, so outside it no remote tip or error tip is opened or closed.
     */
    public void postLoginMessage(String content){
        if(DiagnoseFlow.getInstance().isFcaMode()){
            EventBus.getInstance().post("remote_fca_message", content);
        }

    }

    /**
     * 给诊断返回签名证书
     */
    public final void sendCertificate(byte[] cert) {
        // 0x00, payload length (2 bytes), 0x01, certificate length (2 bytes), certificate
        byte[] raw = new byte[3 + cert.length + 3];
        // The outer length counts the 0x01 marker, both length bytes and the certificate; e.g. a
        // 300-byte certificate gives a 306-byte array, outer length 303 (01 2F) and certificate
        // length 300 (01 2C).
        int pos = 0;
        raw[pos++] = (byte)0;
        raw[pos++] = (byte)(((3 + cert.length) >> 8) & 0xff);
        raw[pos++] = (byte)((3 + cert.length) & 0xff);
        raw[pos++] = 0x01;
        raw[pos++] = (byte)((cert.length >> 8) & 0xff);
        raw[pos++] = (byte)(cert.length & 0xff);
        System.arraycopy(cert, 0, raw, pos, cert.length);
        String logMsg = "******反馈给诊断的签名证书数据**********:" + ByteHexHelper.bytesToHexString(raw) + " len:" + raw.length;
        fcaClient.log(logMsg);
        transport.send("82", raw);
    }
}
