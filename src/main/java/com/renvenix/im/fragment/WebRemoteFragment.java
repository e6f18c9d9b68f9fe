/*
 * Drives the screen that switches web remote diagnosis on and off and leads to the friend and
 * message lists. A tap on the switch, or a speech command, goes through updateSwitch, which stores
 * the state in the instance field and in the static remoteEnabled. It then goes to
 * setRemoteDiagnosis, which either connects with a stored host address or requests one while a
 * 15-second handler timeout waits to turn the switch back off. The session manager reports status
 * codes to onRemoteStatusChanged: 4113 shows the car name and starts the static countdown, and
 * 4114 or 4115 end the session. Request 40993 runs on each resume and orientation change, and
 * onSuccess turns its result into the tips text.
 */
package com.renvenix.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import diag.common.helper.text.TextUtil;
import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import core.platform.im.FragmentNavigator;
import core.platform.im.listener.FragmentRouter;
import core.platform.im.listener.FragmentSwitcher;
import core.platform.im.listener.ResponseListener;
import core.platform.im.listener.StatusListener;
import core.platform.im.remote.RemoteConnectListener;
import core.platform.pro.data.remote.request.RemoteInfoRequest;
import core.platform.pro.data.remote.session.RemoteConnectTask;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import app.core.main.module.diagnose.callback.CommonCallback;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import app.platform.main.ui.speech.model.SpeechResult;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import core.platform.pro.widget.countdown.RemoteCountdown;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.service.RemoteService;
import app.adas.diag.StringUtils;
import app.util.CommonUtils;

