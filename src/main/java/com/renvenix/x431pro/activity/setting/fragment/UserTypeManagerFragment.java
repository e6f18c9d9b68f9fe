/*
 * Shows the account-type page: a main account sees its sub-account list with refresh, add, delete
 * and detail actions, while any other account sees only an option to unbind from its main account.
 * The list adapter and dialogs are given messageHandler, and its messages carry a request code
 * plus a list position in arg1. The handler turns them into calls that end in request(code);
 * doInBackground builds the result for that code, and onSuccess or onFailure handles it under the
 * same code. onActivityCreated must run first, since it creates userApi and, for main accounts,
 * the adapter that shares userList.
 */
package com.renvenix.x431pro.activity.setting.fragment;

import app.util.CommonUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.common.util.ToastUtils;
import lib.shared.app.module.account.LogoutUtils;
import core.app.main.ui.account.type.AccountTypeHelper;
import lib.shared.app.module.stats.Analytics;
import lib.shared.app.module.user.adapter.UserListAdapter;
import lib.shared.app.module.user.login.LoginLauncher;
import shared.core.app.listener.ItemClickListener;
import app.logic.base.BaseResponse;
import app.network.sign.SignUtils;
import core.framework.app.module.user.action.UserApi;
import lib.shared.app.model.subaccount.bean.UserListResponse;
import lib.shared.app.model.subaccount.bean.UserInfo;
import app.adas.diag.AppUtils;
import lib.shared.app.widget.dialog.AddSubUserDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.ActionDialog;
import lib.shared.app.widget.dialog.UserDetailDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理页面
 */
