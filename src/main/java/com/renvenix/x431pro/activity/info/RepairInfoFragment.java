/*
 * Shows a grid of repair-information websites: built-in entries taken from string resources,
 * followed by user-saved sites read from a DAO and filtered by the device serial number.
 * onActivityCreated reads the serial number, builds siteList through refreshSiteList, starts
 * IconLoadThread to resolve one drawable per entry, and wires the click handlers. The background
 * threads post their icons to handler, which adds them to iconList, rebuilds siteList and pushes both
 * lists into the SiteAdapter. iconList is paired with siteList by position, so every add or remove
 * must keep the two aligned. The grid's column count depends on orientation, edition and
 * windowPercent.
 */
package com.renvenix.x431pro.activity.info;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SiteCollectionDao;

import home.presenter.MultitaskHost;
import base.lib.app.activity.site.adapter.SiteAdapter;
import lib.shared.app.module.stats.Analytics;
import app.core.pro.widget.dialog.TipDialog;
import app.adas.diag.AppUtils;
import app.core.diag.util.stats.BitmapUtils;
import base.lib.app.util.model.SiteEntry;
import base.lib.app.util.model.db.AppContext;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.InputDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.base.prefs.PrefsHelper;
import app.device.env.FeatureFlags;
import app.util.CommonUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * [{ 报修信息}].
 * 
 */