public class WebRemoteFragment extends BaseFragment implements StatusListener, ResponseListener, View.OnClickListener {
    /**
     * Kept static so the name outlives a re-created view; onResume writes it back into carNameText
     * while the countdown row is visible. It is set from the session bundle and cleared when
     * remote is turned off.
     */
    public static String carName = "";
    /**
     * Shared by every instance. onActivityCreated reuses an existing timer and only points it at
     * the new counter view, so a running countdown carries on after the view is rebuilt.
     */
    public static RemoteCountdown countdownTimer = null;
    /**
     * Mirrors switchOn across instances; onCreateFragmentView restores the switch image and the
     * counter row visibility from it.
     */
    public static boolean remoteEnabled;
    public boolean switchOn;
    public LinearLayout timeCounterLayout;
    public TextView timeCounterText;
    public TextView carNameText = null;
    public String remoteInfo;
    public String remoteHostIp;
    public String remoteHostPort;
    public String remoteHostKey;
    public String tipMessage;
    public ImageView switchButton = null;
    public TextView remoteTipsText = null;
    public LinearLayout buttonGroup = null;
    public LinearLayout backgroundLayout = null;
    public ImageView remoteImageTop = null;
    public ImageView remoteImageBottom = null;
    public TextView webTextTop = null;
    public TextView webTextBottom = null;
    public TextView timeTipsText = null;
    public LinearLayout bottomButtonGroup = null;
    public LinearLayout unreadBadgeTop = null;
    public LinearLayout unreadBadgeBottom = null;
    public LinearLayout friendButton = null;
    public LinearLayout friendButtonBottom = null;
    public LinearLayout messageButton = null;
    public LinearLayout messageButtonBottom = null;
    /**
     * Set to true when the address timeout fires and reset by startAddressTimeout; within this
     * class it is only written.
     */
    public boolean timedOut = false;
    /**
     * Receives the delayed message posted by startAddressTimeout. When the message arrives it
     * closes the loading dialog, shows a failure toast and turns the switch off, but only while
     * the fragment is attached to a live activity.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 8448: the request for the service address took too long
            if (message.what == 8448) {
                // The flag is set before the activity checks, so the timeout is recorded even when
                // nothing on screen can be updated.
                WebRemoteFragment.this.timedOut = true;
                if (WebRemoteFragment.this.getActivity() == null || WebRemoteFragment.this.getActivity().isFinishing()) {
                    return;
                }
                if (WebRemoteFragment.this.isAdded()) {
                    LoadingDialog2.dismiss(WebRemoteFragment.this.mContext);
                    ToastUtils.show(WebRemoteFragment.this.mContext, R.string.get_transit_service_address_failed);
                    WebRemoteFragment.this.updateSwitch(false);
                }
            }
        }
    };

    /**
     * Clears the session state in the static flag and in the session manager first. Views are
     * touched only while the fragment is added, so the countdown finish callback can call this
     * safely when the fragment is detached.
     */
    public final void onRemoteTimeout() {
        LogUtil.debug("devlog", "--waiting WEB Remote time out --:" + isAdded());
        remoteEnabled = false;
        RemoteSessionManager.getInstance().active = false;
        if (isAdded()) {
            updateSwitch(false);
            this.timeCounterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the side button group in landscape (orientation 2) and the bottom group in portrait
     * (1); any other value leaves both groups as they are. It then starts request 40993 every
     * time, so onSuccess rebuilds the tips text for the new orientation.
     */
    public final void refreshLayoutOrientation() {
        int i = getResources().getConfiguration().orientation;
        if (i == 1) {
            this.buttonGroup.setVisibility(View.GONE);
            this.bottomButtonGroup.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            this.buttonGroup.setVisibility(View.VISIBLE);
            this.bottomButtonGroup.setVisibility(View.GONE);
        }
        request(40993, false);
    }

    /**
     * Uses the raw visibility values 0 (VISIBLE) and 8 (GONE). An unread count of 3 gives 0 and
     * shows both badges; a count of 0 gives 8 and hides them.
     */
    public final void updateUnreadBadge() {
        int i;
        if (FragmentNavigator.getInstance(getActivity()).getUnreadCount() > 0) {
            i = 0;
        } else {
            i = 8;
        }
        this.unreadBadgeTop.setVisibility(i);
        this.unreadBadgeBottom.setVisibility(i);
    }

    /**
     * Acts on only three status codes and ignores all others. 4114 and 4115 end the session and
     * reset the countdown; 4113 starts the session if the session manager holds session info.
     * Nothing runs unless the fragment is attached to a live activity.
     */
    @Override
    public void onRemoteStatusChanged(int i) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (i != 4113) {
            if (i == 4114 || i == 4115) {
                onRemoteTimeout();
                // Relies on countdownTimer having been created in onActivityCreated.
                countdownTimer.reset();
                return;
            }
            return;
        }
        Bundle bundle = RemoteSessionManager.getInstance().sessionInfo;
        if (bundle != null) {
            // With no network the switch is turned off and the method returns before the session
            // starts, even though status 4113 arrived.
            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(this.mContext, R.string.common_network_unavailable);
                updateSwitch(false);
                return;
            }
            bundle.getString("softpackageid");
            // The carname_zh key is used when the app language is zh, compared without regard to
            // case; every other language uses the carname key.
            carName = bundle.getString(LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? "carname_zh" : "carname");
            String string = bundle.getString("serialNum");
            // Tells broadcast receivers to show the web tip, together with the serial number taken
            // from the session info.
            Intent intent = new Intent("SHOW_WEB_TIP");
            intent.putExtra("IS_SHOW", true);
            intent.putExtra("SOFT_SN", string);
            this.mContext.sendBroadcast(intent);
            this.carNameText.setText(getString(R.string.web_remote_vehicles, carName));
            // The session is marked active before start() is called.
            RemoteSessionManager sessionManager = RemoteSessionManager.getInstance();
            sessionManager.active = true;
            sessionManager.start();
            // The row becomes visible before counting starts. When the 900 seconds (15 minutes)
            // run out, the finish callback set in onActivityCreated ends the session.
            this.timeCounterLayout.setVisibility(View.VISIBLE);
            // 900 seconds of remote session time
            countdownTimer.start(900);
            return;
        }
        // Status 4113 without session info counts as a failed start: the name is cleared, the
        // switch is turned off and the counter is hidden.
        this.carNameText.setText("");
        updateSwitch(false);
        this.timeCounterLayout.setVisibility(View.GONE);
    }

    /**
     * The arguments are ignored; the badges are recomputed from the navigator's current unread
     * count.
     */
    @Override
    public void onUnreadChanged(int i, int... iArr) {
        if (!isAdded()) {
            return;
        }
        updateUnreadBadge();
    }

