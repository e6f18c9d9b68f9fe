/*
 * Lists diagnostic software icons in swipeable tabs with a search box, and sends a chosen icon to
 * local diagnosis, learning, playback, guard-theft or remote-diagnosis flows. refreshTabLayout
 * builds the tab pages from the shared MainActivity.softGroups, sizes the tab strip for the
 * current orientation and screen, picks the title from the fragment arguments, and wires the
 * debounced search watcher. openSoftVersion packs the chosen CarIcon into a Bundle and branches on
 * isFromGuard, guardFlag, chain-serial support, the host activity and DiagnoseFlow's mode.
 * speechGotoTraditionDiagnose does a similar launch for a spoken name. handleItemClick chooses
 * between replay and normal selection. addSoftToGroup and removeSoftFromGroup edit the shared
 * group lists in place.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import lib.android.support.helper.UiHelper;
import lib.app.framework.log.LogUtil;
import lib.app.framework.prefs.PrefsHelper;
import lib.app.main.activity.chain.SessionHolder;
import lib.app.main.activity.chain.listener.SerialSelectListener;
import lib.app.main.activity.diagnose.StudyReplayListener;
import lib.app.main.activity.diagnose.StudyReplayTipDialog;
import lib.app.main.activity.diagnose.adapter.BaseCarIconAdapter;
import app.diagnose.caricon.CarIconAdapter;
import lib.app.main.activity.diagnose.listener.CommonCallback;
import lib.app.main.activity.diagnose.listener.DiagnoseEventListener;
import lib.app.main.activity.diagnose.model.CarIconLoader;
import lib.app.main.activity.diagnose.model.CarIconModel;
import lib.app.main.activity.diagnose.pager.CarIconPagerAdapter;
import app.diag.dtc.DtcSearchHelper;
import lib.app.main.activity.search.callback.ActivityResultHandler;
import lib.app.main.activity.search.callback.ConnectionCallback;
import lib.app.main.activity.search.watcher.SearchTextWatcher;
import lib.app.main.activity.speech.feedback.SpeechFeedback;
import lib.app.main.activity.speech.result.SpeechResult;
import lib.app.main.module.remote.session.RemoteSessionManager;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.ReportType;
import lib.app.main.utils.SoftwareVersion;
import lib.app.main.utils.StringUtils;
import lib.app.main.utils.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import lib.app.main.utils.model.CarIcon;
import lib.app.main.widget.dialog.BaseDialog;
import lib.app.main.widget.dialog.ConfirmDialog;
import lib.app.main.widget.dialog.LoadingDialog3;
import lib.app.main.widget.dialog.MessageDialog;
import lib.app.main.widget.dialog.PageNavigator;
import lib.app.network.callback.ResponseListener;
import lib.app.remote.RemoteDiagnoseManager;
import lib.app.service.RemoteService;
import lib.app.view.listener.DiagnoseViewListener;

import java.util.List;

/**
 * Many fields are public because the static handleItemClick and outside listener classes read and
 * write them directly.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener,
        ActivityResultHandler, DiagnoseViewListener {
	public CarIconAdapter commonAdapter;
	public CarIconAdapter localAdapter;
	public CarIconPagerAdapter pagerAdapter;
	public RecyclerView recyclerView;
	public ClearEditText searchEditText;
	public TextView reportsView;
	public LoadingDialog3 loadingDialog;
	/**
	 * When true, handleItemClick builds a replay bundle and takes the replay path instead of
	 * calling selectItem.
	 */
	public boolean isBusy;
	public CarIconModel carIconModel;
	/**
	 * Set true just before DiagnoseActivity starts in the normal and learn flows, but not in
	 * guard-theft mode.
	 */
	public boolean dataRefreshed;
	public SearchTextWatcher searchHelper;
	public MyViewPager viewPager;
	public CarIconAdapter searchAdapter;
	public MyViewPager commonViewPager;
	public MyViewPager historyViewPager;
	public CarIconAdapter studyAdapter;
	public String areaId;
	public String heavydutySerialNo;
	public String carSerialNo;
	public MessageDialog messageDialog;
	public CarIconLoader carIconLoader;
	public CarIconAdapter guardAdapter;
	public DiagnoseDatabase diagnoseDatabase;
	public GridView carGridView;
	public CarIconAdapter playbackAdapter;
	public MessageDialog tipDialog;
	public PageNavigator chainSerialDialog;
	public boolean initialized;
	/**
	 * Created in a field initializer, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	public Handler handler = new Handler();
	public String searchKeyword = "";
	/**
	 * Debounce guard: set when a search is scheduled and cleared by searchRunnable after it runs,
	 * so keystrokes in between do not queue extra runs.
	 */
	public boolean isCarMode = false;
	public boolean commonlyUsed = false;
	public boolean editMode = false;
	/**
	 * isFromGuard hands the bundle to RemoteDiagnoseManager and finishes the activity. guardFlag
	 * instead returns the selection to the remote session. Either one, like commonlyUsed, skips
	 * building the tab pages.
	 */
	public boolean isFromGuard = false;
	public boolean guardFlag = false;
	public ConnectionCallback connectionCallback = null;
	/**
	 * Chooses the playback title (tab 0 or 3) and is sent as dataType in the replay bundle.
	 */
	public int currentTabPosition = 0;
	public boolean isGuardTheft = false;
	public PagerSlidingTabStrip tabStrip = null;
	public SparseArray<View> pageViews = null;
	public SparseArray<View> commonPageViews = null;
	public long lastClickTime = 0L;
	// Runs the search once typing has paused; the text watcher re-arms it.
	public Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			searchEditText.getText().toString();
			// The flag is cleared only after the refresh, so the next edit can schedule a new
			// search.
			refreshSearchResult();
			isCarMode = false;
		}
	};

	/**
	 * Result codes: 1 when a diagnosis is already running, 0 when a matching soft was opened, and
	 * 2 when nothing matched, with content naming the spoken phrase. Only icons with hasSoft can
	 * match, either by exact display name or by soft name ignoring case. The first match in
	 * searchAdapter order wins.
	 */
	@Override
	public SpeechResult speechGotoTraditionDiagnose(String speechReco) {
		SpeechResult result = new SpeechResult();
		if(MainActivity.isDiagnosing){
			SpeechFeedback.getInstance().showTip(R.string.exit_current_diagnose_frist);
			result.setResult(1);
			return result;
		}
		BaseCarIconAdapter adapter = searchAdapter;
		if (adapter != null && adapter.items != null) {
			for (int i = 0; i < searchAdapter.items.size(); ++i) {
				CarIcon car = searchAdapter.items.get(i);
				if (car != null && car.hasSoft
						&& (car.getDisplayName(mContext).equals(speechReco) || car.getSoftName().equalsIgnoreCase(speechReco))) {
					// A HEAVYDUTY icon copies the stored heavy-duty serial into the shared
					// "serialNo" preference and sets the area flag. Any other area copies
					// carSerialNo and clears the flag. Later reads of "serialNo" see whichever was
					// written last.
					if (car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
						heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
						PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
						PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
					} else {
						carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
						PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
						PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
					}
					if (getActivity() instanceof CarIconActivity) {
						AppUtils.openCarSoft(getActivity(), car.softPackageId);
					} else {
						Bundle bundle = new Bundle();
						UiHelper.putVersionList(bundle, "versionlist", car.versionList, car, "carname");
						bundle.putString("carname_zh", car.getDisplayName(mContext));
						bundle.putString("softpackageid", car.softPackageId);
						bundle.putString("serialNum", car.serialNo);
						bundle.putString("areaId", car.areaId);
						if (isFromGuard){
							RemoteDiagnoseManager.getInstance().bundle = bundle;
							RemoteDiagnoseManager.getInstance().start();
							getActivity().finish();
						}else if (guardFlag){
							// The installed version is looked up under the car serial first. The
							// heavy-duty serial is tried only for HEAVYDUTY icons.
							// RemoteService.libPath changes only when a version is found, and
							// otherwise keeps its earlier value.
							SoftwareVersion softwareVersion = DiagnoseDatabase.getInstance(mContext).querySoft(carSerialNo, car.softPackageId);
							if (softwareVersion == null && car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
								softwareVersion = DiagnoseDatabase.getInstance(mContext).querySoft(heavydutySerialNo, car.softPackageId);
							}
							if(softwareVersion != null){
								RemoteService.libPath = AppConfig.resolveLibPath(softwareVersion.getLib_path());
							}
							RemoteSessionManager sessionManager = RemoteSessionManager.getInstance();
							sessionManager.bundle = bundle;
							ResponseListener listener = sessionManager.responseListener;
							// The session's listener, when one is set, is notified before the
							// activity finishes.
							if (listener != null)
								listener.onResponse(4113);
							getActivity().finish();
						}
					}
					result.setResult(0);
					return result;
				}
			}
		}
		result.setContent(getString(R.string.speech_not_find_diag_soft, speechReco, speechReco));
		result.setResult(2);
		return result;
	}

	public final void refreshTabLayout() {
		// Type-one softs are removed before the pages are built, so the built pages never contain
		// them.
		removeTypeOneSofts();

		if (!(commonlyUsed || guardFlag || isFromGuard)) {
			// With no stored serial number, the shared groups are cleared, so the pages are built
			// without any groups left from before.
			if (StringUtils.isEmpty(PrefsHelper.getInstance(mContext).getValue("serialNo")))
				if (MainActivity.softGroups != null)
					MainActivity.softGroups.clear();
			// The pager adapter below is created under this same condition, so the later
			// setViewPager and notifyDataSetChanged, which use the identical condition, always
			// find it set.
			pageViews = buildTabViews(getTabIndex(), getPageItems(),
					true, false);

			if (!UiHelper.isEmpty(searchEditText))
				refreshTab(getCurrentPagePosition(), false);

			pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
			viewPager.setAdapter(pagerAdapter);
		}

		int textSize;

		// In portrait, text size is always applied: sp_14 on large screens, a fixed 16 on
		// compact-tab devices, and the portrait dimension otherwise. Landscape below only sets it
		// on large screens or when tab size is not fixed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			tabStrip.setTabPaddingLeftRight(12);
			if (GDApplication.isLargeScreen) {
				tabStrip.setTabPaddingTop(10);
				textSize = getResources().getDimensionPixelSize(
						com.chad.library.R.dimen.sp_14);
			} else {
				if (AppUtils.isCompactTabDevice(mContext)) {
					tabStrip.setTabPaddingTop(5);
					textSize = 16;
				} else {
					textSize = NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port);
				}
			}
			tabStrip.setTextSize(textSize);
			if (AppUtils.isClassicTheme(mContext)) {
				reportsView.setTextSize(22);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Tight padding of 5 is used only on a large screen whose strip has exactly six
			// children. For example, a large screen with five tabs still gets 25.
			tabStrip.setTabPaddingLeftRight(GDApplication.isLargeScreen && tabStrip.getChildCount() == 6 ? 5 : 25);
			if (GDApplication.isLargeScreen) {
				tabStrip.setTabPaddingTop(10);
				textSize = getResources().getDimensionPixelSize(
						com.chad.library.R.dimen.sp_14);
				tabStrip.setTextSize(textSize);
			} else {
				if (!GDApplication.isFixedTabSize) {
					textSize = NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land);
					tabStrip.setTextSize(textSize);
				}
			}
			if (AppUtils.isClassicTheme(mContext)) {
				reportsView.setTextSize(26);
			}

		}
		if (!(commonlyUsed || guardFlag || isFromGuard)) {
			tabStrip.setViewPager(viewPager);
			pagerAdapter.notifyDataSetChanged();
		}
		if (AppUtils.isClassicTheme(mContext)) {
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
			tabStrip.setIndicatorHeight(8);

		}
		// The page-change listener is attached in every mode, including the remote and
		// commonly-used modes where no pager is bound.
		tabStrip.setOnPageChangeListener(primaryPageListener);

		// Large screens keep title 0. Remote modes get the remote-soft prompt. Otherwise the
		// local-diagnosis title is overridden by the first argument key present, checked in the
		// order TRADITION_DIAG, learn, playback, guard_theft.
		int title = 0;
		setLetfMenuVisibility(View.VISIBLE);
		if (!GDApplication.isLargeScreen) {
			if (!(isFromGuard || guardFlag)) {
				title = R.string.personal_infomation_local_diagnose;
				if (getArguments() != null
						&& getArguments().getString("TRADITION_DIAG") != null) {
					if(commonlyUsed){
						title = R.string.add_status;
					}else{
						if (AppUtils.useDiagnosticTitle(mContext)) {
							title = R.string.home_item_name_diagnostic;
						}
					}
				} else if (getArguments() != null
						&& getArguments().getString("learn") != null) {
					title = R.string.real_vehicle_simulation_diagnosis_learning;
				} else if (getArguments() != null
						&& getArguments().getString("playback") != null) {
					title = R.string.diagnostic_operation_playback_learning;
					// Playback titles depend on the tab: tab 0 shows the emulate tip, tab 3 the
					// dowith text, and other tabs keep the generic playback title.
					if (currentTabPosition == 0) {
						title = R.string.stduy_diag_emulate_tip;
					} else if (currentTabPosition == 3) {
						title = R.string.diagnostic_operation_dowith_learning;
					}
				} else if (getArguments() != null
						&& getArguments().getString("guard_theft") != null) {
					LogUtil.log("diag","CarIconFragmentForAll here.");
					title = R.string.guard_theft;
				}
			} else {
				title = R.string.please_select_remotediag_soft;
			}
		}
		resetTitleLeftMenu(title);
		if (searchEditText != null) {
			// The first edit schedules searchRunnable one second later. Edits while isCarMode is
			// set are ignored, so the search runs at most once per pending second and reads the
			// text as it stands when it runs.
			searchHelper = new SearchTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!isCarMode) {
						isCarMode = true;
						handler.postDelayed(searchRunnable, 1000);
					}
				}
			};
			// Losing focus hides the soft keyboard, and clicking the box shows it again.
			searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						InputMethodManager imm = (InputMethodManager)getActivity()  //  实现键盘的隐藏
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			});
			searchEditText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showKeyboard();
				}
			});
		}
	}

	/**
	 * When the icon has no soft, a soft dialog is shown and nothing is launched. Otherwise every
	 * branch below shares one bundle carrying version list, display name, package id, serial, area
	 * and the virtual ids. The car must be non-null.
	 */
	public void openSoftVersion(final CarIcon car, final String virtualId, final String virSoftName) {
		if (car.hasSoft) {
			final Bundle bundle = new Bundle();
			UiHelper.putVersionList(bundle, "versionlist", car.versionList, car, "carname");
			String softPackageName = car.softPackageId;
			// The local name is used only for the two CHANGCHENG packages, and only when AppUtils
			// enables local car names.
			bundle.putString("carname_zh", ( AppUtils.useLocalCarName(mContext) && ("CHANGCHENGZY".equals(softPackageName) || "CHANGCHENGNRJZY".equals(softPackageName)) ) ?
					car.localName : car.getDisplayName(mContext));
			bundle.putString("softpackageid", softPackageName);
			bundle.putString("serialNum", car.serialNo);
			bundle.putString("areaId", car.areaId);
			bundle.putString("virtualId",virtualId);
			bundle.putString("virSoftName",virSoftName);

			// DIAG_INPUT_TYPE is a static field, so this change lasts past this bundle for later
			// diagnoses in the process.
			if (("EOBDEVI").equalsIgnoreCase(softPackageName) && GDApplication.isEvMode()) {
				DiagnoseConstants.DIAG_INPUT_TYPE = "4";
				bundle.putString("model", DiagnoseConstants.DIAG_INPUT_TYPE);
			}

			// The chain-serial dialog is used only in remote modes and never for AUTOSEARCH, DEMO,
			// EOBD or EOBD2. Only result 0 from the dialog continues, either relaunching with the
			// bundle or returning the car; other results do nothing.
			if (AppUtils.isChainSerialEnabled(mContext)
					&& !("AUTOSEARCH").equalsIgnoreCase(softPackageName)
					&& !"DEMO".equalsIgnoreCase(softPackageName)
					&& !"EOBD".equalsIgnoreCase(softPackageName)
					&& !"EOBD2".equalsIgnoreCase(softPackageName)
					&& (isFromGuard || guardFlag)) { // 远程诊断
				chainSerialDialog = new PageNavigator(mContext);
				chainSerialDialog.chainCallback = new SerialSelectListener() {

					@Override
					public void onResult(int result, String originData) {
						if (result == 0) {
							if(isFromGuard)
								relaunchWithBundle(bundle);
							else{
								returnSelectedCar(car, bundle);

							}
						}
					}
				};
				String serialNo = car.serialNo;
				chainSerialDialog.showChain(true,
						SessionHolder.getInstance().getChainInfo(serialNo, softPackageName) , car.serialNo, softPackageName);
				// The chain serial, package and start time are recorded as soon as the dialog is
				// shown, before the user picks anything.
				ReportType.instance.put("chain_serial_no", serialNo);
				SessionHolder.getInstance().softPackageId = softPackageName;
				SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			} else {
				if (isFromGuard) {
					RemoteDiagnoseManager.getInstance().bundle = bundle;
					RemoteDiagnoseManager.getInstance().start();
					getActivity().finish();
				} else {
					if (guardFlag) {
						returnSelectedCar(car, bundle);
					} else {
						if (getActivity() instanceof CarIconActivity) {
							// This package gets the bundle under "write_vin" rather than
							// "select_version".
							if ("HD_DFLZSYOLZY".equalsIgnoreCase(softPackageName)) {
								AppUtils.startActivity(getActivity(),
										DiagnoseActivity.class, new Intent().putExtra("write_vin", bundle));
							} else {
								// The current flow activity's intent also gets the bundle, so that
								// activity can read the selection too.
								Activity actvity = DiagnoseFlow.getInstance().currentActivity;
								if (actvity != null) {
									actvity.getIntent().putExtra(
											"select_version",
											bundle);
								}
								// Learn mode first requires a login check and returns without
								// launching if it fails. Both launch paths then return before
								// diagMode is reset below, so the learn mode is kept. diagMode
								// must be non-null here.
								if (DiagnoseFlow.getInstance().diagMode
										.equals("LEARN_DIAG")) {
									if (!DtcSearchHelper
											.ensureLoggedIn(mContext, 4)) {
										return;
									}
									// The tip is shown until the user confirms with "not show
									// again" checked. The preference stores the inverse of the
									// checkbox, so a checked box writes false.
									if (PrefsHelper.getInstance(getActivity())
											.getBoolean("is_show_tip_study_diag", true)) {
										ConfirmDialog dialog = new ConfirmDialog(
												getActivity(),
												R.string.common_title_tips,
												R.string.stduy_diag_tip, false,
												false) {
											{
												checkBox.setText(R.string.not_show_again);
											}

											@Override
											public void onCheckResult(int flag,
													boolean is_check) {
												// Only flag 1 saves the checkbox choice; other flags
												// leave the preference unchanged.
												if (flag == 1) {
													PrefsHelper
															.getInstance(CarIconFragmentForHDPRO.this.getActivity())
															.putBoolean(
																	"is_show_tip_study_diag",
																	!is_check);
												}
											}
										};
										dialog.setMessageGravity(0);
										dialog.setPositiveButton(
												R.string.btn_confirm,
												true,
												new View.OnClickListener() {
													public void onClick(
															View arg0) {
														setLetfMenuVisibility(View.VISIBLE);
														searchEditText
																.setVisibility(View.GONE);
														dataRefreshed = true;
														AppUtils.startActivity(
																getActivity(),
																DiagnoseActivity.class,
																new Intent()
																		.putExtra(
																				"select_version",
																				bundle));
													}
												});
										dialog.show();
									} else {
										setLetfMenuVisibility(View.VISIBLE);
										searchEditText.setVisibility(View.GONE);
										dataRefreshed = true;
										AppUtils.startActivity(
												getActivity(),
												DiagnoseActivity.class,
												new Intent()
														.putExtra(
																"select_version",
																bundle));
									}
									return;
								}
								// The mode is set before launching so DiagnoseActivity starts in
								// guard-theft or normal mode. Guard-theft launches leave
								// dataRefreshed untouched.
								if (isGuardTheft) {
									DiagnoseFlow.getInstance().diagMode = "GUARD_THEFT";
								} else {
									DiagnoseFlow.getInstance().diagMode = DiagnoseFlow.NORMAL_DIAG;
								}
								if (!isGuardTheft)
									dataRefreshed = true;
								AppUtils.startActivity(getActivity(),
										DiagnoseActivity.class,
										new Intent().putExtra(
												"select_version",
												bundle));
							}
						} else {
							// Other host activities show the version picker in this container
							// instead. commitAllowingStateLoss lets the swap happen even after
							// state is saved. Nothing happens if there is no fragment manager.
							Fragment fragment = new SelectSoftVersionFragment();
							fragment.setArguments(bundle);

							if (getFragmentManager() != null) {
								getFragmentManager()
										.beginTransaction()
										.replace(
												R.id.layout_fragment_contanier,
												fragment)
										.commitAllowingStateLoss();
							}
						}
						// Reached after both the CarIconActivity launch and the fragment swap. The
						// learn-mode paths returned earlier and hide the search box themselves.
						setLetfMenuVisibility(View.VISIBLE);
						searchEditText.setVisibility(View.GONE);
					}
				}
			}
		} else {
			AppUtils.showSoftDialog(getActivity(), car.getSoftName(), (CommonCallback) null);
		}
	}

	public static void handleItemClick(CarIconFragmentForHDPRO fragmentForAll, android.widget.AdapterView<?> adapterView, int i, CarIcon icon) {
		if (fragmentForAll.isBusy) {
			// The replay bundle holds the icon's serial, package and language, plus the current
			// tab as dataType.
			Bundle b = new Bundle();
			b.putString("serialNum", icon.serialNo);
			b.putString("softPackageId", icon.softPackageId);
			b.putString("software_language", icon.language);
			b.putInt("dataType", fragmentForAll.currentTabPosition);
			// The tip dialog passes the bundle on through StudyReplayListener. Once the tip is
			// turned off, the bundle goes straight to restoreState.
			if(PrefsHelper.getInstance(fragmentForAll.getActivity()).getBoolean("is_show_tip_study_diag_replay", true)){
				BaseDialog dialog = new StudyReplayTipDialog(fragmentForAll, fragmentForAll.getActivity(),
						R.string.common_title_tips,
						R.string.stduy_diag_replay_tip, false, false,
						R.string.not_show_again);
				dialog.setMessageGravity(0);
				dialog.setPositiveButton(R.string.btn_confirm, true, new StudyReplayListener(fragmentForAll, b));
				dialog.show();
			}else{
				fragmentForAll.restoreState(b);
			}
		} else {
			fragmentForAll.selectItem(adapterView, i);
		}
	}

	// DEMO goes to index 2; ECUAID goes right after DEMO, or to index 2 when DEMO is not there.
	public final void addSoftToGroup(int softGroupType, CarIcon icon) {
		// Missing group lists are ignored silently. DEMO insertion needs the group to hold at
		// least two icons already, because List.add(2, …) throws otherwise.
		if (MainActivity.softGroups == null
				|| MainActivity.softGroups.get(softGroupType) == null)
			return;

		if ("DEMO".equalsIgnoreCase(icon.softPackageId)) {
			MainActivity.softGroups.get(softGroupType)
					.add(2, icon);
		} else if ("ECUAID".equalsIgnoreCase(icon.softPackageId)) {
			// Example: ECUAID into [A,B,DEMO,C] goes to index 3, giving [A,B,DEMO,ECUAID,C]. Into
			// [A,B,DEMO] it is appended. Into [A,B,C] it goes to index 2.
			if (MainActivity.softGroups.get(softGroupType).size() > 2 &&
					"DEMO".equalsIgnoreCase( MainActivity.softGroups.get(softGroupType).get(2).softPackageId ) )  {
				if (MainActivity.softGroups.get(softGroupType).size() > 3)
					MainActivity.softGroups.get(softGroupType)
							.add(3, icon);
				else MainActivity.softGroups.get(softGroupType).add(icon);
			} else if (MainActivity.softGroups.get(softGroupType).size() > 2) {
				MainActivity.softGroups.get(softGroupType).add(2, icon);
			} else {
				MainActivity.softGroups.get(softGroupType).add(
						icon);
			}
		} else {
			MainActivity.softGroups.get(softGroupType).add(icon);
		}
	}

	/**
	 * Scans from the end so each removal does not shift indices not yet visited. A match on the
	 * icon's package removes it and stops the whole scan. A keySets match removes that entry but
	 * keeps scanning, because the inner break only leaves the key loop. Example: with keys [K,K2]
	 * and an absent icon, [K,Y,K2] becomes [Y].
	 */
	public final void removeSoftFromGroup(int softGroupType, CarIcon icon, List<String> keySets) {
		if (MainActivity.softGroups != null
				&& MainActivity.softGroups.get(softGroupType) != null) {
			for (int i = MainActivity.softGroups.get(softGroupType)
					.size() - 1; i >= 0 ; i--) {
				if (icon.softPackageId.equals(MainActivity.softGroups
						.get(softGroupType).get(i).softPackageId)) {
					MainActivity.softGroups.get(softGroupType).remove(i);
					break;
				} else if (keySets != null) {
					for (String string : keySets) {
						if (string.equals(MainActivity.softGroups
								.get(softGroupType).get(i).softPackageId)) {
							MainActivity.softGroups.get(softGroupType).remove(i);
							break;
						}
					}
				}
			}
		}
	}

}