public class UserTypeManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Backing list handed to the adapter by reference; the shown code only clears, refills and
     * removes from it, so the adapter always sees the current rows.
     */
    public List<UserInfo> userList = new ArrayList<UserInfo>();

    /**
     * Bottom menu listener; only position 0, the refresh item, does anything.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(int pos, View v) {
            onRefreshMenuClick(pos);
        }
    };

    /**
     * Codes 2009232 and 2012091 use arg1 as an index into userList, and 2009231 reloads the whole
     * list, whoever posts it.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2009232:
                    deleteSubUser(msg.arg1);
                    break;
                case 2012091:
                    showUserDetail(msg.arg1);
                    break;
                case 2009231:
                    requestUserList();
                    break;
                default:
                    break;
            }
        }
    };
    public ListView userListView;
    public TextView addSubUserText;
    public TextView removeMainUserText;
    public LinearLayout bottomLayout;
    public UserApi userApi;
    public UserListAdapter userListAdapter;
    public ImageView userTypeIcon;
    public TextView userTypeText;
    public TextView descriptionText;
    public View mainUserLayout;
    public View subUserLayout;
    public TextView userNameText;
    /**
     * Row index kept for a delete. It is written before the request and read again in both
     * doInBackground and onSuccess, so it must not change while a delete is in flight.
     */
    public int selectedPosition;

    /**
     * 底部菜单点击，第一个菜单项为刷新
     */
    public void onRefreshMenuClick(int position) {
        if (position == 0) {
            requestUserList();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_type_manager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userApi = new UserApi(mContext);

        mainUserLayout = mContentView.findViewById(R.id.layout_main_user);
        subUserLayout = mContentView.findViewById(R.id.layout_sub_user);
        userTypeIcon = (ImageView) mContentView.findViewById(R.id.iv_user_type);
        userNameText = (TextView) mContentView.findViewById(R.id.tv_user_name);
        // Guards against a missing user record; the name text then keeps its layout default.
        if ((AccountTypeHelper.getInstance().getUserInfo()) != null) {
            userNameText.setText(AccountTypeHelper.getInstance().getUserInfo().getUser_name());
        }
        userTypeText = (TextView) mContentView.findViewById(R.id.tv_user_type);
        descriptionText = (TextView) mContentView.findViewById(R.id.tv_des);
        // Only this branch creates the list view, the adapter and the refresh menu, so the
        // list-related members stay null for any other account.
        if (AccountTypeHelper.getInstance().isMainUser(mContext)) {//主账号
            mainUserLayout.setVisibility(View.VISIBLE);
            subUserLayout.setVisibility(View.GONE);
            userListView = ((ListView) mContentView.findViewById(R.id.lv_user_type_manager));
            userListAdapter = new UserListAdapter(mContext, userList);
            // Wiring the handler lets row actions post delete and detail messages back into this
            // fragment.
            userListAdapter.handler = messageHandler;
            userListView.setAdapter(userListAdapter);

            bottomLayout = (LinearLayout) mContentView.findViewById(R.id.bottom_layout);
            resetBottomRightMenuByFragment(bottomLayout, itemClickListener, R.string.refresh);
            addSubUserText = (TextView) mContentView.findViewById(R.id.tv_add_sub_user);
            addSubUserText.setOnClickListener(this);
            userTypeIcon.setImageResource(R.drawable.icon_user_type_main);
            userTypeText.setText(R.string.user_main);
            descriptionText.setText(R.string.user_main_switch_des);

            // The first load happens here, so only main accounts fetch the list on open.
            requestUserList();
        } else {//子账号
            mainUserLayout.setVisibility(View.GONE);
            subUserLayout.setVisibility(View.VISIBLE);
            removeMainUserText = (TextView) mContentView.findViewById(R.id.tv_remove_main_user);
            removeMainUserText.setOnClickListener(this);
            userTypeIcon.setImageResource(R.drawable.icon_user_type_sub);
            userTypeText.setText(R.string.user_sub);
            descriptionText.setText(R.string.user_sub_switch_des);
        }

        // The title is set only when the title bar is shown; onConfigurationChanged repeats this
        // check after a configuration change.
        if (!CommonUtils.isTitleBarHidden(mContext)) {
            setTitle(R.string.user_type_manager);
        }
    }

    /**
     * 请求主用户关联的子账号
     */
    public final void requestUserList() {
        // -1: not logged in, 2: account allowed to manage sub users
        if (AccountTypeHelper.getInstance().getAccountType(mContext) == -1) {
            // Not logged in: open login if the app supports it and stop; otherwise just show the
            // login tip and send nothing.
            if (AppUtils.isLoginSupported(mContext)) {
                LoginLauncher.startLogin(mContext);
                return;
            }
            ToastUtils.show(mContext, R.string.login_tip);
        } else if (AccountTypeHelper.getInstance().getAccountType(mContext) == 2) {
            // The loading dialog shown here is dismissed in onSuccess or onFailure.
            LoadingDialog2.showLoading(mContext);
            request(2009231);
        } else {
            // Any account type other than -1 or 2 gets a message and no request.
            ToastUtils.show(mContext, R.string.unsuppport_authority);
        }
    }

    /**
     * 删除指定的子账号
     *
     * @param position 子账号在列表的位置
     */
    public void deleteSubUser(int position) {
        LoadingDialog2.showLoading(mContext);
        selectedPosition = position;
        request(2009232);
    }

    public void showUserDetail(int position) {
        UserInfo userInfo = userList.get(position);
        final UserDetailDialog userDetailDialog = new UserDetailDialog(mContext, userInfo);
        // The detail dialog gets the same handler, so it can post messages back into the same
        // switch.
        userDetailDialog.handler = messageHandler;
        userDetailDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!CommonUtils.isTitleBarHidden(mContext)) {
            setTitle(R.string.user_type_manager);
        }
    }

    @Override
    public Object doInBackground(int whichRequest) throws RequestException {
        // Each case builds the object that onSuccess later casts for the same code; unknown codes
        // fall through to the base class.
        switch (whichRequest) {
            case 2009232:
                UserInfo userInfo = userList.get(selectedPosition);
                // Unbinds the selected row with the main cc, the row's sub cc and an empty flag;
                // case 2012101 instead passes ids from preferences and "1".
                return userApi.unbindSubAccount(AccountTypeHelper.getInstance().getCc(), userInfo.getSubCc(), "");
            case 2009231: {
                UserApi api = userApi;
                String mainCc = AccountTypeHelper.getInstance().getCc();
                // URL choice: the configured one, then a built-in fallback when empty, and the
                // test-server URL overrides both.
                String url = api.serviceUrls.getUrl("getSubAccount");
                if (TextUtils.isEmpty(url)) {
                    url = "https://service.example/rest/syscode/getSubAccount.json?";
                }
                if (api.isTestServer) {
                    url = "http://test.service.example:8000/rest/syscode/getSubAccount.json?";
                }
                RequestParams params = new RequestParams(null);
                params.put("mainCc", mainCc);
                // Without a stored token the request is aborted with a RequestException, which
                // takes the failure path, rather than being sent unsigned.
                String token = PrefsHelper.getInstance(api.context).getString("token");
                if (TextUtils.isEmpty(token)) {
                    throw new RequestException("token is empty");
                }
                // The signature covers only the params present now, mainCc; cc is added
                // afterwards, so moving that line up would change what is signed.
                params.put("sign", SignUtils.sign(token, params.urlParams));
                params.put("cc", mainCc);
                String json = api.httpManager.post(url, params);
                // An empty reply becomes null, which onSuccess skips while still dismissing the
                // loading dialog.
                return !TextUtils.isEmpty(json) ? (UserListResponse) api.parseObject(json, UserListResponse.class) : null;
            }
            case 2012101:
                String mainUserId = PrefsHelper.getInstance(mContext).getString("MAIN_USER_ID");
                String subUserId = PrefsHelper.getInstance(mContext).getString("user_id");
                return userApi.unbindSubAccount(mainUserId, subUserId, "1");
        }
        return super.doInBackground(whichRequest);
    }

    @Override
    public void onSuccess(int whichRequest, Object result) {
        // A detached fragment returns at once, before touching the dialog or views.
        if (!isAdded()) {
            return;
        }
        LoadingDialog2.dismissLoading(mContext);
        switch (whichRequest) {
            case 2009232:
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (baseResponse.isSuccess()) {
                        // Removes the same index that doInBackground used to pick the sub cc,
                        // keeping the list in step with the server.
                        userList.remove(selectedPosition);
                        userListAdapter.notifyDataSetChanged();
                        ToastUtils.show(mContext, R.string.delete_sub_user_success);
                    } else {
                        ToastUtils.show(mContext, R.string.delete_sub_user_failure);
                    }
                }
                break;
            case 2009231:
                if (result != null) {
                    UserListResponse userListResponse = (UserListResponse) result;
                    if (userListResponse.isSuccess()) {
                        // The list is cleared only on a successful response; a failed one leaves
                        // the old rows shown.
                        userList.clear();
                        if (userListResponse.getUserList() != null) {
                            for (UserInfo userInfo : userListResponse.getUserList()) {
                                // A row is valid while its end time is not before the server's
                                // time: endTime 1000 with serverTime 1000 is valid, 999 is not.
                                // Server time is used, so the device clock plays no part.
                                userInfo.setValid(userInfo.getEndTime() >= userListResponse.getServerTime());
                                userList.add(userInfo);
                            }
                        }
                        userListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2012101:
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (baseResponse.isSuccess()) {
                        // Once the sub account is unbound it is logged out.
                        new LogoutUtils(mContext).logout();
                    } else {
                        ToastUtils.show(mContext, R.string.unbind_failure);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int whichRequest, int errCode, Object result) {
        if (!isAdded()) {
            return;
        }
        LoadingDialog2.dismissLoading(mContext);
        // After the dialog is dismissed, error reporting is left to the base class.
        super.onFailure(whichRequest, errCode, result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records an analytics event each time the page resumes.
        Analytics.getInstance().track(51);
    }

    @Override
    public void onClick(View v) {
        // Only the control matching the current account type has this listener, so each branch is
        // reachable from one layout only.
        int id = v.getId();
        if (id == R.id.tv_add_sub_user) {
            AddSubUserDialog addSubUserDialog = new AddSubUserDialog(mContext);
            // Giving the add dialog the handler lets it post messages back into the same switch.
            addSubUserDialog.handler = messageHandler;
            addSubUserDialog.show();
        } else if (id == R.id.tv_remove_main_user) {
            ActionDialog actionDialog = new ActionDialog() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Confirming sends the unbind request for the current sub account; cancelling
                    // does nothing.
                    request(2012101);
                }
            };
            actionDialog.showDialog(mContext, R.string.tip_txt, R.string.confirm_remove, com.renvenix.location.R.string.confirm, R.string.cancel, true, true);
        }
    }
}
