/*
 * Builds the six entries of the "Other" home tab: personal center, social media, product manual,
 * product consultation, file manager and tablet settings. Each entry gets an icon, a title and a
 * click handler that either calls the shared presenter, opens an activity or document, or launches
 * a tool and records a tracking event. The presenter is created only when the host activity is
 * created, so the handlers that use it assume clicks come after that point. The initialized check
 * decides whether a handler is attached at once or only stored on the item.
 */
package com.renvenix.x431pro.activity.other.fragment;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MutiIconFragment;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.socialMedia.SocialMediaActivity;

import app.core.common.util.locale.LocaleUtils;
import app.core.main.config.ServerEnv;
import app.network.sign.SignUtils;
import app.core.main.stats.Tracker;
import home.presenter.ActivityRouter;
import home.presenter.HomePagePresenter;
import app.core.client.feature.tools.ToolLauncher;
import app.adas.diag.AppUtils;
import app.home.listeners.HomeItemView;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherFragmentForEuroTabIII extends MutiIconFragment {

    /**
     * Stays null until onActivityCreated runs, and the personal-center handler and the non-French
     * consultation branch both dereference it.
     */
    public HomePagePresenter menuPresenter;

    /**
     * Builds a new list on every call, so repeated calls return fresh item objects; the list order
     * is the order of the add calls below.
     */
    @Override
    public List<HomeItemView> buildMenuItems() {
        ArrayList<HomeItemView> entries = new ArrayList<>();

        HomeItemView personalCenterItem = new HomeItemView(mContext);
        personalCenterItem.setIconRes(R.drawable.home_page_personal_euro);
        personalCenterItem.setTitleResource(R.string.personal_center);
        View.OnClickListener personalCenterListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPresenter.openPersonalCenter();
            }
        };
        // Apply the listener right away once the item is set up, otherwise keep it on the item
        if (personalCenterItem.viewCreated) {
            personalCenterItem.setClickListener(personalCenterListener);
        } else {
            personalCenterItem.clickListener = personalCenterListener;
        }
        entries.add(personalCenterItem);

        HomeItemView newsItem = new HomeItemView(mContext);
        newsItem.setIconRes(R.drawable.home_social_media_black);
        newsItem.setTitleResource(R.string.social_media);
        View.OnClickListener newsListener = new View.OnClickListener() {
            // The handler casts the host activity's parent to MainActivity, so it needs the
            // fragment to sit in an embedded activity whose parent is a MainActivity; a null
            // parent throws NullPointerException and any other type throws ClassCastException.
            @Override
            public void onClick(View view) {
                ((MainActivity) (getActivity().getParent())).openActivity(SocialMediaActivity.class, ActivityRouter.buildExtras(getActivity()));
            }
        };
        if (newsItem.viewCreated) {
            newsItem.setClickListener(newsListener);
        } else {
            newsItem.clickListener = newsListener;
        }
        entries.add(newsItem);

        HomeItemView mannualItem = new HomeItemView(mContext);
        mannualItem.setIconRes(R.drawable.home_page_product_manual);
        mannualItem.setTitleResource(R.string.product_manual);
        View.OnClickListener mannualListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed "product_manual_" prefix and the localized title are handed to
                // openDocument, which picks and shows the document.
                CommonUtils.openDocument(getActivity(), "product_manual_", getString(R.string.product_manual));
            }
        };
        if (mannualItem.viewCreated) {
            mannualItem.setClickListener(mannualListener);
        } else {
            mannualItem.clickListener = mannualListener;
        }
        entries.add(mannualItem);

        HomeItemView consultationItem = new HomeItemView(mContext);
        consultationItem.setIconRes(R.drawable.newui_product_consultation_euro);
        consultationItem.setTitleResource(R.string.product_consultation);
        View.OnClickListener consultationListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is case-insensitive and is called on the literal, so "fr" or "FR"
                // opens the signed consultation URL in a web page, while any other value,
                // including a null language, falls through to the presenter.
                if ("fr".equalsIgnoreCase(LocaleUtils.getLanguage())) {
                    NormalWebActivity.open(getActivity(), SignUtils.sign(ServerEnv.ServerUrls.productConsultation), getString(R.string.product_consultation));
                } else {
                    menuPresenter.openProductConsultation();
                }
            }
        };
        if (consultationItem.viewCreated) {
            consultationItem.setClickListener(consultationListener);
        } else {
            consultationItem.clickListener = consultationListener;
        }
        entries.add(consultationItem);

        HomeItemView fileItem = new HomeItemView(mContext);
        fileItem.setIconRes(R.drawable.tools_file_manager_euro);
        fileItem.setTitleResource(R.string.tool_item_name_files);
        View.OnClickListener fileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file manager is opened first and the tracking event is sent afterwards, with
                // a fixed label and the app info read from the same context.
                ToolLauncher.getInstance().openFileManager(OtherFragmentForEuroTabIII.this.mContext);
                Tracker.Event.instance.track(AppUtils.getAppInfo(OtherFragmentForEuroTabIII.this.mContext), "文件管理");
            }
        };
        if (fileItem.viewCreated) {
            fileItem.setClickListener(fileListener);
        } else {
            fileItem.clickListener = fileListener;
        }
        entries.add(fileItem);

        HomeItemView settingItem = new HomeItemView(mContext);
        settingItem.setIconRes(R.drawable.tools_system_setting_normal_euro);
        settingItem.setTitleResource(R.string.home_tablet_setting);
        View.OnClickListener settingListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the tool by its numeric id through the shared launcher singleton, then
                // records a tracking event in the same way as the file manager entry.
                ToolLauncher.getInstance().launchTool(OtherFragmentForEuroTabIII.this.mContext, 24);
                Tracker.Event.instance.track(AppUtils.getAppInfo(OtherFragmentForEuroTabIII.this.mContext), "平板设置");
            }
        };
        if (settingItem.viewCreated) {
            settingItem.setClickListener(settingListener);
        } else {
            settingItem.clickListener = settingListener;
        }
        entries.add(settingItem);

        // Always returns exactly six items, whatever the locale or state.
        return entries;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.other);
        // Created after the superclass call so that getActivity returns the host, which is cast to
        // BaseActivity; a host of another type fails here.
        menuPresenter = new HomePagePresenter((BaseActivity) getActivity());
    }
}
