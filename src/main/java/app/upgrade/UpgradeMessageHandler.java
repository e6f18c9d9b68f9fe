/*
 * Reacts to messages posted for the upgrade fragment by their `what` code, and updates the
 * fragment's selector label, software lists, bottom buttons and dialogs on the handler's thread.
 * The handler keeps no state of its own: every case reads and writes fields of the one fragment
 * given to the constructor. Case 2 refreshes the lists. When arg1 is 1 it rebinds the default
 * adapters, loads the data, reapplies the search filter and then notifies; for any other arg1 it
 * only notifies. Cases 5, 6 and 7 clear the login state, and the confirm button of the case 5
 * dialog chains into case 6 by posting message 6. Case 12 is posted by the search watcher after a
 * filter.
 */
package app.upgrade;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import app.adas.diag.AdasUtils;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.PromptDialog;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.device.env.FeatureFlags;

public class UpgradeMessageHandler extends Handler {
    /**
     * The fragment whose views, lists, adapters and flags every case works on. It is dereferenced
     * without a null check, so the constructor must get a non-null fragment.
     */
    public final UpgradeFragmentForPro fragment;

    public UpgradeMessageHandler(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes that are not listed, such as 10, reach the default branch and are ignored.
        switch (msg.what) {
            case 1:
                if (fragment.serialNoView != null) {
                    fragment.serialNoView.setText(fragment.serialNo);
                    // The arrow and the click listener are added only when there is more than one
                    // item. A selector with a single item shows no arrow and ignores taps, because
                    // its listener is cleared below.
                    if (fragment.serialList.size() > 1) {
                        Drawable drawable = fragment.mContext.getResources().getDrawable(GDApplication.isCustomBrand ? R.drawable.matco_arrow_down : R.drawable.up_orange_arrow);
                        // setCompoundDrawables draws using the bounds the drawable already has, so
                        // the bounds must be set first or the arrow takes no space.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        fragment.serialNoView.setCompoundDrawables(null, null, drawable, null);
                        fragment.serialNoView.setOnClickListener(fragment);
                        return;
                    }
                    fragment.serialNoView.setCompoundDrawables(null, null, null, null);
                    fragment.serialNoView.setOnClickListener(null);
                    return;
                }
                return;
            case 2:
                // Three guards, for views, data and attachment, come before anything else. Later
                // steps call getActivity, getString and getResources, and these need an attached
                // fragment.
                if (fragment.mContentView == null) {
                    return;
                }
                if (fragment.upgradeList == null) {
                    return;
                }
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.updateTabTitles();
                // The bottom bar is chosen by mode. For example, with the Matco brand and the store on
                // a dedicated device it gets four buttons: refresh, unselect, delete mode and
                // download. On other devices it gets seven, adding pay and buy.
                if (GDApplication.isMatco && (Boolean.parseBoolean(GDApplication.storeEnabled) || GDApplication.payPageEnabled)) {
                    if (AdasUtils.isDedicated(fragment.mContext)) {
                        fragment.initBottomView(new String[0], R.string.btn_refresh, R.string.common_unselect, R.string.btn_delmode, R.string.upgrade_download_txt);
                    } else {
                        fragment.initBottomView(new String[0], R.string.btn_refresh, GDApplication.isCustomBrand ? R.string.select_all : R.string.common_unselect, R.string.btn_delmode, R.string.upgrade_download_txt, R.string.upgrade_pay_txt, R.string.cy_buy);
                    }
                } else if (FeatureFlags.isRestrictedMode() && !AdasUtils.hidesBuyButton(fragment.mContext) && !AdasUtils.hidesBuyOption(fragment.mContext)) {
                    // In restricted mode an arg2 of 100 skips initBottomView entirely, so the
                    // existing bottom bar stays as it is.
                    if (AdasUtils.isPayPalPinCardEnabled(fragment.mContext) && 100 != msg.arg2) {
                        fragment.initBottomView(new String[0], R.string.btn_refresh, GDApplication.isCustomBrand ? R.string.select_all : R.string.common_unselect, R.string.btn_delmode, R.string.upgrade_download_txt, R.string.cy_buy);
                    } else if (100 != msg.arg2) {
                        fragment.initBottomView(new String[0], R.string.btn_refresh, GDApplication.isCustomBrand ? R.string.select_all : R.string.common_unselect, R.string.btn_delmode, R.string.upgrade_download_txt, R.string.cy_buy);
                    }
                } else {
                    boolean buyEnabled = Boolean.parseBoolean(GDApplication.storeEnabled);
                    // Outside custom and restricted modes the bar is rebuilt only when PayPal pin
                    // card is enabled, and that build adds a pay button.
                    if (AdasUtils.isPayPalPinCardEnabled(fragment.mContext)) {
                        fragment.initBottomView(new String[0], R.string.btn_refresh, GDApplication.isCustomBrand ? R.string.select_all : R.string.common_unselect, R.string.btn_delmode, R.string.upgrade_download_txt, R.string.mine_pay, R.string.cy_buy);
                    }
                }
                // arg1 equal to 1 asks for a full reload of the adapters and data. Any other value
                // only redraws what the adapters already hold.
                if (1 == msg.arg1) {
                    TextView textView = (TextView) fragment.getActivity().findViewById(R.id.update_content);
                    // Configuration orientation 1 is portrait, so update_content is made visible
                    // only in other orientations, and only if the view exists.
                    if (fragment.getResources().getConfiguration().orientation != 1 && textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    // In custom mode, or in any non-restricted mode, the default adapters are put
                    // back on the list views. In restricted non-custom mode the current adapters
                    // are kept.
                    if (GDApplication.isMatco) {
                        if (GDApplication.hasImmoTab) {
                            fragment.downloadedAdapterQ2Ref = fragment.detailAdapter;
                            fragment.velreVoListView.setAdapter(fragment.downloadedAdapterQ2Ref);
                            fragment.downloadableAdapterQ2Ref = fragment.downloadableAdapterQ2;
                            fragment.downloadableExpandList.setAdapter(fragment.downloadableAdapterQ2Ref);
                        } else {
                            fragment.downloadedAdapterRef = fragment.diagAdapter;
                            fragment.diagnosticListView.setAdapter(fragment.downloadedAdapterRef);
                            fragment.downloadableAdapter = fragment.diagPadAdapter;
                            fragment.downloadableList.setAdapter(fragment.downloadableAdapter);
                            if (GDApplication.hasMineTab) {
                                fragment.adapter2 = fragment.extraDownloadedAdapter;
                                fragment.expandableListUpgraded.setAdapter(fragment.adapter2);
                            }
                            if (GDApplication.hasParticleTab()) {
                                fragment.expandableList.setAdapter(fragment.particleSoftAdapter);
                            }
                        }
                    } else if (!FeatureFlags.isRestrictedMode()) {
                        if (GDApplication.hasImmoTab) {
                            fragment.downloadedAdapterQ2Ref = fragment.detailAdapter;
                            fragment.velreVoListView.setAdapter(fragment.downloadedAdapterQ2Ref);
                            fragment.downloadableAdapterQ2Ref = fragment.downloadableAdapterQ2;
                            fragment.downloadableExpandList.setAdapter(fragment.downloadableAdapterQ2Ref);
                        } else {
                            fragment.downloadedAdapterRef = fragment.diagAdapter;
                            fragment.diagnosticListView.setAdapter(fragment.downloadedAdapterRef);
                            fragment.downloadableAdapter = fragment.diagPadAdapter;
                            fragment.downloadableList.setAdapter(fragment.downloadableAdapter);
                            if (GDApplication.hasMineTab) {
                                fragment.adapter2 = fragment.extraDownloadedAdapter;
                                fragment.expandableListUpgraded.setAdapter(fragment.adapter2);
                            }
                            if (GDApplication.hasParticleTab()) {
                                fragment.expandableList.setAdapter(fragment.particleSoftAdapter);
                            }
                        }
                    }
                    // Runs after the adapters are bound so that the layout pass sees the adapters
                    // that will be filled next.
                    fragment.updateLayoutForOrientation(true);
                    if (GDApplication.hasImmoTab) {
                        // setList hands the fragment's lists to whichever adapters are now
                        // current.
                        fragment.downloadableAdapterQ2Ref.setList(fragment.diagnosticList);
                        fragment.downloadedAdapterQ2Ref.setList(fragment.regularList);
                    } else {
                        fragment.downloadedAdapterRef.setList(fragment.upgradeList);
                        fragment.downloadableAdapter.setList(fragment.downloadList);
                        if (GDApplication.hasMineTab) {
                            fragment.adapter2.setList(fragment.padDtoSoftList);
                        }
                    }
                    // The current search text is reapplied so that reloaded data stays filtered
                    // the way the user left it. The granular list is not filtered here.
                    if (fragment.searchEditText != null) {
                        if (GDApplication.hasImmoTab) {
                            if (fragment.velreVoListView.getAdapter() instanceof Filterable) {
                                ((Filterable) fragment.velreVoListView.getAdapter()).getFilter().filter(fragment.searchEditText.getText().toString());
                            }
                            if (fragment.downloadableExpandList.getAdapter() instanceof Filterable) {
                                ((Filterable) fragment.downloadableExpandList.getAdapter()).getFilter().filter(fragment.searchEditText.getText().toString());
                            }
                        } else {
                            if (fragment.diagnosticListView.getAdapter() instanceof Filterable) {
                                ((Filterable) fragment.diagnosticListView.getAdapter()).getFilter().filter(fragment.searchEditText.getText().toString());
                            }
                            if (fragment.downloadableList.getAdapter() instanceof Filterable) {
                                ((Filterable) fragment.downloadableList.getAdapter()).getFilter().filter(fragment.searchEditText.getText().toString());
                            }
                            if (GDApplication.hasMineTab && (fragment.expandableListUpgraded.getAdapter() instanceof Filterable)) {
                                ((Filterable) fragment.expandableListUpgraded.getAdapter()).getFilter().filter(fragment.searchEditText.getText().toString());
                            }
                        }
                    }
                    // Notifying comes last, after setData and the filter calls, so the views
                    // redraw with the new data.
                    if (!GDApplication.hasImmoTab) {
                        fragment.downloadedAdapterRef.notifyDataSetChanged();
                        fragment.downloadableAdapter.notifyDataSetChanged();
                        if (GDApplication.hasMineTab) {
                            fragment.adapter2.notifyDataSetChanged();
                        }
                        if (GDApplication.hasParticleTab() && fragment.particleSoftAdapter != null) {
                            fragment.particleSoftAdapter.notifyDataSetChanged();
                        }
                    } else {
                        fragment.downloadedAdapterQ2Ref.notifyDataSetChanged();
                        fragment.downloadableAdapterQ2Ref.notifyDataSetChanged();
                    }

                } else if (!GDApplication.hasImmoTab) {
                    fragment.downloadedAdapterRef.notifyDataSetChanged();
                    fragment.downloadableAdapter.notifyDataSetChanged();
                    if (GDApplication.hasMineTab) {
                        fragment.adapter2.notifyDataSetChanged();
                    }
                    if (GDApplication.hasParticleTab() && fragment.particleSoftAdapter != null) {
                        fragment.particleSoftAdapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.downloadedAdapterQ2Ref.notifyDataSetChanged();
                    fragment.downloadableAdapterQ2Ref.notifyDataSetChanged();
                }
                // Both calls locate buttons by their displayed text, so these strings must match
                // the labels passed to initBottomView above. updateBottomButtons then runs after
                // them.
                fragment.resetBottomRightVisibilityByText(fragment.getString(R.string.btn_delmode), false);
                fragment.resetBottomRightVisibilityByText(fragment.getString(R.string.cy_buy), false);
                UpgradeFragmentForPro.refreshBottomMenu(fragment);
                if (GDApplication.hasParticleTab()) {
                    // Page index 2 is the granular page when that feature is on. It shows the
                    // expiry tip in the bottom-left text, and every other page clears that text to
                    // an empty string.
                    if (2 == fragment.viewPager.getCurrentItem()) {
                        fragment.updataBottomLeftText(new String[]{fragment.getString(R.string.granular_expire_tips)});
                        return;
                    } else {
                        fragment.updataBottomLeftText(new String[]{""});
                        return;
                    }
                }
                return;
            case 3:
                String prompt;
                // Custom brands get a prompt that includes the number of days left (freeDays).
                // Other brands get a text without a count.
                if (GDApplication.isCustomBrand) {
                    prompt = fragment.getString(R.string.will_expired_prompt, Integer.valueOf(fragment.freeDays));
                } else {
                    prompt = fragment.getString(R.string.will_expired_prompt_new);
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(fragment.mContext, fragment.getString(R.string.expired_prompt_title), prompt) {
                    @Override
                    public void onResult(int which, boolean isChecked) {
                        // Only button 1 saves the checkbox state under expired_remind. Other
                        // buttons close the dialog without writing it.
                        if (1 == which) {
                            PrefsHelper.getInstance(context).put("expired_remind", isChecked);
                        }
                    }
                };
                confirmDialog.setPositiveButton(R.string.btn_confirm, true, null);
                // With highlighting on, the message is rebuilt from will_expired_prompt with the
                // day count for every brand, which replaces the prompt chosen above. The target
                // text must occur in the message: otherwise indexOf returns -1 and setSpan rejects
                // the range. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                if (GDApplication.highlightPinTarget) {
                    String expiredText = fragment.getString(R.string.will_expired_prompt, Integer.valueOf(fragment.freeDays));
                    SpannableStringBuilder expiredSpan = new SpannableStringBuilder(expiredText);
                    int indexOf = expiredText.indexOf(fragment.getString(R.string.mine_pin_card_tip_ourauto_target));
                    // onClick does nothing, so the span only restyles the target words: coloured,
                    // bold and not underlined.
                    expiredSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {

                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(fragment.getResources().getColor(R.color.ourauto_call));
                            textPaint.setUnderlineText(false);
                            textPaint.setFakeBoldText(true);
                        }
                    }, indexOf, fragment.getString(R.string.mine_pin_card_tip_ourauto_target).length() + indexOf, 33);
                    if (confirmDialog.messageView != null) {
                        confirmDialog.messageView.setText(expiredSpan);
                    }
                }
                // The dialog is always built but shown only while the fragment is visible, so a
                // hidden fragment drops the prompt.
                if (fragment.isVisible()) {
                    confirmDialog.show();
                }
                return;
            case 4:
                if (fragment.isVisible()) {
                    int expired_prompt;
                    // The message is picked in order of priority: the dedicated-device text unless
                    // it is the special edition, then the PayPal pin card text, then the plain
                    // expired text.
                    if (AdasUtils.isDedicated(fragment.mContext) && !AdasUtils.isSpecialEdition(fragment.mContext)) {
                        expired_prompt = R.string.expired_prompt_for_zuanyong;
                    } else if (AdasUtils.isPayPalPinCardEnabled(fragment.mContext)) {
                        expired_prompt = com.zenmeno.core.R.string.expired_prompt_for_enable_paypal_pincard;
                    } else {
                        expired_prompt = com.zenmeno.core.R.string.expired_prompt;
                    }
                    // The dialog is created once and reused. Later messages keep the text it was
                    // built with, even if a different message would be chosen now.
                    if (fragment.promptDialog == null) {
                        fragment.promptDialog = new PromptDialog(fragment.mContext, R.string.expired_prompt_title, expired_prompt);
                    }
                    // The highlight is applied only to the pin card message, and the target
                    // substring must be present for the span range to be valid.
                    if (GDApplication.highlightPinTarget && com.zenmeno.core.R.string.expired_prompt_for_enable_paypal_pincard == expired_prompt) {
                        String string = fragment.getString(expired_prompt);
                        SpannableStringBuilder normalSpace = new SpannableStringBuilder(string);
                        int indexOf = string.indexOf(fragment.getString(R.string.mine_pin_card_tip_ourauto_target));
                        normalSpace.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {

                            }

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                super.updateDrawState(textPaint);
                                textPaint.setColor(fragment.getResources().getColor(R.color.ourauto_call));
                                textPaint.setUnderlineText(false);
                                textPaint.setFakeBoldText(true);
                            }
                        }, indexOf, indexOf + fragment.getString(R.string.mine_pin_card_tip_ourauto_target).length(), 33);
                        if (fragment.promptDialog.messageView != null) {
                            fragment.promptDialog.messageView.setText(normalSpace);
                        }
                    }
                    // The isShowing check keeps repeated messages from stacking copies of the same
                    // dialog.
                    if (fragment.promptDialog != null && !fragment.promptDialog.isShowing()) {
                        fragment.promptDialog.show();
                    }
                }
                // expired_remind is set to true whether or not the dialog was shown, including
                // when the fragment is hidden.
                PrefsHelper.getInstance(fragment.mContext).put("expired_remind", true);
                return;
            case 5:
                // A login conflict clears the lists, resets the upgradable count and
                // refreshes the count in the title before the dialog appears.
                fragment.clearLists();
                fragment.serialNoView.setText(fragment.serialNo);
                fragment.refreshState = 0;
                fragment.updateTabTitles();
                LoadingDialog3.dismiss(fragment.mContext);
                if (fragment.mContext != null) {
                    StringUtils.report("logout", fragment.mContext);
                    // Empties the token, marks the conflict and sets both login_state and
                    // if_auto_login to "0", so nothing logs in again automatically. These writes
                    // are skipped if mContext is null.
                    PrefsHelper.getInstance(fragment.mContext).put("token", "");
                    PrefsHelper.getInstance(fragment.mContext).put("isconflict", true);
                    PrefsHelper.getInstance(fragment.mContext).put("login_state", "0");
                    PrefsHelper.getInstance(fragment.mContext).put("if_auto_login", "0");
                }
                MessageDialog conflictDialog = new MessageDialog(fragment.mContext, R.string.login_conflict_dialog_title, R.string.login_conflict_dialog_content);
                conflictDialog.setButtonStyle(2);
                // Confirm posts message 6, which clears the login again and opens the login
                // screen. Cancel only closes the dialog.
                conflictDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = fragment.handler.obtainMessage(6, 0, 0);
                        fragment.handler.sendMessage(msg);
                    }
                });
                conflictDialog.setNegativeButton(R.string.btn_canlce, true, null);
                if (fragment.isVisible()) {
                    conflictDialog.show();
                    return;
                }
                return;
            case 6:
                fragment.clearLists();
                fragment.serialNoView.setText(fragment.serialNo);
                fragment.refreshState = 0;
                fragment.updateTabTitles();
                // no list loads without a login: the refresh wait gives way to the login prompt
                LoadingDialog3.dismiss(fragment.mContext);
                if (fragment.isVisible()) {
                    // With loginByActivity set, LoginActivity is started with flag 67108864, which
                    // is FLAG_ACTIVITY_CLEAR_TOP. Otherwise a login dialog is built by
                    // DeviceInfoBuilder unless one is already showing.
                    if (GDApplication.loginByActivity) {
                        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                        intent.setFlags(67108864);
                        fragment.getActivity().startActivity(intent);
                        return;
                    }
                    if (fragment.loadingDialog == null || !fragment.loadingDialog.isShowing()) {
                        fragment.loadingDialog = new DeviceInfoBuilder(fragment.mContext).create();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // The same reset as cases 5 and 6, but with no dialog and no preference writes.
                fragment.clearLists();
                fragment.serialNoView.setText(fragment.serialNo);
                fragment.refreshState = 0;
                fragment.updateTabTitles();
                return;
            case 8:
                // msg.obj must be a Boolean. True means the deletion succeeded: the search is
                // cleared, a loading dialog is shown and the data is refreshed. False dismisses
                // the loading dialog and reports that nothing could be deleted.
                if (((Boolean) msg.obj).booleanValue()) {
                    if (fragment.searchEditText != null) {
                        fragment.searchEditText.setText("");
                    }
                    LoadingDialog3.show(fragment.mContext, fragment.mContext.getString(R.string.refresh_txt));
                    fragment.queryLatestSofts();
                    ToastUtils.show(fragment.mContext, R.string.delete_sucess);
                    return;
                }
                LoadingDialog3.dismiss(fragment.mContext);
                ToastUtils.show(fragment.mContext, R.string.toast_no_soft_version_can_be_delete);
                return;
            case 9:
                ToastUtils.show(fragment.mContext, R.string.common_network_error);
                return;
            case 11:
                // A hidden fragment gets a toast in place of the dialog, so the suspend notice is
                // seen in either state.
                if (!fragment.isVisible()) {
                    ToastUtils.show(fragment.mContext, R.string.connector_suspend_tip);
                    return;
                } else {
                    new MessageDialog(fragment.mContext) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                        }
                    }.showMessage(R.string.home_softupdate_text, R.string.connector_suspend_tip);
                    return;
                }
            case 12:
                // Recomputes only the bottom buttons, which lets the search watcher refresh them
                // without reloading the lists.
                UpgradeFragmentForPro.refreshBottomMenu(fragment);
                return;
            case 13:
                new MessageDialog(fragment.mContext) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        // Closing the dialog destroys UpgradeActivity in the local activity
                        // manager and returns to the main screen. When there is no main activity
                        // it only closes.
                        if (fragment.getActivity().getParent() instanceof MainActivity) {
                            ((MainActivity) fragment.getActivity().getParent()).getLocalActivityManager().destroyActivity(UpgradeActivity.class.getSimpleName(), true);
                            ((MainActivity) fragment.getActivity().getParent()).returnToMain();
                        }
                    }
                }.showMessage(R.string.tab_menu_upgrade, R.string.out_dealer_area);
                return;
            case 14:
                // The dialog is not cancelable, so it can only be closed with its button. Confirm
                // refreshes the data only if the fragment is still visible at that moment.
                MessageDialog messageDialog = new MessageDialog(fragment.mContext, fragment.mContext.getString(R.string.common_title_tips), fragment.mContext.getString(R.string.delete_soft_tips), false);
                messageDialog.setButtonStyle(2);
                messageDialog.setCancelable(false);
                messageDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.isVisible()) {
                            LoadingDialog3.show(fragment.mContext, fragment.mContext.getString(R.string.refresh_txt));
                            fragment.queryLatestSofts();
                        }
                    }
                });
                messageDialog.show();
                return;
            default:
                break;
        }
    }
}
