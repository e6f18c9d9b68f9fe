/*
 * Fetches upgrade data for the diagnostic device in the background, choosing the request by an
 * integer code and returning the server response, or null, to the caller. The list codes call the
 * remote API and also prepare the returned software entries. They set installed versions, download
 * URLs, incremental-package choice, expiry and expiring-soon flags, "must" flags and optional sort
 * keys, and in some cases save the list locally. The tool codes look up one download entry per
 * named tool module. Every case reads the serial number, language and URL fields set on the
 * fragment, and some cases write results back into those fields.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.utils.db.CarIconDao;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.adas.diag.car.CarIcon;
import app.adas.diag.car.CarIconItem;
import app.adas.diag.car.db.SerialDataManager;
import app.adas.diag.database.DiagnoseDatabase;
import app.velrevo.latest.LatestSoftDto;
import app.velrevo.latest.LatestSoftsResponse;
import app.velrevo.model.VelreVoDownDto;
import app.velrevo.model.IncrementInfo;
import app.velrevo.model.SoftInfo;
import app.velrevo.model.SoftResponse;
import app.velrevo.model.SysFuncDto;
import app.velrevo.model.SysFuncResponse;
import app.velrevo.model.X431PadResponse;
import app.velrevo.remote.VelreVoRemoteApi;
import app.home.dialog.LoadingDialog3;
import app.home.dialog.PromptDialog;
import app.upgrade.download.DownloadListConverter;
import app.upgrade.list.SoftwareListAdapter;
import common.net.exception.RequestException;
import common.prefs.PrefsHelper;
import common.util.LogUtil;
import common.util.locale.LocaleUtils;
import core.config.feature.FeatureFlags;
import device.store.DeviceStore;
import location.model.GpsPoint;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose doInBackground serves the upgrade screen. Several public fields act as inputs to
 * each request, and the expiry flags and busyFlag are outputs that other code can read after a
 * request finishes.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment
		implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Key under which the public-mode software list is saved by listConverter.saveSoftList in
	 * request 2100.
	 */
	public String categoryId;

	/**
	 * Plain download URL given to full-package entries when certificateSeparation is false. It is
	 * read only after initDownloadUrls has run at the top of the case.
	 */
	public String velreVoDownloadUrl;

	public String freeVelreVoDownloadUrl;

	/**
	 * Breakpoint URL used for full packages when certificateSeparation is true, and for
	 * incremental packages when the CDN is not in use.
	 */
	public String velreVoBreakpointUrl;

	public String userId;

	public String sysFuncSoftUrl;

	/**
	 * Device serial used in every request. In token serial mode, cases 2100 and 2101 overwrite it
	 * from the "tokenseriralno" preference, and later requests then use that value too.
	 */
	public String serialNo;

	public String ludcSoftUrl;

	public String lanId;

	public String fallbackLanguageCode;

	/**
	 * Soft id whose detail request 2201 fetches; it is also matched against softList to pick the
	 * language.
	 */
	public String currentSoftId;

	public DiagnoseDatabase diagnoseDatabase;

	public List<SoftInfo> softList;

	public DownloadListConverter listConverter;

	public VelreVoRemoteApi remoteApi;

	/**
	 * Chooses which URL full-package entries get in request 2101: velreVoBreakpointUrl when true,
	 * velreVoDownloadUrl otherwise.
	 */
	public boolean certificateSeparation;

	public PromptDialog promptDialog;

	public LinearLayout contentLayout;

	public SoftwareListAdapter softwareListAdapter;

	public ExpandableListView expandableListView;

	public TextView serialNoView;

	public final String TAG = UpgradeFragmentForPro.class.getSimpleName();

	/**
	 * Receives message 13 when request 2101 sees CDN state "3". It starts as null and must be
	 * assigned before that path runs.
	 */
	public Handler handler = null;

	/**
	 * Enables the 15-day expiring-soon check. It is only set, never cleared at the start of a
	 * request, so it keeps its value from earlier requests unless a region rule sets it again.
	 */
	public boolean busyFlag = false;

	/**
	 * Set in request 2101 when any entry's free-use end date is before the server date. It is
	 * reset only when the incremental list is non-empty.
	 */
	public boolean hasExpiredSoft = false;

	/**
	 * Set in request 2101 when any entry expires within 15 days while busyFlag is on. It is reset
	 * together with hasExpiredSoft.
	 */
	public boolean hasExpiredSoft2 = false;

	/**
	 * Dispatches on requestCode and returns the matching response object. Tool cases return null
	 * when the lookup throws, and unknown codes fall through to the superclass.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public Object doInBackground(int requestCode) throws RequestException {
		switch (requestCode) {
			case 2099:
				// The subscribe token is stored per device under "subscribeToken" plus the serial,
				// so each serial reads its own token.
				return listConverter.getLatestSoftApi().getSubscribeInfo(serialNo,
						PrefsHelper.getInstance(getActivity()).getString("subscribeToken" + serialNo));

			case 2100: {
				// List requests call initDownloadUrls with true, and all tool requests call it
				// with false.
				initDownloadUrls(true);
				LatestSoftsResponse response2014 = null;
				X431PadResponse response = null;
				if (GDApplication.isPublicSoftMode()) {
					if (GDApplication.isTokenSerialMode()) {
						serialNo = PrefsHelper.getInstance(
								mContext).getString("tokenseriralno");
					}
					response2014 = listConverter.getLatestSoftApi().getPublicSoftList(
							serialNo, lanId, fallbackLanguageCode,
							"android",
							PrefsHelper.getInstance(getActivity()).getString("pdtTypeId" + serialNo));
				} else {
					// Requires the hosting activity's parent to be a MainActivity, because the
					// cast fails otherwise. Coordinates stay null when no GPS point is available.
					GpsPoint currentGpsCorOla = ((MainActivity)getActivity().getParent()).getCurrentGpsPoint();
					String lon =null,lat=null;
					if (currentGpsCorOla != null){
						lon = String.valueOf(currentGpsCorOla.getLon());
						lat = String.valueOf(currentGpsCorOla.getLat());
					}
					response = remoteApi.getPadSoftList(serialNo, lanId, fallbackLanguageCode, lon,lat);
				}
				// && binds tighter than ||, so this reads as (private mode and response succeeded)
				// or (public mode and response2014 succeeded).
				if (!GDApplication.isPublicSoftMode() && response != null
						&& isSuccess(response.getCode()) || GDApplication.isPublicSoftMode() && response2014!= null
						&& isSuccess(response2014.getStatus())) {
					List<SoftInfo> padSoftList;
					if (GDApplication.isPublicSoftMode()) {
						List<SoftInfo> x431PadSoftList = new ArrayList<SoftInfo>();
						List<LatestSoftDto> publicSoftList = response2014
								.getPublicSoftList();
						// Converts each public entry into a SoftInfo so both modes save and return
						// the same entry type.
						for (int i = 0; i < publicSoftList.size(); i++) {
							SoftInfo softInfo = new SoftInfo();
							softInfo.setSoftId(publicSoftList.get(i)
									.getSoftId());
							softInfo.setSoftPackageID(publicSoftList.get(i)
									.getSoftName());
							// Falls back to the package name when the description is blank.
							softInfo.setSoftName(StringUtils.isBlank(
									publicSoftList.get(i).getSoftNameDesc()) ? publicSoftList
									.get(i).getSoftName()
									: publicSoftList.get(i)
											.getSoftNameDesc());
							// The server sends bare versions, so "V" is prefixed to match the
							// other lists, e.g. "1.02" becomes "V1.02".
							softInfo.setVersionNo("V"
									+ publicSoftList.get(i).getVersionNo());
							softInfo.setVersionDetailId(publicSoftList.get(i)
									.getVersionDetailId());
							softInfo.setSoftUpdateTime(publicSoftList.get(i)
									.getSoftUpdateTime());
							softInfo.setServerCurrentTime(publicSoftList.get(i)
									.getServerCurrentTime());
							softInfo.setLanId(publicSoftList.get(i)
									.getLanId());
							// File size must be numeric text; otherwise Long.parseLong throws
							// NumberFormatException out of this method.
							softInfo.setFileSize(Long
									.parseLong(publicSoftList.get(i)
											.getFileSize()));
							softInfo.setSoftExplain(publicSoftList.get(i).getSoftExplain());
							x431PadSoftList.add(softInfo);
						}
						// Writes the converted list back into the response so the caller reads it
						// the same way as in private mode.
						response2014.setX431PadSoftList(x431PadSoftList);
						padSoftList = x431PadSoftList;
					} else {
						padSoftList = response.getX431PadSoftList();
					}
					// Saves only on a successful response, so a failed request leaves the stored
					// list untouched.
					listConverter.saveSoftList(categoryId, padSoftList,
							serialNo);
				}
				return GDApplication.isPublicSoftMode() ? response2014 : response;
			}

			case 2101: {
				initDownloadUrls(true);
				if (GDApplication.isPublicSoftMode()) {
					if (GDApplication.isTokenSerialMode())
						serialNo = PrefsHelper.getInstance(
								mContext).getString("tokenseriralno");
					// The product type id is stored per serial, so it is read after serialNo may
					// have been replaced above.
					String pdtType = PrefsHelper.getInstance(getActivity()).getString("pdtTypeId" + serialNo);
					// Public mode hands the whole upgrade query to listConverter, passing this
					// fragment along with both download URLs.
					return listConverter.getLatestUpgradeInfo(lanId, serialNo,
							"android", pdtType,
							velreVoDownloadUrl, freeVelreVoDownloadUrl,
							false, UpgradeFragmentForPro.this);
				} else {
					String lon =null,lat=null;
					GpsPoint currentGpsCorOla = ((MainActivity)getActivity().getParent()).getCurrentGpsPoint();
					if (currentGpsCorOla != null){
						lon = String.valueOf(currentGpsCorOla.getLon());
						lat = String.valueOf(currentGpsCorOla.getLat());
					}
					SoftResponse response = remoteApi.getIncreaseSoftList(userId, serialNo,
							lanId, fallbackLanguageCode, lon,lat);
					if (isSuccess(response.getCode())) {
						// CDN state "3" stops processing: a loading dialog is shown, the handler
						// gets message 13, and null is returned instead of the list.
						if(!StringUtils.isBlank(response.getIsCDNWork()) && "3".equals(response.getIsCDNWork())){
							LoadingDialog3.show(mContext);
							handler.sendEmptyMessage(13);
							return null;
						}
						List<SoftInfo> incrSoftList = response
								.getX431PadSoftIncrList();
						// Sorting happens before the loop, so the index i used in the sort keys
						// below is the position after sorting.
						if (GDApplication.isSortedSoftMode()) {
							sortSoftList(incrSoftList);
						}
						if (incrSoftList != null && incrSoftList.size() > 0) {
							// Expiry flags are cleared only here, so an empty or null list keeps
							// the values from the previous request.
							hasExpiredSoft = false;
							hasExpiredSoft2 = false;
							listConverter.prepareSoftList(incrSoftList);
							// Kept across iterations: only reset where a device rule applies
							boolean skipExpiryCheck = false;
							boolean deleteCarType = false;
							for (int i = 0; i < incrSoftList.size(); i++) {
								SoftInfo softInfo = incrSoftList.get(i);
								// For refType "2" entries, the existing installation's LICENSE.DAT
								// in every installed version folder is deleted, and then the icon
								// record is removed.
								if ("2".equals(softInfo.getRefType())) {
									// Remove the LICENSE.DAT files of this car series and its icon record
									CarIconDao carIconDao = SerialDataManager.getInstance(mContext).getDaoSession().getCarIconDao();
									CarIcon car = carIconDao.queryCarIcon(serialNo, softInfo.getSoftPackageID(), null);
									if(car != null) {
										List<CarIconItem>  carList = diagnoseDatabase.getCarIconItems(serialNo, softInfo.getSoftPackageID());
										AppConfig appConfig = new AppConfig(mContext);
										for (int m = 0; m < carList.size(); m++) {
											String car2IconPath = appConfig.getCarSoftPath(serialNo, softInfo.getSoftPackageID(),carList.get(m).getVersion());
											String car2License = car2IconPath + File.separator + "LICENSE.DAT";
											// Only a non-empty regular file is deleted; missing or
											// empty files are left alone.
											if (new File(car2License).isFile() && new File(car2License).exists() && new File(car2License).length() != 0) {
												new File(car2License).delete();
											}
										}
										carIconDao.delete(car);
									}
								}

								if(AppUtils.needsSoftNameConversion(mContext)){
									softInfo.setSoftName(AppUtils.convertSoftName(softInfo.getSoftName()));
								}

								String packageName = softInfo.getSoftPackageID();
								// The installed version found here drives the newer-version check
								// and the incremental-package match.
								String currentMaxOldVersion = getSoftVersion(
										packageName, softInfo.getLanId(),
										softInfo.getRefType(),
										softInfo.getSoftPackageID(), serialNo);
								softInfo.setMaxOldVersion(currentMaxOldVersion);

								// Every entry starts as a full download (type 3) and may be
								// switched to incremental (type 6) below.
								softInfo.setType(3);
								softInfo.setUrl(certificateSeparation ? velreVoBreakpointUrl
										: velreVoDownloadUrl);
								// This reduces to "state is not "1"": blank, "0" or "3" clear the
								// CDN URL, and only "1" keeps the server's URL.
								if (!StringUtils.isBlank(response.getIsCDNWork())
										&& !"1".equals(response.getIsCDNWork())
										|| StringUtils.isBlank(response.getIsCDNWork())) {
									softInfo.setCdnAllURL(null);
								}
								// The TMP copy keeps the CDN URL as chosen at this point;
								// incremental matches below overwrite both values together.
								softInfo.setCdnAllURLTMP(softInfo.getCdnAllURL());
								List<IncrementInfo> incrementList = softInfo
										.getIncrementList();
								if (incrementList != null && !incrementList.isEmpty()) {
									for (IncrementInfo info : incrementList) {
										// The installed version is upper-cased and its "V" removed
										// before comparing, e.g. "v1.05" becomes "1.05" and
										// matches versionFrom "1.05".
										if (info != null && !TextUtils.isEmpty(currentMaxOldVersion)) {
											String tmp = currentMaxOldVersion.toUpperCase().replace("V","");

											LogUtil.debug("devlog","currentMaxOldVersion="+currentMaxOldVersion+",versionFrom="+info.getVersionFrom());

											// On a match the entry becomes an incremental download
											// (type 6) with the increment's size, MD5 and id. With
											// CDN state "1" it uses the increment path; otherwise
											// it uses the breakpoint URL.
											if (tmp.equals(info.getVersionFrom())) {
												softInfo.setHasCorrectIncreSoft(true);
												softInfo.setIncreSoftFileSize(info.getFileSize());//增量升级包大小
												softInfo.setType(6);
												softInfo.setMd5(info.getMd5());
												softInfo.setIncreVerisonDetailId(info.getId());
												if (!StringUtils.isBlank(response
														.getIsCDNWork()) && "1".equals(response
														.getIsCDNWork())) {
													softInfo.setCdnAllURL(info.getIncrementPath());
													softInfo.setCdnAllURLTMP(info.getIncrementPath());
												}else{
													softInfo.setUrl(velreVoBreakpointUrl);
												}
											}
										}
									}
								}
										// Entries whose server version is newer than the installed
										// one are preselected and marked as latest.
										if (StringUtils.isNewerVersion(softInfo.getVersionNo(),
												currentMaxOldVersion)) {
											softInfo.setChecked(true);
											softInfo.setLatestVersion(true);
										}
										// Region rule: busyFlag is on only when the locale country
										// is CN. The "always" rule after it can still force it on.
										if (AppUtils.isExpiryHintByRegion(mContext)) {
											if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
												busyFlag = true;
											} else {
												busyFlag = false;
											}
										}
										if (AppUtils.isExpiryHintAlways(mContext)) {
											busyFlag = true;
										}
										// Demo, EOBD2 and AutoSearch packages never get expiry or
										// expiring-soon marks.
										if (!softInfo.getSoftPackageID().equalsIgnoreCase("DEMO")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("HD_DEMO")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("EOBD2")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("AUTOSEARCH")) {
											if (AppUtils.isCowinDevice(mContext)) {
												// The first device check reassigns the flag on every
												// entry. The second check only sets it to true, so
												// with that device a later entry may inherit true
												// from an earlier one.
												skipExpiryCheck = softInfo.getSoftPackageID().equalsIgnoreCase("COWINZY");
											} else if (AppUtils.isCheryDevice(mContext) && (softInfo.getSoftPackageID().equalsIgnoreCase("JETOUR")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("KARRY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QIRUI")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QIRUIXNYZY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QRWHZY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("RELY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("RIICH"))) {
												skipExpiryCheck = true;
											}
											if (!skipExpiryCheck) {
												// Both dates are parsed as yyyy-MM-dd. A blank value
												// skips the check, and a ParseException is only
												// logged and leaves the entry unmarked.
												SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
												Date date1 = null;
												Date date2 = null;
												try {
													if (!StringUtils.isBlank(softInfo.getFreeUseEndTime())
															&& !StringUtils.isBlank(softInfo.getServerCurrentTime())) {
														date1 = simpleDateformat.parse(softInfo.getFreeUseEndTime());
														date2 = simpleDateformat.parse(softInfo.getServerCurrentTime());
														// A free-use end date before the server date marks
														// the entry expired and puts the localized expired
														// text in its remarks.
														if (date1.before(date2)) {
															hasExpiredSoft = true;
															softInfo.setExpired(true);
															String nowDate = UpgradeFragmentForPro.this.getString(com.renvenix.x431.diag.R.string.txt_expired);
															softInfo.setRemarks(nowDate);
														} else if (busyFlag) {
															// The window is 15 days: 24*60*60*1000*15 =
															// 1,296,000,000 ms. An end date 2 days after the
															// server date gives 172,800,000 ms, which is inside
															// the window, so the entry is marked expiring.
															long time = date1.getTime() - date2.getTime();
															// expires within 15 days
															if (time < (long) 24 * 60 * 60 * 1000 * 15) {
																hasExpiredSoft2 = true;
																softInfo.setIsExpiring(true);
															}
														}
													}
												} catch (ParseException e) {
													e.printStackTrace();
												}
											}
										}
										// The match ignores case, so "AUTOSEARCH" entries are also
										// forced to must.
										if (softInfo.getSoftPackageID()
												.equalsIgnoreCase("AutoSearch")) {
											softInfo.setMust(true);
										}
										// Any matching package sets deleteCarType, and the flag
										// stays true for the rest of the loop.
										if (isEcuAid(softInfo.getSoftPackageID())) {
											softInfo.setMust(true);
											deleteCarType = true;
										}
										if (GDApplication.isSortedSoftMode()) {
											// Sort key stored in isBuy. With an order number:
											// unchecked and must give i+4000, unchecked give
											// i+3000, checked give i+2000. Without one: unchecked
											// and must give i+7000, unchecked give i+600, checked
											// give i+5000. For example, i=2, checked, with no
											// order gives "5002".
											softInfo.setIsBuy(String
													.valueOf(softInfo
															.getOrderSn() != null ? softInfo
															.isChecked() == false ? softInfo
															.isMust() ? i + 4000
															: i + 3000
															: i + 2000
															: softInfo
															.isChecked() == false ? softInfo
															.isMust() ? i + 7000
															: i + 600
															: i + 5000));
										}
							}
							// Saved once after the loop, and only when the list was non-empty, so
							// an empty response keeps the previous preference value.
							PrefsHelper.getInstance(mContext).putBoolean("is_has_ECUAID_config",deleteCarType);
						}

					}
					// The response is returned whether or not it succeeded; only the CDN "3" path
					// returns null.
					return response;
				}
			}
			case 2102: {
				initDownloadUrls(false);
				// Same parent-activity precondition as the list requests; coordinates stay null
				// without a GPS point.
				GpsPoint currentGpsCordinate = ((MainActivity)getActivity().getParent()).getCurrentGpsPoint();
				String lon =null,lat=null;
				if (currentGpsCordinate != null){
					lon = String.valueOf(currentGpsCordinate.getLon());
					lat = String.valueOf(currentGpsCordinate.getLat());
				}
				return remoteApi.getDeviceIncreaseSoftList(serialNo,
						lanId, fallbackLanguageCode, lon,lat);
			}
			case 2103:
				initDownloadUrls(false);
				VelreVoDownDto dto = null;
				try {
					// The fallback language code must parse as an integer. Any failure, including
					// a NumberFormatException, is caught and yields a null result for this tool.
					dto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"DiagBaseService_App", serialNo);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return dto;
			case 2104:
				initDownloadUrls(false);
				VelreVoDownDto plateDownDto = null;
				try {
					plateDownDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"LICENSEPLATE_RECOGNITION_APP",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return plateDownDto;
			case 2105:
				initDownloadUrls(false);
				VelreVoDownDto vinDownDto = null;
				try {
					vinDownDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"VIN_RECOGNITION_APP",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return vinDownDto;
			case 2106:
				initDownloadUrls(false);
				VelreVoDownDto endoDto = null;
				// When the endoscope is unsupported, no request is made and null is returned.
				if (!AppUtils.isEndoscopeUnsupported(mContext)) {
					try {
						endoDto = remoteApi.getToolDownloadInfo(
								Integer.valueOf(Integer
										.parseInt(fallbackLanguageCode)),
								"Universal Tool",
								"ENDOSCOPE_APP",
								serialNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return endoDto;
			case 2107:
				initDownloadUrls(false);
				VelreVoDownDto dpuLinkManagerServicesDto = null;
				try {
					dpuLinkManagerServicesDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"DPULinkManagerServices",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dpuLinkManagerServicesDto;
			case 2108:
				initDownloadUrls(false);
				VelreVoDownDto s360Dto = null;
				try {
					s360Dto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BST_360_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s360Dto;
			case 2109:
				initDownloadUrls(false);
				VelreVoDownDto dsOscillloscope = null;
				try {
					dsOscillloscope = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"Oscilloscope_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsOscillloscope;
			case 2110:
				initDownloadUrls(false);
				VelreVoDownDto dsSensor = null;
				try {
					dsSensor = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"SensorApp_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsSensor;
			case 2111:
				initDownloadUrls(false);
				VelreVoDownDto dsBattery = null;
				try {
					dsBattery = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BatteryTest_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsBattery;
			case 2112:
				initDownloadUrls(false);
				VelreVoDownDto dsEthernet = null;
				try {
					dsEthernet = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(
							fallbackLanguageCode)), "Universal Tool", "APP_ETHERNETSERVICE_PADIII", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsEthernet;
			case 2113:
				initDownloadUrls(false);
				// Without system OTA support, null is returned before any request.
				if (!FeatureFlags.isSystemOtaSupported()) {
					return null;
				}
				VelreVoDownDto dsSystemOtaApp = null;
				try {
					// The module name depends on the device: one name for the PadV family unless
					// it is excluded from OTA, another name otherwise.
					dsSystemOtaApp = (GDApplication.isPadV() && !GDApplication.isPadVOtaExcluded()) ? remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"PADV_SystemOTAApp", serialNo)
							: remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"SystemOTAApp", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsSystemOtaApp;
			case 2114:
				initDownloadUrls(false);
				VelreVoDownDto ICarzooAppDto = null;
				try {
					ICarzooAppDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Icarzoo_App", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ICarzooAppDto;
			case 2115:
				initDownloadUrls(false);
				VelreVoDownDto renvenixScannerToolsAppDto = null;
				try {
					renvenixScannerToolsAppDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"RENVENIX_SCANNER_TOOLS_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return renvenixScannerToolsAppDto;
				//文件管理
			case 2116:
				initDownloadUrls(false);
				VelreVoDownDto fileManagerApp = null;
				try {
					fileManagerApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Filemanager_Application", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return fileManagerApp;
				//投屏
			case 2117:
				initDownloadUrls(false);
				VelreVoDownDto screencastApp = null;
				try {
					screencastApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Screencast_Application", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return screencastApp;
			case 2118:
				initDownloadUrls(false);
				VelreVoDownDto batteryApp = null;
				try {
					batteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"BATTERY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return batteryApp;
			case 2205:
				initDownloadUrls(false);
				VelreVoDownDto RedApp = null;
				try {
					RedApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Red_Tools", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return RedApp;
			case 2206:
				initDownloadUrls(false);
				VelreVoDownDto o2OscilloscopeApp = null;
				try {
					o2OscilloscopeApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_Oscilloscope_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2OscilloscopeApp;
			case 2207:
				initDownloadUrls(false);
				VelreVoDownDto s2SensorBoxApp = null;
				try {
					s2SensorBoxApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"S2_1_Sensorbox_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s2SensorBoxApp;
			case 2208:
				initDownloadUrls(false);
				VelreVoDownDto o2OscilloscopePadviiApp = null;
				try {
					o2OscilloscopePadviiApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_Oscilloscope_Padvii_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2OscilloscopePadviiApp;
			case 2209:
				initDownloadUrls(false);
				VelreVoDownDto maxbatteryApp = null;
				try {
					maxbatteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Maxbattery_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return maxbatteryApp;
			case 2210:
				initDownloadUrls(false);
				VelreVoDownDto o2ProApp = null;
				try {
					o2ProApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_PRO_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2ProApp;
			case 2212:
				initDownloadUrls(false);
				VelreVoDownDto btmobileprosTopdonApp = null;
				try {
					btmobileprosTopdonApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BTMobilePros_TOPDON", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return btmobileprosTopdonApp;
			case 2213:
				initDownloadUrls(false);
				VelreVoDownDto currentClampApp = null;
				try {
					currentClampApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"CURRENTCLAMP_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return currentClampApp;
			case 2214:
				initDownloadUrls(false);
				VelreVoDownDto multimeterNewenergyApp = null;
				try {
					multimeterNewenergyApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"MULTIMETER_NEWENERGY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return multimeterNewenergyApp;
			case 2215:
				initDownloadUrls(false);
				VelreVoDownDto oscilloscopeNewenergyApp = null;
				try {
					oscilloscopeNewenergyApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"OSCILLOSCOPE_NEWENERGY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return oscilloscopeNewenergyApp;
			case 2216:
				initDownloadUrls(false);
				VelreVoDownDto o2_2_OscilloscopeApp = null;
				try {
					o2_2_OscilloscopeApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_2_Oscilloscope_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2_2_OscilloscopeApp;
			case 2217:
			    initDownloadUrls(false);
				// The lookup runs unless the device is in the MaxLite series without "MAXLITEA" in
				// its model string; in that case null is returned.
				if(!GDApplication.isMaxLiteSeries() || Build.MODEL.contains("MAXLITEA")){
					VelreVoDownDto maxliteMaxbatteryApp = null;
					try {
						maxliteMaxbatteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
								"Universal Tool", "Maxlite_MAXBATTERY_APP", serialNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return maxliteMaxbatteryApp;
				}else{
					return null;
				}
			case 2218:
				initDownloadUrls(false);
				VelreVoDownDto euroCatApp = null;
				try {
					euroCatApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"EURO_CAT601S_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return euroCatApp;
			case 3001:
				initDownloadUrls(false);
				VelreVoDownDto systemUpdateDto = null;
				try {
					String systemSubModuleType;
					// Station mode is checked first, then the SmartLink C device check, and
					// anything else gets the default system module name.
					if (GDApplication.isStationMode()) {
						systemSubModuleType = "Smartbox3_System_Update_File_Station";
					} else if (DeviceStore.isSmartLinkC(mContext, serialNo)) {
						systemSubModuleType = "SmartLink_C_System_APP";
					} else {
						systemSubModuleType = "Smartbox3_System_Update_File";
					}
					systemUpdateDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool", systemSubModuleType, serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return systemUpdateDto;
			case 3002:
				initDownloadUrls(false);
				VelreVoDownDto softwareUpdateDto = null;
				try {
					String softwareSubModuleType;
					// The same three-way order as request 3001, but with the software module
					// names.
					if (GDApplication.isStationMode()) {
						softwareSubModuleType = "Smartbox3_Software_Update_File_Station";
					} else if (DeviceStore.isSmartLinkC(mContext, serialNo)) {
						softwareSubModuleType = "SmartLink_C_APP";
					} else {
						softwareSubModuleType = "Smartbox3_Software_Update_File";
					}
					softwareUpdateDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool", softwareSubModuleType, serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return softwareUpdateDto;
			case 3003: {
				initDownloadUrls(false);
				// Only the serial and language are sent; the other filters are passed as null.
				SysFuncResponse sysFuncResponse = remoteApi.getSysFuncSoftList(serialNo, null, null, null, lanId);
				if (isSuccess(sysFuncResponse.getCode())) {
					List<SysFuncDto> dsSysFuncVnDetails = sysFuncResponse.getDsSysFuncVnDetails();
					List<SoftInfo> sysFuncSoftList = new ArrayList<>();
					// One entry per package, collecting all of its system functions
					Map<String, SoftInfo> softMap = new HashMap<>();
					// Merges the rows by package: each package gets one SoftInfo that collects all
					// of its system-function rows.
					for (int i = 0; i < dsSysFuncVnDetails.size(); i++) {
						SysFuncDto sysFuncDto = dsSysFuncVnDetails.get(i);
						SoftInfo softInfo = softMap.get(sysFuncDto.getSoftPackageId());
						if (softInfo == null) {
							softInfo = new SoftInfo();
							softInfo.setDsSysFuncVnDetailDTOS(new ArrayList<>());
						}
						String sysFuncId = String.valueOf(sysFuncDto.getSysFuncId());
						// Ids are joined with commas in arrival order, e.g. rows with ids 11 then
						// 12 for one package give "11,12".
						if (!StringUtils.isBlank(sysFuncId) && softMap.get(sysFuncDto.getSoftPackageId()) != null) {
							sysFuncId = softMap.get(sysFuncDto.getSoftPackageId()).getSysFuncId() + "," + sysFuncId;
						}
						softInfo.setSysFuncId(sysFuncId);
						((List) softInfo.getDsSysFuncVnDetailDTOS()).add(sysFuncDto);
						// Name, version and end time are overwritten by each row, so the package's
						// last row decides them.
						softInfo.setSoftName(sysFuncDto.getSoftName());
						softInfo.setSoftPackageID(sysFuncDto.getSoftPackageId());
						softInfo.setVersionNo(sysFuncDto.getVersionNo());
						softInfo.setFreeUseEndTime(sysFuncDto.getFreeEndTime());
						// The installed version is looked up with a blank refType and package id,
						// unlike request 2101.
						String maxOldVersion = getSoftVersion(sysFuncDto.getSoftPackageId(), lanId, "", "", serialNo);
						softInfo.setMaxOldVersion(maxOldVersion);
						softInfo.setLanId(String.valueOf(sysFuncDto.getLanId()));
						softInfo.setVersionDetailId(String.valueOf(sysFuncDto.getVersionDetailId()));
						softInfo.setType(3);
						// The LUDC package uses its own URL; all other packages use the
						// system-function URL.
						softInfo.setUrl("LUDC".equals(softInfo.getSoftPackageID()) ? ludcSoftUrl : sysFuncSoftUrl);
						if (StringUtils.isNewerVersion(softInfo.getVersionNo(), maxOldVersion)) {
							softInfo.setChecked(true);
							// A newer LUDC version is both preselected and required.
							if ("LUDC".equals(softInfo.getSoftPackageID())) {
								softInfo.setMust(true);
							}
						}
						softMap.put(sysFuncDto.getSoftPackageId(), softInfo);
					}
					// The list follows HashMap iteration order, not the server's row order.
					for (Map.Entry<String, SoftInfo> entry : softMap.entrySet()) {
						sysFuncSoftList.add(entry.getValue());
					}
					// The merged list is set on the response only when the request succeeded.
					sysFuncResponse.setX431PadDtoSoftList(sysFuncSoftList);
				}
				return sysFuncResponse;
			}
			case 3004:
				initDownloadUrls(false);
				return remoteApi.querySoftList(serialNo, "0");
			case 3005:
				initDownloadUrls(false);
				return listConverter.getLatestSoftApi().getUpgradeInfo(serialNo);
			case 2201: {
				initDownloadUrls(false);
				// Use the language of the selected soft when it has one
				String softLanId = lanId;
				List<SoftInfo> list = softList;
				if (list != null) {
					for (SoftInfo softInfo : list) {
						if (softInfo != null) {
							String softId = softInfo.getSoftId();
							if (!TextUtils.isEmpty(softId) && softId.equals(currentSoftId)
									&& !StringUtils.isBlank(softInfo.getLanId())) {
								softLanId = softInfo.getLanId();
								break;
							}
						}
					}
				}
				// currentSoftId must be set before this request, since it identifies both the list
				// entry and the requested detail.
				return remoteApi.getSoftDetail(serialNo, currentSoftId, softLanId, fallbackLanguageCode);
			}
			default:
				// Any code not handled here goes to the superclass.
				return super.doInBackground(requestCode);
		}
	}
}