public class RepairInfoFragment extends BaseFragment {
	/**
	 * Read from the "serialNo" preference in onActivityCreated; it filters the stored rows in
	 * refreshSiteList and tags rows inserted by SiteFetchThread.
	 */
	public String serialNo;
	public SiteCollectionDao siteDao;
	/**
	 * Built-in entries come first, then stored rows; refreshSiteList clears and rebuilds it on
	 * every call.
	 */
	public List<SiteEntry> siteList = new ArrayList<>();
	/**
	 * Drawables in the same order as siteList, added on the handler's thread from worker results;
	 * the adapter pairs icon i with site i.
	 */
	public List<Drawable> iconList = new ArrayList<Drawable>();
	private boolean iconsLoading;
	private final List<Integer> pendingIconRemovals = new ArrayList<>();
	public InputDialog inputDialog;
	public List<SiteEntry> dbSites = new ArrayList<>();
	/**
	 * Page address that SiteFetchThread fetches and saves as the new entry's url.
	 */
	public String url;
	public GridView gridView;
	public SiteAdapter adapter;
	public int orientation;
	/**
	 * The no-argument Handler binds to the looper of the thread creating the fragment, so list
	 * rebuilds and adapter updates run there rather than on the worker threads.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the content view is gone are dropped, so the adapter is
			// not touched for a dead view.
			if (mContentView == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// What 1 is posted by SiteFetchThread after its insert; rebuilding re-reads the DAO so
			// the new row appears.
			case 1:

				iconList.add((Drawable) msg.obj);
				refreshSiteList();
				adapter.setData(siteList, iconList);
				adapter.notifyDataSetChanged();

				break;
			// What 2 is posted by IconLoadThread once every entry has an icon.
			case 2:
				iconList.addAll(0, (List<Drawable>) msg.obj);
				for (int p : pendingIconRemovals) {
					iconList.remove(p);
				}
				pendingIconRemovals.clear();
				iconsLoading = false;
				refreshSiteList();
				adapter.setData(siteList, iconList);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Rebuilds siteList from scratch, so calling it repeatedly never duplicates entries; the
	 * stored rows are always appended after the built-ins.
	 */
	public final void refreshSiteList() {
		siteList.clear();
		if(AppUtils.isCustomEdition()) {
			String [] webSiteNames = new String [] {
					mContext.getResources().getString(R.string.site_name_web0),
					mContext.getResources().getString(R.string.site_name_web3),
					mContext.getResources().getString(R.string.site_name_web7),
					mContext.getResources().getString(R.string.site_name_web1),
					mContext.getResources().getString(R.string.site_name_web2),
					mContext.getResources().getString(R.string.site_name_web5),
					mContext.getResources().getString(R.string.site_name_web6)
			};

			String [] webSiteTexts = new String [] {
					mContext.getResources().getString(R.string.RepairInfo_web0),
					mContext.getResources().getString(R.string.RepairInfo_web3),
					mContext.getResources().getString(R.string.RepairInfo_web7),
					mContext.getResources().getString(R.string.RepairInfo_web1),
					mContext.getResources().getString(R.string.RepairInfo_web2),
					mContext.getResources().getString(R.string.RepairInfo_web5),
					mContext.getResources().getString(R.string.RepairInfo_web6)
			};

			for (int i = 0; i < webSiteNames.length; i++) {
				SiteEntry entry = new SiteEntry();
				entry.serialNo = AppUtils.getSerialNo(mContext);
				entry.hasIcon = true;
				entry.name = webSiteNames[i];
				// The +20 offset marks custom-edition icons: for i = 2 (web7) iconPath is "22",
				// and IconLoadThread maps it back through getCustomEditionIconRes(2) to web_7.
				entry.iconPath = "" + (i + 20) + "";
				entry.builtIn = true;
				entry.url = webSiteTexts[i];
				siteList.add(entry);
			}
		}else {
			List<String> webSiteNames = new ArrayList<>();
			webSiteNames.add(mContext.getString(R.string.site_name_web0));
			webSiteNames.add(mContext.getString(R.string.site_name_web1));
			webSiteNames.add(mContext.getString(R.string.site_name_web2));
			webSiteNames.add(mContext.getString(R.string.site_name_web3));
			webSiteNames.add(mContext.getString(R.string.site_name_web5));
			webSiteNames.add(mContext.getString(R.string.site_name_web6));
			webSiteNames.add(mContext.getString(R.string.site_name_web7));
			// The web8 and web9 names and urls are added only when the looked-up string is
			// non-empty; the loop below runs over webSiteTexts' size.
			if(!TextUtils.isEmpty(AppUtils.getStringByName(mContext, "site_name_web8"))) {
				webSiteNames.add(AppUtils.getStringByName(mContext, "site_name_web8"));
			}
			if(!TextUtils.isEmpty(AppUtils.getStringByName(mContext, "site_name_web9"))) {
				webSiteNames.add(AppUtils.getStringByName(mContext, "site_name_web9"));
			}
			List<String> webSiteTexts = new ArrayList<>();
			webSiteTexts.add(getString(R.string.RepairInfo_web0));
			webSiteTexts.add(getString(R.string.RepairInfo_web1));
			webSiteTexts.add(getString(R.string.RepairInfo_web2));
			webSiteTexts.add(getString(R.string.RepairInfo_web3));
			webSiteTexts.add(getString(R.string.RepairInfo_web5));
			webSiteTexts.add(getString(R.string.RepairInfo_web6));
			webSiteTexts.add(getString(R.string.RepairInfo_web7));
			if(!TextUtils.isEmpty(AppUtils.getStringByName(mContext, "RepairInfo_web8"))) {
				webSiteTexts.add(AppUtils.getStringByName(mContext, "RepairInfo_web8"));
			}
			if(!TextUtils.isEmpty(AppUtils.getStringByName(mContext, "RepairInfo_web9"))) {
				webSiteTexts.add(AppUtils.getStringByName(mContext, "RepairInfo_web9"));
			}
			for (int i = 0; i < webSiteTexts.size(); i++) {
				SiteEntry entry = new SiteEntry();
				entry.serialNo = AppUtils.getSerialNo(mContext);
				entry.hasIcon = true;
				entry.name = webSiteNames.get(i);
				// iconPath is the list position: "4" leads IconLoadThread to getWebIconRes(4),
				// which is web_5.
				entry.iconPath = "" + i + "";
				entry.builtIn = true;
				entry.url = webSiteTexts.get(i);
				siteList.add(entry);
			}
		}

		Log.d("wxt", "queryCollection->siteCollections" + siteList.toString());

		// Stored rows whose SerialNo equals serialNo.
		dbSites = siteDao.queryBuilder()
				.where(SiteCollectionDao.Properties.SerialNo.eq(serialNo)).list();

		Log.d("wxt", "queryCollection->dbSiteCollections"
				+ dbSites.toString());

		if (dbSites.size() != 0) {
			// With more than seven rows, indexes 0..7 all exist; if any of those eight names
			// equals site_name_web1, all eight rows are deleted from the DAO. dbSites still holds
			// the rows already read, and they are appended below.
			if (dbSites.size() > 7) {
				for (int i = 0; i <= 7; i++) {
					String siteName = dbSites.get(i).name;
					if (siteName.equals(
							mContext.getResources().getString(R.string.site_name_web1))) {
						for (int j = 0; j <= 7; j++) {
							siteDao.delete(dbSites.get(j));
						}
						break;
					}
				}
			}
		}

		// Stored rows follow the built-ins, so positions at or past the built-in count refer to
		// DAO rows.
		siteList.addAll(dbSites);

		Log.d("wxt", "queryCollection->siteCollections" + siteList.toString());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A read-only database exception skips everything after the throwing call, including grid
		// setup and listeners.
		try{
			serialNo = PrefsHelper.getInstance(getActivity()).getString("serialNo");
			siteDao = AppContext.getInstance(mContext).session.siteCollectionDao;
			// siteList must be filled before IconLoadThread starts, because the thread walks it
			// once and stops.
			refreshSiteList();
			// 加载网络图片线程
			iconsLoading = true;
			new IconLoadThread().start();

			setupGridView();
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The position one past the last entry opens the add-site dialog; a tap while
					// that dialog is showing is ignored.
					if (position == siteList.size()) {
						if (inputDialog != null && inputDialog.isShowing()) {
							return;
						}
						inputDialog = new InputDialog(getActivity(),
								getResources().getString(R.string.setting_add_website),
								"") {

							@Override
							public void onConfirm(String btnId) {
								url = btnId.trim();
								new SiteFetchThread().start();
							}
						};
						inputDialog.showDialog(getActivity());

					} else {
						//第一个和第四个站点显示弹窗。
						if((position == 0 && !AppUtils.isCustomEdition()) || (3 == position && AppUtils.isCustomEdition())){
							// The preference defaults to "1" when unset; in that case the tip
							// dialog is shown once and the url is not opened on this tap.
							if(PrefsHelper.getInstance(mContext).getString("show_identifix_tips","1").equals("1")){
								//弹窗
								PrefsHelper.getInstance(mContext).putString("show_identifix_tips", "0");
								TipDialog tipDialog = new TipDialog(mContext, R.string.tab_menu_Identifix, R.string.identifix_dialog_tips);
								tipDialog.setConfirmButton(R.string.btn_confirm,true,null);
								tipDialog.setMessageGravity(3);
								tipDialog.show();
								return;
							}
						}


						// 显示
						FeatureFlags.openUrl(mContext, siteList.get(position).url);
					}
				}
			});
			// 长按删除
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
											   View view, final int position, long id) {
					// Only non-built-in (or null) entries get the delete dialog; the add cell at
					// siteList.size() is excluded, and the long click is consumed in every case.
					if (position != siteList.size()
							&& (siteList.get(position) == null || !siteList.get(
							position).builtIn)) {

						BaseDialog dialog = new MessageDialog(
								mContext,
								getResources().getString(R.string.btn_del),
								getResources().getString(
										R.string.setting_delete_website), false);
						dialog.setConfirmButton(
								getResources().getString(R.string.btn_confirm),
								true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The DAO row and the icon at the same position are both
										// removed so iconList stays aligned before the list is
										// rebuilt; while icons still load, the icon is removed
										// once they arrive.
										siteDao.delete(siteList.get(position));
										if (iconsLoading) {
											pendingIconRemovals.add(position);
										} else {
											iconList.remove(position);
										}
										refreshSiteList();
										adapter.setData(siteList, iconList);
										adapter.notifyDataSetChanged();
									}
								});

						dialog.setCancelButton(
								getResources().getString(R.string.btn_canlce),
								true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
						dialog.setButtonCount(2);
						dialog.show();
					}

					return true;
				}
			});
		} catch (SQLiteReadOnlyDatabaseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setupGridView();
		updateColumns();
		if(!AppUtils.isCustomEdition()) {
			// Paired with setEnableMultitasking(false) in onPause; both apply only outside the
			// custom edition.
			setEnableMultitasking(true);
		}
		if(GDApplication.analyticsEnabled) {
			Analytics.getInstance().report(27);
		}
	}

	/**
	 * Sets the title only when not embedded in a MultitaskHost, then finds the grid in the
	 * activity's views and gives it a new adapter holding the same list instances, so later
	 * changes appear after notifyDataSetChanged.
	 */
	public final void setupGridView() {
		if (!(getActivity() instanceof MultitaskHost) || !CommonUtils.isEmbeddedMode(mContext)) {
			setTitle(R.string.home_maintance_text);  
		}   
		resetTitleRightMenu(new int[] { R.drawable.select_right_top_btn_home });

		gridView = (GridView) getActivity().findViewById(R.id.repairinfo_gridview);
		adapter = new SiteAdapter(mContext);
		adapter.setData(siteList, iconList);
		gridView.setAdapter(adapter);

		updateColumns();

	}

	/**
	 * Order matches the standard list built in refreshSiteList; web_8 and web_9 are added only
	 * when those drawables exist, and an index past the list's end throws
	 * IndexOutOfBoundsException.
	 */
	public final int getWebIconRes(int index) {
		List<Integer> sIcons = new ArrayList<>();
		sIcons.add(R.drawable.web_0);
		sIcons.add(R.drawable.web_1);
		sIcons.add(R.drawable.web_2);
		sIcons.add(R.drawable.web_3);
		sIcons.add(R.drawable.web_5);
		sIcons.add(R.drawable.web_6);
		sIcons.add(R.drawable.web_7);

		if(mContext.getResources().getIdentifier("web_8","drawable",mContext.getPackageName()) != 0){
			sIcons.add(mContext.getResources().getIdentifier("web_8","drawable",mContext.getPackageName()));
		}
		if(mContext.getResources().getIdentifier("web_9","drawable",mContext.getPackageName()) != 0){
			sIcons.add(mContext.getResources().getIdentifier("web_9","drawable",mContext.getPackageName()));
		}

		return sIcons.get(index);
	}

	/**
	 * Order matches the custom-edition list: index 3 is web_1, the fourth site shown.
	 */
	public final int getCustomEditionIconRes(int index) {
		List<Integer> sIcons = new ArrayList<>();
		sIcons.add(R.drawable.web_0);
		sIcons.add(R.drawable.web_3);
		sIcons.add(R.drawable.web_7);
		sIcons.add(R.drawable.web_1);
		sIcons.add(R.drawable.web_2);
		sIcons.add(R.drawable.web_5);
		sIcons.add(R.drawable.web_6);
		return sIcons.get(index);
	}

	/**
	 * Portrait keeps 2 columns; landscape gives 1 in the custom edition, otherwise 2 when
	 * windowPercent is 33 or 50 and 3 for any other value, such as 100; any other orientation
	 * value returns without changing the grid.
	 */
	public final void updateColumns() {
		int columnCount = 2;
		Log.e("msp", "percent:" + windowPercent);
		orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if(AppUtils.isCustomEdition()){
				columnCount = 1;
			}else {
				if (windowPercent == 33 || windowPercent == 50) {
					columnCount = 2;
				} else {
					columnCount = 3;
				}
			}
			break;
		default:
			return;
		}
		gridView.setNumColumns(columnCount);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupGridView();
        updateColumns();
    }

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
										ViewGroup container, Bundle savedInstanceState) {

		View contentView = null;
		contentView = inflater.inflate(R.layout.layout_repair_info_matco, container, false);


		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Outside the custom edition, bitmaps registered under "RepairInfoFragment" are recycled
		// and multitasking is turned off.
		if(!AppUtils.isCustomEdition()) {
			BitmapUtils.recycle(getActivity(),
					"RepairInfoFragment");

			setEnableMultitasking(false);

		}

	}

	/**
	 * 多线程拉取网站logo。
	 *
	 *
	 */
	public class SiteFetchThread extends Thread {
		/**
		 * Builds a new stored site from url: the "title" lookup's text becomes the name and the
		 * "abs:src" of the first "img" result becomes logoUrl; an IOException leaves both empty.
		 */
		@Override
		public void run() {
			super.run();

			Bitmap logo = null;
			String emptyStr = "";
			Document doc;
			String siteName = emptyStr;
			String logoUrl = emptyStr;
			boolean isLogo = false;

			try {

				doc = Jsoup.parse(new URL(url), 5000);

				// 获取标题
				Element head = doc.head();
				siteName = head.getElementsByTag("title").text();

				// 获取logo
				ArrayList<Element> imgs = doc.getElementsByTag("img");
				if (imgs.size() > 0) {
					Element logoImg = imgs.get(0);
					logoUrl = logoImg.attr("abs:src");
				} else {
					logoUrl = emptyStr;
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
			// An empty title, including after a failed fetch, falls back to the url itself.
			if (TextUtils.isEmpty(siteName)) {
				siteName = url;
			}

			// The text after the last '.', uppercased, must contain PNG, JPG or JPEG: "logo.png"
			// downloads the logo, while "logo.svg" or an empty logoUrl (lastIndexOf gives -1,
			// substring(0) is empty) tries url + "/favicon.ico".
			if(logoUrl.substring(logoUrl.lastIndexOf(".") + 1).toUpperCase().contains("PNG") || logoUrl.substring(logoUrl.lastIndexOf(".") + 1).toUpperCase().contains("JPG") || logoUrl.substring(logoUrl.lastIndexOf(".") + 1).toUpperCase().contains("JPEG")) {
				try {
					logo = AppUtils.downloadBitmap(logoUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					logo = AppUtils.downloadBitmap(url + "/favicon.ico");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Drawable drawable;
			if (logo != null) {
				if (!isAdded()) return;
				drawable = new BitmapDrawable(getResources(), logo);
				isLogo = true;
			} else {
				// 无法获取logo时，使用默认logo
				if (mContentView == null) {
					return;
				}
				if (!isAdded()) return;
				if(AppUtils.isCustomEdition()){
					drawable = mContext.getResources().getDrawable(
							R.drawable.web_not_found_matco);
				}else {
					drawable = mContext.getResources().getDrawable(
							R.drawable.web_not_found);
				}
			}
			SiteEntry entry = new SiteEntry();
			entry.name = siteName;
			entry.url = url;
			entry.iconPath = logoUrl;
			entry.hasIcon = isLogo;
			entry.builtIn = false;

			entry.serialNo = (serialNo);

			// The insert happens before message 1 is sent so that the main-thread refreshSiteList
			// reads the new row.
			siteDao.insert(entry);

			Message msg2 = Message.obtain();
			msg2.what = 1;
			msg2.obj = drawable;
			handler.sendMessage(msg2);

		}

	}

	/**
	 * 加载网络图片线程
	 *
	 *
	 */
	public class IconLoadThread extends Thread {
		private final List<SiteEntry> sites = new ArrayList<>(siteList);
		private final List<Drawable> icons = new ArrayList<>();

		@Override
		public void run() {
			super.run();

			// Walks a copy of siteList in order and appends exactly one drawable per entry to icons,
			// keeping icon i matched to site i; an early return when detached sends no message.
			for (SiteEntry siteEntry : sites) {
				Drawable draw;
				if (siteEntry.hasIcon) {

					if (siteEntry.builtIn == true) {
						if (!isAdded()) return;
						// In the custom edition a built-in iconPath of "23" maps to index 3 and
						// web_1; values below 20 use the standard table.
						if(AppUtils.isCustomEdition() && Integer.parseInt(siteEntry.iconPath) >= 20){
							draw = getResources().getDrawable(getCustomEditionIconRes(Integer.parseInt(siteEntry.iconPath) - 20));
						}else {
							draw = getResources().getDrawable(getWebIconRes(Integer.parseInt(siteEntry.iconPath)));
						}
					} else {
						Bitmap bitmap = null;
						if (siteEntry.iconPath.substring(siteEntry.iconPath.lastIndexOf(".") + 1).toUpperCase().contains("PNG") || siteEntry.iconPath.substring(siteEntry.iconPath.lastIndexOf(".") + 1).toUpperCase().contains("JPG") || siteEntry.iconPath.substring(siteEntry.iconPath.lastIndexOf(".") + 1).toUpperCase().contains("JPEG")) {
							try {
								bitmap = AppUtils.downloadBitmap(siteEntry.iconPath);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}


						// The favicon is tried whenever no image was downloaded, either because of
						// the extension test or because that download failed.
						if (bitmap == null) {
							try {
								bitmap = AppUtils.downloadBitmap(siteEntry.url + "/favicon.ico");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						if (!isAdded()) return;

						if (bitmap != null) {
							draw = new BitmapDrawable(
									mContext.getResources(), bitmap);
						} else {
								if(AppUtils.isCustomEdition()){
									draw = mContext.getResources().getDrawable(
											R.drawable.web_not_found_matco);
								}else {
									draw = mContext.getResources().getDrawable(
											R.drawable.web_not_found);
								}

						}
					}
				} else {
					if (!isAdded()) return;
					if(AppUtils.isCustomEdition()){
						draw = mContext.getResources().getDrawable(
								R.drawable.web_not_found_matco);
					}else {
						draw = mContext.getResources().getDrawable(
								R.drawable.web_not_found);
					}

				}
				icons.add(draw);
			}
			// Sent only after every entry has an icon, so the adapter receives complete lists.
			Message msg2 = Message.obtain();
			msg2.what = 2;
			msg2.obj = icons;
			handler.sendMessage(msg2);
		}
	}
}