    /**
     * Turning on takes one of three paths. In diagnose mode it asks the user to go back to
     * diagnosis first. If ip, port and key are all stored, it connects at once. Otherwise it arms
     * the timeout and requests an address with the saved serial number, and a
     * RemoteConnectListener on this fragment receives the reply. Turning off deactivates the
     * session, cancels the countdown and clears the car name.
     */
    public final void setRemoteDiagnosis(boolean enable) {
        if (enable) {
            if (MainActivity.isDiagnoseMode) {
                // The switch is reset before the dialog opens, because the click handler has
                // already shown it as on.
                updateSwitch(false);
                final MessageDialog messageDialog = new MessageDialog(getActivity(), R.string.dialog_title_default, R.string.exit_diag_notice_before_remote_diag, true);
                messageDialog.setConfirmButton(R.string.btn_confirm, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                        AppUtils.startActivity(WebRemoteFragment.this.getActivity(), DiagnoseActivity.class, null);
                    }
                });
                messageDialog.show();
                return;
            }
            Context context = this.mContext;
            // The dialog is shown before the stored-address check. On the stored path it is closed
            // right away; on the request path the timeout handler closes it if no answer has come
            // within 15 seconds.
            LoadingDialog2.show(context, context.getString(R.string.get_service_address_info), true);
            // TextUtils.isEmpty treats null and "" alike, so a key that was never saved also
            // forces the address request.
            if (!TextUtils.isEmpty(this.remoteHostIp) && !TextUtils.isEmpty(this.remoteHostPort) && !TextUtils.isEmpty(this.remoteHostKey)) {
                LoadingDialog2.dismiss(this.mContext);
                RemoteSessionManager.getInstance().connect();
                return;
            }
            // The timeout is armed before the request is sent, so a slow or lost reply still turns
            // the switch off.
            startAddressTimeout();
            RemoteConnectTask remoteConnectTask = new RemoteConnectTask(this.mContext);
            String serialNo = PrefsHelper.getInstance(this.mContext).getString("serialNo");
            remoteConnectTask.listener = new RemoteConnectListener(this);
            remoteConnectTask.serialNo = serialNo;
            remoteConnectTask.request(102, true);
            return;
        }
        RemoteSessionManager.getInstance().active = false;
        countdownTimer.cancel();
        this.timeCounterLayout.setVisibility(View.GONE);
        this.carNameText.setText("");
        carName = "";
    }

    /**
     * Clears timedOut and posts message 8448 with a delay of 15000 ms. A request started at t=0
     * therefore shows its failure at t=15 s unless the fragment has gone by then.
     */
    public void startAddressTimeout() {
        this.timedOut = false;
        Message message = new Message();
        message.what = 8448;
        this.timeoutHandler.sendMessageDelayed(message, 15000L);
    }

    /**
     * For request id 40993 it fetches the remote info text that onSuccess puts into the tips;
     * every other id goes to the base class.
     */
    @Override
    public Object doInBackground(int i) throws RequestException {
        if (i != 40993) {
            return super.doInBackground(i);
        }
        return new RemoteInfoRequest(this.mContext).fetch();
    }

    /**
     * Writes switchOn and the static remoteEnabled before touching any view, so both flags are set
     * even when the views are not bound yet and the method returns early. On hides the tips block
     * and uses the theme's checked background; off shows the block and uses the closed switch
     * drawable.
     */
    public void updateSwitch(boolean on) {
        ImageView imageView;
        int i;
        this.switchOn = on;
        remoteEnabled = on;
        if (this.switchOn) {
            TextView textView = this.remoteTipsText;
            // The parent of the tips text is hidden, not the text itself, so the whole tips block
            // disappears while remote is on.
            if (textView != null && textView.getParent() != null) {
                ((View) this.remoteTipsText.getParent()).setVisibility(View.GONE);
            }
            imageView = this.switchButton;
            if (imageView == null) {
                return;
            }
            i = AppUtils.getAttrResourceId(getActivity(), R.attr.checked_bg);
        } else {
            TextView textView2 = this.remoteTipsText;
            if (textView2 != null && textView2.getParent() != null) {
                ((View) this.remoteTipsText.getParent()).setVisibility(View.VISIBLE);
            }
            imageView = this.switchButton;
            if (imageView == null) {
                return;
            }
            i = R.drawable.thottle_check_close;
        }
        imageView.setBackgroundResource(i);
    }

    /**
     * Binds the shared countdown to this view's counter text and registers this fragment with the
     * navigator and the session manager. It also loads any stored host ip, port and key, which
     * lets setRemoteDiagnosis skip the address request. It must run after onCreateFragmentView,
     * because it uses timeCounterText.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitle(R.string.personal_infomation_remote_diagnose);
        // An existing countdown is kept rather than replaced, so a session that is still counting
        // keeps its remaining time and only its view is swapped.
        RemoteCountdown remoteCountdown = countdownTimer;
        if (remoteCountdown != null) {
            remoteCountdown.counterView = this.timeCounterText;
        } else {
            countdownTimer = new RemoteCountdown(this.timeCounterText) {
                @Override
                public void onTick() {
                }
            };
        }
        // The finish callback is replaced each time so that it calls the current instance. When
        // time runs out it ends the session, and it also stops the remote service unless the app
        // is in diagnose mode.
        countdownTimer.finishCallback = new CommonCallback() {
            @Override
            public void onResult(int i) {
                WebRemoteFragment.this.onRemoteTimeout();
                if (!MainActivity.isDiagnoseMode) {
                    RemoteService.getInstance().stop();
                }
            }
        };
        FragmentNavigator navigator = FragmentNavigator.getInstance(getActivity());
        // The contains check keeps duplicates out of the listener list when the activity is
        // re-created; onDestroyView removes the entry again.
        if (!navigator.listeners.contains(this)) {
            navigator.listeners.add(this);
        }
        // The badges are refreshed only when a non-empty user_id is stored; otherwise both stay
        // visible as onCreateFragmentView left them.
        if (!TextUtils.isEmpty(PrefsHelper.getInstance(this.mContext).getString("user_id", ""))) {
            updateUnreadBadge();
        }
        this.remoteHostIp = PrefsHelper.getInstance(this.mContext).getString("remote_host_ip");
        this.remoteHostPort = PrefsHelper.getInstance(this.mContext).getString("remote_host_port");
        this.remoteHostKey = PrefsHelper.getInstance(this.mContext).getString("remote_host_key", "");
        RemoteSessionManager.getInstance().setListener(this);
        Intent intent = new Intent("SHOW_WEB_TIP");
        intent.putExtra("IS_SHOW", true);
        Bundle sessionInfo = RemoteSessionManager.getInstance().sessionInfo;
        intent.putExtra("IS_SHOW", true);
        // The serial number is added only while the switch is on and session info exists;
        // otherwise the broadcast asks for the tip without it.
        if (this.switchOn && sessionInfo != null) {
            intent.putExtra("SOFT_SN", sessionInfo.getString("serialNum"));
        }
        this.mContext.sendBroadcast(intent);
    }

    /**
     * Friend buttons pop one back-stack entry if there is one; otherwise they ask the navigator's
     * switcher to show DefaultFragment. Message buttons pop one entry when the stack is not empty,
     * and in both cases open MessageListFragment through the message router. If the switcher or
     * router is missing, the click does nothing. The web remote button falls to the default case
     * and also does nothing.
     */
    @Override
    public void onClick(View view) {
        FragmentNavigator navigator;
        String name;
        FragmentRouter fragmentRouter;
        switch (view.getId()) {
            case R.id.btn_friend:
            case R.id.btn_friend_bottom:
                if (getFragmentManager().getBackStackEntryCount() <= 0) {
                    FragmentNavigator friendNavigator = FragmentNavigator.getInstance(this.mContext);
                    String name2 = DefaultFragment.class.getName();
                    FragmentSwitcher fragmentSwitcher = friendNavigator.fragmentSwitcher;
                    if (fragmentSwitcher != null) {
                        fragmentSwitcher.switchFragment(name2, null);
                        return;
                    }
                    return;
                }
                getFragmentManager().popBackStack();
                return;
            case R.id.btn_message:
            case R.id.btn_message_bottom:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    navigator = FragmentNavigator.getInstance(this.mContext);
                    name = MessageListFragment.class.getName();
                    fragmentRouter = navigator.messageRouter;
                    if (fragmentRouter == null) {
                        return;
                    }
                    fragmentRouter.openFragment(name, null);
                    return;
                }
                navigator = FragmentNavigator.getInstance(this.mContext);
                name = MessageListFragment.class.getName();
                fragmentRouter = navigator.messageRouter;
                if (fragmentRouter == null) {
                    return;
                }
                fragmentRouter.openFragment(name, null);
                return;
            default:
                return;
        }
    }

    /**
     * Inflates the layout, binds the views and restores the switch and counter state from the
     * static remoteEnabled, so a re-created view matches a session that is still running.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.web_remote_fragment, viewGroup, false);
        this.webTextTop = (TextView) inflate.findViewById(R.id.btn_web_text);
        this.webTextBottom = (TextView) inflate.findViewById(R.id.btn_web_text_bottom);
        this.timeCounterText = (TextView) inflate.findViewById(R.id.tv_time_counter);
        this.carNameText = (TextView) inflate.findViewById(R.id.tv_car_name_web);
        this.remoteImageTop = (ImageView) inflate.findViewById(R.id.image_web_remote);
        this.remoteImageTop.setImageResource(AppUtils.getAttrResourceId(getActivity(), R.attr.matco_remote_diagnostics_pressed));
        this.remoteImageBottom = (ImageView) inflate.findViewById(R.id.image_web_remote_bottom);
        this.remoteImageBottom.setImageResource(AppUtils.getAttrResourceId(getActivity(), R.attr.matco_remote_diagnostics_pressed));
        this.webTextTop.setTextColor(AppUtils.getAttrColor(getActivity(), R.attr.matco_text_color));
        this.webTextBottom.setTextColor(AppUtils.getAttrColor(getActivity(), R.attr.matco_text_color));
        this.switchButton = (ImageView) inflate.findViewById(R.id.switch_btn);
        this.remoteTipsText = (TextView) inflate.findViewById(R.id.web_remote_tips);
        this.remoteTipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.remoteTipsText.setLineSpacing(12.0f, 1.0f);
        // Runs after switchButton is found and before it gets a listener, so the switch image
        // matches the saved state from the start.
        updateSwitch(remoteEnabled);
        // With no network the switch is forced off. Otherwise it is toggled, and the new state
        // goes to setRemoteDiagnosis; for example, off becomes on and calls
        // setRemoteDiagnosis(true).
        this.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WebRemoteFragment.this.getActivity() != null && !NetworkUtils.isNetworkAvailable(WebRemoteFragment.this.getActivity())) {
                    ToastUtils.show(WebRemoteFragment.this.mContext, R.string.common_network_unavailable);
                    WebRemoteFragment.this.updateSwitch(false);
                    return;
                }
                WebRemoteFragment.this.updateSwitch(!WebRemoteFragment.this.switchOn);
                WebRemoteFragment.remoteEnabled = WebRemoteFragment.this.switchOn;
                WebRemoteFragment.this.setRemoteDiagnosis(WebRemoteFragment.this.switchOn);
            }
        });
        this.timeCounterLayout = (LinearLayout) inflate.findViewById(R.id.view_time_counter);
        if (remoteEnabled) {
            this.timeCounterLayout.setVisibility(View.VISIBLE);
        }
        this.unreadBadgeTop = (LinearLayout) inflate.findViewById(R.id.message_no_read);
        // Both badges start out visible; updateUnreadBadge in onActivityCreated hides them when
        // nothing is unread.
        this.unreadBadgeTop.setVisibility(View.VISIBLE);
        this.unreadBadgeBottom = (LinearLayout) inflate.findViewById(R.id.message_no_read_bottom);
        this.unreadBadgeBottom.setVisibility(View.VISIBLE);
        this.friendButton = (LinearLayout) inflate.findViewById(R.id.btn_friend);
        this.friendButton.setOnClickListener(this);
        this.messageButton = (LinearLayout) inflate.findViewById(R.id.btn_message);
        this.messageButton.setOnClickListener(this);
        ((LinearLayout) inflate.findViewById(R.id.btn_web_remote)).setOnClickListener(this);
        this.friendButtonBottom = (LinearLayout) inflate.findViewById(R.id.btn_friend_bottom);
        this.friendButtonBottom.setOnClickListener(this);
        this.messageButtonBottom = (LinearLayout) inflate.findViewById(R.id.btn_message_bottom);
        this.messageButtonBottom.setOnClickListener(this);
        this.bottomButtonGroup = (LinearLayout) inflate.findViewById(R.id.group_btn_bottom);
        this.buttonGroup = (LinearLayout) inflate.findViewById(R.id.group_btn);
        this.backgroundLayout = (LinearLayout) inflate.findViewById(R.id.view_bg);
        this.timeTipsText = (TextView) inflate.findViewById(R.id.time_tips);
        // With themes on, both button groups become transparent. The background is also
        // transparent when AppUtils asks for it; otherwise the texts turn black on the theme's
        // background colour. With themes off, the list container turns black.
        if (GDApplication.themeEnabled) {
            this.bottomButtonGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.buttonGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (AppUtils.useTransparentBackground()) {
                this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                ((TextView) inflate.findViewById(R.id.web_remote_title)).setTextColor(getResources().getColor(R.color.black));
                this.remoteTipsText.setTextColor(getResources().getColor(R.color.black));
                this.carNameText.setTextColor(getResources().getColor(R.color.black));
                this.timeTipsText.setTextColor(getResources().getColor(R.color.black));
                this.backgroundLayout.setBackgroundColor(AppUtils.getAttrColor(getActivity(), R.attr.web_remote_color_bg));
            }
        } else {
            ((RelativeLayout) inflate.findViewById(R.id.web_list_contrainer)).setBackgroundColor(getResources().getColor(R.color.black));
        }
        return inflate;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rearranges the button groups whenever the configuration changes.
        refreshLayoutOrientation();
    }

    /**
     * Undoes the navigator registration made in onActivityCreated and tells receivers to hide the
     * web tip.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentNavigator.getInstance(getActivity()).listeners.remove(this);
        Intent intent = new Intent("SHOW_WEB_TIP");
        intent.putExtra("IS_SHOW", false);
        this.mContext.sendBroadcast(intent);
    }

    /**
     * Rebuilds the layout and the tips for the current orientation. The car name is rewritten only
     * while the counter row is visible and a name is known, for example after the view was
     * re-created during a session.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLayoutOrientation();
        LinearLayout linearLayout = this.timeCounterLayout;
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE && !TextUtil.isEmpty(carName) && this.carNameText != null) {
            this.carNameText.setText(getString(R.string.web_remote_vehicles, carName));
        }
    }

    /**
     * Ignores every id except 40993. The fetched text is blanked when AppUtils hides remote info.
     * Landscape shows only the request tip. Portrait adds a blank line after that tip and then a
     * message filled with the remote info and the saved serial number.
     */
    @Override
    public void onSuccess(int i, Object obj) {
        if (i != 40993) {
            return;
        }
        if (AppUtils.hideRemoteInfo()) {
            this.remoteInfo = "";
        } else {
            this.remoteInfo = (String) obj;
        }
        if (CommonUtils.isLandscape(this.mContext)) {
            this.tipMessage = this.mContext.getResources().getString(R.string.web_remote_request_tip);
        } else {
            StringBuilder sb = new StringBuilder();
            StringUtils.appendString(this.mContext, R.string.web_remote_request_tip, sb, "\n\n");
            sb.append(this.mContext.getResources().getString(R.string.web_remote_info_message_tip, this.remoteInfo, PrefsHelper.getInstance(this.mContext).getString("serialNo")));
            this.tipMessage = sb.toString();
        }
        this.remoteTipsText.setText(this.tipMessage);
    }

    /**
     * Maps spoken command codes to actions on this screen. Code 0 opens friends and 1 opens
     * messages, each by clicking the button in the group that matches the orientation. Code 2
     * turns remote on and 3 turns it off. A request for the state the switch already has speaks a
     * notice and sets result 1 instead of 0; any other code does nothing and returns 0.
     */
    @Override
    public SpeechResult speechCMD(int i) {
        LinearLayout linearLayout;
        SpeechResult speechResult = new SpeechResult();
        speechResult.setResult(0);
        boolean isLandscape = CommonUtils.isLandscape(this.mContext);
        if (i == 0) {
            if (isLandscape) {
                linearLayout = this.friendButton;
            } else {
                linearLayout = this.friendButtonBottom;
            }
            onClick(linearLayout);
        } else if (i == 1) {
            if (isLandscape) {
                linearLayout = this.messageButton;
            } else {
                linearLayout = this.messageButtonBottom;
            }
            onClick(linearLayout);
        } else if (i != 2) {
            if (i == 3) {
                if (this.switchOn) {
                    updateSwitch(false);
                    setRemoteDiagnosis(false);
                } else {
                    SpeechFeedback.getInstance().speak(R.string.speech_remote_switch_is_close);
                    speechResult.setResult(1);
                }
            }
        } else if (!this.switchOn) {
            updateSwitch(true);
            setRemoteDiagnosis(true);
        } else {
            SpeechFeedback.getInstance().speak(R.string.speech_remote_switch_is_open);
            speechResult.setResult(1);
        }
        return speechResult;
    }
}
