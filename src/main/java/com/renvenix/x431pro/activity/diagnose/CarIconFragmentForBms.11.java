/*
 * Shows vehicle icons for battery-management diagnosis on category pages, and sends scan results
 * and events on to a VIN search or to loading the icon software. getCarData fills a static cache
 * of icon lists keyed by category. The filter, select and remove methods all read that cache
 * together with adapterMap and cachedPageViews, whose key order maps pager positions to
 * categories. handleActivityResult handles certificate, code-scan and VIN-entry results. onEvent
 * and startConnection choose between requesting a simulation or playback session and loading icons
 * directly through CarIconLoader. Both click-timing checks share lastClickTime.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import com.huawei.hms.ml.scan.HmsScan;

import ext.compat.text.util.StringUtils;
import ext.core.common.prefs.PrefsHelper;
import ext.core.common.util.LogUtil;
import ext.core.common.util.ToastUtils;
import ext.core.ui.support.DensityUtil;
import ext.core.ui.support.DiagnoseViewListener;
import ext.core.pro.action.ActivityExitAction;
import ext.core.pro.activity.certificate.VehicleInfo;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import ext.core.pro.activity.diagnose.listener.DiagnoseEventListener;
import ext.core.pro.activity.diagnose.listener.ItemController;
import app.caricon.CarIconLoader;
import app.diag.austria.eobd.AustriaEobdPurchase;
import ext.core.pro.activity.remote.session.RemoteSessionManager;
import ext.core.pro.activity.result.callback.ActivityResultHandler;
import ext.core.pro.activity.result.callback.ConnectionCallback;
import app.diag.dtc.DtcSearchHelper;
import ext.core.pro.module.remote.RemoteStatusHelper;
import app.velrevo.remote.DiagnoseDataSource;
import ext.core.pro.module.vehicle.check.DamageVehicleUtils;
import ext.core.pro.module.vin.search.DiagnoseTabHelper;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import ext.core.pro.util.bean.CarIcon;
import ext.core.pro.util.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import ext.core.pro.widget.dialog.ErpInputDialog;
import ext.core.pro.widget.dialog.LoadingDialog2;
import ext.core.pro.widget.dialog.LoadingDialog3;
import ext.core.pro.widget.dialog.PageNavigator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * vehicle icon list
 */
public class CarIconFragmentForBms extends BaseFragment implements
    DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
  /**
   * Category toggle buttons; initViews re-clicks whichever one is activated, so its handler
   * rebuilds the list.
   */
  public IconButton allButton;
  public IconButton truckButton;
  public IconButton passengerCarButton;
  public IconButton mechanicsButton;

  public CarIconAdapter carTypeAdapter;
  public CarIconAdapter brandAdapter;

  public GridView firstGridView;
  public GridView secondGridView;

  public CarIconAdapter cityAdapter;

  public AustriaEobdPurchase carPageHelper;

  public boolean isHeavydutyMode;

  public LoadingDialog3 progressDialog;

  public MyViewPager viewPager;

  public MyViewPager viewPager2;
  public DiagnoseDatabase carDataSource;
  /**
   * Static, so it is shared by every instance of this fragment and outlives each one. getCarData
   * fills it under keys 2, 67108864, 134217728 and 268435456, and edits made to the cached lists
   * (see removeEmptyCars) stay until it is rebuilt.
   */
  public static SparseArray<List<CarIcon>> carGroupsCache;
  public ClearEditText searchEditText;
  public String heavydutySerialNo;
  public String serialNo;
  /**
   * Session returned by a simulation or playback request; startConnection requests a new one only
   * while this is null.
   */
  public RemoteStatusHelper carDataManager;
  public DiagnoseDataSource carService;
  public DiagnoseTabHelper vinConnector;
  public PageNavigator carInfo;
  public ActivityExitAction activeDialog = null;
  public RemoteSessionManager remoteSessionManager;
  public int selectedIndex = -1;
  public Handler handler = new Handler();
  /**
   * searchKeyword holds the last filter text applied, so filterCurrentAreaCars can skip an
   * identical non-empty repeat.
   */
  public String carSerial, searchKeyword = "";
  public View multiWindowView;
  public RelativeLayout layoutFirst, layoutThird, inputScanLayout;
  public boolean isDialogShowing = false;
  /**
   * fromBundleFlag leads to a simulation session and fromStoreFlag to a playback session; both
   * also decide getSearchKey and getSearchType.
   */
  public boolean fromBundleFlag, fromStoreFlag;
  public boolean isCarSearchEnabled;
  public boolean isCommonlyUsed = false;
  public boolean fromHomeFlag = false;
  public boolean fromUpdateFlag = false;
  public ConnectionCallback eventListener = null;
  /**
   * Chooses the fragment that openSelectFragment opens: 0 the emulate list, 3 the special learn
   * list, any other value the video list.
   */
  public int dataType = 0;
  public boolean isGuardTheft = false;
  /**
   * isGuardTheft switches how getIndexArray builds its index; isGuardTheftFlag gates the
   * filterList branch in selectCategory.
   */
  public boolean isGuardTheftFlag = false;
  /**
   * Page views keyed by category; keyAt(position) turns a pager position into the category key
   * used with getCarData and adapterMap.
   */
  public SparseArray<View> cachedPageViews = null;
  public RelativeLayout carLayout;

  /**
   * Item controllers keyed by category; their filter and setData calls take the list getCarData
   * holds under the same key.
   */
  public SparseArray<ItemController> adapterMap;

  @Override
  public long getItemId() {
    return 0L;
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 16 carries certificate strings, 17 scanned codes and 18 an entered VIN; any
    // other code is ignored, as is any result that is not RESULT_OK.
    switch (requestCode) {
      case 16:
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = data.getExtras();
          if (extras != null) {
            ArrayList<String> strRet = extras.getStringArrayList("strRet");
            LogUtil.info("anqi", "二维码扫描结果是：\n" + strRet);
            VehicleInfo vehicleInfo = new VehicleInfo();
            // Only a successful fillData opens the certificate display; a failed parse is logged
            // and goes no further.
            boolean isSuccess = vehicleInfo.fillData(strRet);
            LogUtil.info("anqi", "客户完整信息为："+vehicleInfo.toString(mContext));
            //成功
            if (isSuccess){
              Intent intent = new Intent(getActivity(),JPCertificateDataShowActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("data", vehicleInfo);
              intent.putExtras(bundle);
              getActivity().startActivity(intent);
            }
          }
        }
        break;

      case 17:
        if (resultCode == Activity.RESULT_OK) {
          Parcelable [] obj = data.getParcelableArrayExtra("scanResult");
          LogUtil.info("chenyi", "obj.length:" + obj.length);
          // Only a single scanned code is acted on; several codes are only logged, and an empty
          // array does nothing.
          if (obj.length > 0) {
            if (obj.length == 1) {
              HmsScan result = (HmsScan)obj[0];
              String vin = result.getOriginalValue().trim();
              LogUtil.info("chenyi","vin:" + vin);

              if (obj[0] != null && !TextUtils.isEmpty(vin)) {
                if (!TextUtils.isEmpty(vin)) {
                  // 校验正确的vin码
                  if (DamageVehicleUtils.isValidVin(vin)) {
                    ErpInputDialog erpInputDialog = new ErpInputDialog(mContext, mContext.getString(R.string.title_recognize_vin), vin,
                        R.layout.layout_dialog_inputvin) {
                      @Override
                      public void onCancel(String editText) {
                      }

                      @Override
                      public void onConfirm(String editText) {
                        // The confirmed text, possibly edited, becomes the global VIN;
                        // vinConnector is created on first use and reused after that.
                        DiagnoseConstants.VIN_CODE = editText;
                        if (vinConnector == null) {
                          vinConnector = new DiagnoseTabHelper();
                        }
                        vinConnector.searchByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                      }
                    };
                    erpInputDialog.showDialog(false, true);
                  } else {
                    ToastUtils.show(getActivity(), getString(R.string.vin_wrong_result) + "\n" + vin);
                  }
                } else {
                  ToastUtils.show(getActivity(), "扫描结果是空，无数据！");
                }
              }
            } else {
              // more than one code in the scan result
              LogUtil.info("chenyi", "多二维码");
            }
          }
        }
        break;
      case 18:
        if (Activity.RESULT_OK == resultCode) {
          Bundle bundle = data.getExtras();
          // The flow is reset on every OK result, even when the extras bundle is null and no
          // search follows.
          DiagnoseFlow.getInstance().reset();
          if (bundle != null) {
            String result = bundle.getString("result");
            DiagnoseConstants.VIN_CODE = result;
            // The VIN is added to the "vin_list" history before the search starts.
            AppUtils.saveToHistory(mContext, result, "vin_list");
            if (vinConnector == null) {
              vinConnector = new DiagnoseTabHelper();
            }
            vinConnector.searchByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Pauses image loading while a finger drags the grid and turns it back on once scrolling is
   * idle; a fling leaves the current setting alone. Loading is enabled at once, so icons appear
   * before any scroll. The grid's adapter must be a CarIconAdapter, and it is read again from the
   * grid on each callback.
   */
  public final void bindGridScrollListener(final GridView gridView) {
    CarIconAdapter carIconAdapter = (CarIconAdapter) gridView.getAdapter();
    carIconAdapter.setImageLoadEnabled(true);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          ((CarIconAdapter) gridView.getAdapter()).setImageLoadEnabled(true);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
          ((CarIconAdapter) gridView.getAdapter()).setImageLoadEnabled(false);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });

  }

  public void onItemClick2 (final CarListData data, View v, int position)
  {
    // Passes the item to handleItemClick with a fixed third argument of 0.
    handleItemClick(data, position, 0);
  }

  @Override
  public void onEvent(Object sender, int eventType, Object... objs) {

    switch (eventType) {
      // Event 146 turns search on. With a device connected, simulation or playback mode starts a
      // connection and other modes refresh the download status; with no device, only an icon
      // refresh is requested.
      case 146:
        isCarSearchEnabled = true;
        if (AppUtils.isDeviceConnected(getActivity())) {
          if (fromBundleFlag || fromStoreFlag) {
            startConnection();
          } else {
            refreshDownloadStatus();
          }
        } else {
          CarIconLoader.getInstance(getActivity()).requestIconRefresh();
        }
        break;
      // These two events pass serialNo to carPageHelper to download or pay for software; nothing
      // happens when the helper is null.
      case 629142:
        if (carPageHelper != null) {
          carPageHelper.downloadSoftware(serialNo);
        }
        break;
      case 629143:
        if (carPageHelper != null) {
          carPageHelper.openPayPage(serialNo);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns early only when the new key and the stored key are both non-empty and equal, so an
   * empty key always runs again: stored "ab" with new "ab" returns, but "" after "" still runs.
   * With no car data the search box is cleared. An empty key restores every controller's full list
   * and reruns initViews when key 262144 is reached. A non-empty key filters only the current
   * page.
   */
  public final void filterCurrentAreaCars(String searchKey, boolean adapterUpdate) {
    if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(searchKeyword) || !searchKey.equals(searchKeyword)) {
      searchKeyword = searchKey;
      LogUtil.debug("yhx", "filterCurrentAreaCars enter.searchKey=" + searchKey);
      if (getCarData() == null) {
        searchEditText.setText("");
      } else {
        if (adapterMap == null) {
          return;
        }
        if (TextUtils.isEmpty(searchKey)) {
          for (int i = 0; i < adapterMap.size(); i++) {
            int key = adapterMap.keyAt(i);
            adapterMap.valueAt(i).filter(getCarData().get(key), searchKey);
            if (key == 262144) {
              initViews();
            }
          }
          // Coming from home or the commonly-used list, the bottom-right button is enabled only
          // when the current page's list has items; the change is posted to the UI thread.
          if (fromHomeFlag || isCommonlyUsed) {
            final List<CarIcon> currentList = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (currentList != null && currentList.size() > 0) {
                  resetBottomRightEnable(0, true);
                } else {
                  resetBottomRightEnable(0, false);
                }
              }
            });
          }
        } else {
          selectCategory(viewPager.getCurrentItem(), adapterUpdate);
        }
      }
    }
  }

  /**
   * Pages keyed 0x8000, 1, 0x2000000, 0x2000, 0x1000000 or 0x4000 are left untouched. When the
   * first page's key is 0 or 1, adapter indexes lag pager positions by one: with keys [1, 2, ...],
   * position 1 maps to adapter index 0. An empty search box reloads the full list only if
   * adapterUpdate is set; otherwise the list is filtered by the box text.
   */
  public final void selectCategory(int position, final boolean adapterUpdate) {
    if (searchEditText == null || getCarData() == null) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x8000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 1) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x2000000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x2000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x1000000) {
      return;
    }
    if (cachedPageViews.keyAt(position) == 0x4000) {
      return;
    }

    // the first page is not a category page when its key is 1 or 0
    int offset = 1;
    if (cachedPageViews.keyAt(0) != 1 && cachedPageViews.keyAt(0) != 0) {
      offset = 0;
    }

    if (position - offset >= 0) {
      if (StringUtils.isEmpty(searchEditText)) {
        if (adapterUpdate) {
          adapterMap.valueAt(position - offset)
              .setData(getCarData().get(adapterMap.keyAt(position - offset)));
        }
      } else {
        if (viewPager2 != null && isGuardTheftFlag && cachedPageViews.keyAt(position) == 0x400
            && !AppUtils.isBlank(heavydutySerialNo)) {
          if (cachedPageViews.keyAt(0) != 1) {
            cachedPageViews.size();
          } else {
            cachedPageViews.size();
            cachedPageViews.size();
            cachedPageViews.indexOfKey(0x400);
          }
          viewPager2.getCurrentItem();
          filterList();
        } else {
          // Looks the controller up by category key rather than by index, so the offset does not
          // apply on this path.
          adapterMap.get(cachedPageViews.keyAt(position))
              .filter(getCarData().get(cachedPageViews.keyAt(position)), searchEditText.getText()
                  .toString());
        }
      }
    }
  }

  public final void openSelectFragment(Bundle bundle) {
    String name = DiagVideoSelectFragment.class.getName();
    if (dataType == 0) {
      name = DiagtEmulateSelectFragment.class.getName();
    } else if (3 == dataType) {
      name = LearnSpecialListSelectFragment.class.getName();
    }
    replaceFragment(name, bundle);
  }

  /**
   * Removes the entries whose flag is 1 from the full car list.
   */
  public final void removeEmptyCars() {
    if (getCarData() == null) {
      return;
    }
    if (getCarData().get(2) == null) {
      return;
    }

    // Walks backwards so that removing an item does not shift items not yet checked; the cached
    // list under key 2 is changed in place.
    for (int i = ((List<CarIcon>) getCarData().get(2)).size() - 1; i >= 0; i--) {
      if (((List<CarIcon>) getCarData().get(2)).get(i).getFlag().intValue() == 1) {
        ((List<CarIcon>) getCarData().get(2)).remove(i);
      }
    }
  }

  public final void selectPage(int index) {
    // With a network available, access check 1 must pass; with no network the check is skipped.
    // Diagnosis then starts only if the device is ready and diagnosis is allowed.
    if (NetworkUtils.isNetworkAvailable(mContext) && !DtcSearchHelper.checkAccess(mContext, 1)) {
      return;
    }
    if (AppUtils.checkDiagnoseReady(getActivity()) && AppUtils.checkDiagnoseAllowed(getActivity(), 0)) {
      AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
          DiagnoseFlow.getInstance().buildExtras("AI_DIAG_FROM_CARICON", index));
    }
  }

  public final String getSearchKey() {
    // Checked in the same order as getSearchType (bundle, then store, then commonly used), so a
    // key and its type always match; keep the two in step.
    if (fromBundleFlag) {
      return "search_key_simulation";
    }

    if (fromStoreFlag) {
      return "search_key_playback";
    }

    if (isCommonlyUsed) {
      return "search_key_commonly";
    }
    return "search_key";
  }

  public final int getSearchType() {
    if (fromBundleFlag) {
      return 1;
    }

    if (fromStoreFlag) {
      return 3;
    }

    if (isCommonlyUsed) {
      return 4;
    }
    return 0;
  }

  @Override
  public void onAttach(Activity activty) {
    super.onAttach(activty);
  }

  public void setPendingRefresh(boolean value) {
    isHeavydutyMode = value;
  }

  @Override
  public void onReset() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pages are refreshed after the base class has saved its state.
    refreshPages();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // swallow touches on the root view
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        LogUtil.debug("yhx", "ontouch enter.");
        return true;
      }
    });

    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onMultiWindowChange(int windowMode, int opWindowMode) {

    // Does nothing unless multi-window is enabled. Window modes below 100 are reported to
    // ObdPinChecker as true and 100 or above as false, but only when multiWindowView exists.
    if (!AppUtils.isMultiWindowEnabled()) {
      return;
    }
    if (multiWindowView != null) {
      if (windowMode < 100) {
        ObdPinChecker.getInstance().onWindowModeChanged(true, windowMode);
      } else {
        ObdPinChecker.getInstance().onWindowModeChanged(false, windowMode);
      }
    }
    LinearLayout.LayoutParams layoutParams = null;
    if (layoutFirst != null && layoutThird != null && inputScanLayout != null) {
      layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Modes 100, 67, 50 and 33 get fixed dp sizes, and any other mode keeps match-parent width
      // with wrap-content height. One params object with 20-pixel margins is shared by all three
      // layouts.
      switch (windowMode) {
        case 100:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(380.0F), DensityUtil.dp2px(230.0F));
          break;
        case 67:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(320.0F), DensityUtil.dp2px(200.0F));
          break;
        case 50:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(220.0F), DensityUtil.dp2px(170.0F));
          break;
        case 33:
          layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(180.0F), DensityUtil.dp2px(160.0F));
          break;
        default:
          break;
      }
      layoutParams.setMargins(20,20,20,20);
      layoutFirst.setLayoutParams(layoutParams);
      layoutThird.setLayoutParams(layoutParams);
      inputScanLayout.setLayoutParams(layoutParams);
    }
  }

  public final void initViews() {
    LogUtil.debug("yhx", "refreshCarList enter.");
    // Re-clicking the activated button reruns its click handler, which reapplies that category to
    // the list.
    if (this.allButton.isActivated()) {
      this.allButton.callOnClick();
    }
    if (this.truckButton.isActivated()) {
      this.truckButton.callOnClick();
    }
    if (this.passengerCarButton.isActivated()) {
      this.passengerCarButton.callOnClick();
    }
    if (this.mechanicsButton.isActivated()) {
      this.mechanicsButton.callOnClick();
    }
  }

  /**
   * get car grade data preliminary
   *
   * @return the car lists keyed by category
   */
  public final SparseArray<List<CarIcon>> getCarData() {
    // Rebuilt only when the cache is null or empty. All "BMS" icons for serialNo are queried, with
    // the last argument true when no device is connected, and the passenger-car,
    // commercial-vehicle and battery-box lists are each filtered from that full list.
    if (null == carGroupsCache || carGroupsCache.size() == 0) {
      carGroupsCache = new SparseArray<>();
      LogUtil.debug("yhx","CarIconFragmentForBms getData enter.");
      List<CarIcon> carType =
          carDataSource.queryCarIcons("BMS", serialNo,
              !AppUtils.isDeviceConnected(mContext));
      carGroupsCache.put(2, carType);

      List<CarIcon> car = carDataSource.filterByType("PASSENGER_CAR", carType);
      carGroupsCache.put(67108864, car);

      List<CarIcon> truck = carDataSource.filterByType("COMMERCIAL_VEHICLE", carType);
      carGroupsCache.put(134217728, truck);

      List<CarIcon> maintain = carDataSource.filterByType("BATTERY_BOX", carType);
      carGroupsCache.put(268435456, maintain);
    }
    return carGroupsCache;
  }


  public final void connectSimulation() {
    // Whatever loading dialog is showing is dismissed, then shown again for this request.
    progressDialog.dismiss();
    progressDialog.show();
    // The request runs on a background scheduler and delivers its result on the main thread. On
    // error, icons are still loaded with the current carDataManager and a failure toast is shown.
    // A non-null result becomes the session, marked as simulated, before icons load.
    carService.requestSimulation().b(Schedulers.b()).a(AndroidSchedulers.mainThread()).a(new Observer() {
      @Override
      public void onComplete() {
      }

      @Override
      public void onError(Throwable throwable) {
        if (getActivity() != null) {
          CarIconLoader.getInstance(getActivity())
              .loadFilteredIcons(carSerial, dataCallback, carDataManager);
          Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
          progressDialog.dismiss();
        }
      }

      @Override
      public void onNext(Object object) {
        RemoteStatusHelper data = (RemoteStatusHelper) object;
        progressDialog.dismiss();
        LoadingDialog2.hide(mContext);
        if (data != null) {
          carDataManager = data;
          carDataManager.setSimulate(true);
          CarIconLoader.getInstance(getActivity())
              .loadFilteredIcons(carSerial, dataCallback, carDataManager);
        } else {
          Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onSubscribe(Disposable disposable) {
      }
    });
  }

  public final void connectPlayback() {
    progressDialog.dismiss();
    progressDialog.show();
    // Works like connectSimulation except that the session is marked as not simulated, the error
    // path loads no icons, and the dialog is dismissed after either onNext branch.
    carService.requestPlayback().b(Schedulers.b()).a(AndroidSchedulers.mainThread())
        .a(new Observer() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onError(Throwable throwable) {
            if (getActivity() != null) {
              Toast.makeText(getActivity(), R.string.connect_service_failed,
                  Toast.LENGTH_SHORT).show();
              progressDialog.dismiss();
            }
          }

          @Override
          public void onNext(Object object) {
            RemoteStatusHelper data = (RemoteStatusHelper) object;
            LoadingDialog2.hide(CarIconFragmentForBms.this.mContext);
            if (data != null) {
              carDataManager = data;
              carDataManager.setSimulate(false);
              CarIconLoader.getInstance(getActivity())
                  .loadFilteredIcons(carSerial, dataCallback, carDataManager);
            } else {
              Toast.makeText(getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT)
                  .show();
            }
            progressDialog.dismiss();
          }

          @Override
          public void onSubscribe(Disposable disposable) {
          }
        });
  }

  public final int getIndexArray() {
    int index = 0;
    LogUtil.debug("yhx","getIndexArray.isGuardTheft="+isGuardTheft);
    // In guard-theft mode the loader builds the index from 4 for commonly-used lists and from 0
    // otherwise; in any other mode the fixed value 469762050 is returned.
    if (isGuardTheft) {
      index = CarIconLoader.getInstance(getActivity()).buildBaseIndex(isCommonlyUsed ? 4 : 0);
    } else {
      CarIconLoader.getInstance(getActivity()).getBmsIndex();
      index = 469762050;
    }
    return index;
  }


  @Override
  public void speechPrintInfo() {
    super.speechPrintInfo();
  }

  public void startConnection() {
    // A new session is requested only when simulation or playback mode is on, no session exists
    // yet and the network is available; playback is checked first. Otherwise icons load with
    // whatever carDataManager holds, which may be null.
    if ((fromStoreFlag || fromBundleFlag) && null == carDataManager && (NetworkUtils.isNetworkAvailable(mContext))) {
      if (fromStoreFlag) {
        connectPlayback();
      } else if (fromBundleFlag) {
        connectSimulation();
      }
    } else {
      CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerial, dataCallback, carDataManager);
    }
  }

  /**
   * Resets the stored update request state and notifies that the
   * number of software without upgrade has changed.
   */
  public final void initUpdateParameters(){
    LogUtil.debug("yhx", "initRequestUpdateDataParameter enter.");
    // Sets the first-usage time to now, clears the update flags, times and counters, then
    // broadcasts "unupgradeSoftNumChanged" so receivers can refresh their counts.
    PrefsHelper.getInstance(mContext).put("outlineFirstUsageTime", System.currentTimeMillis());
    PrefsHelper.getInstance(mContext).put("isRequestUpdateDataOK",false);
    PrefsHelper.getInstance(mContext).put("update_time",0L);
    PrefsHelper.getInstance(mContext).put("remind_update_time",0L);
    PrefsHelper.getInstance(mContext).put("unupdateSoftwareNum",0);
    PrefsHelper.getInstance(mContext).put("unupdateSoftwareNumForHeavyduty",0);
    Intent intent = new Intent("unupgradeSoftNumChanged");
    mContext.sendBroadcast(intent);
  }
  public long lastClickTime = 0L;

  public synchronized boolean isFastRepeatClick() {
    long currentTime = System.currentTimeMillis();
    // A click counts as a repeat when it comes less than 300 ms after the last accepted click.
    // Rejected clicks do not move lastClickTime, so taps at 0, 200 and 400 ms are accepted,
    // rejected and accepted. An elapsed time of zero or less is accepted and resets the clock.
    if (currentTime - lastClickTime > 0 && currentTime - lastClickTime < 300) {
      return true;
    }
    lastClickTime = currentTime;
    return false;
  }

  public synchronized boolean isRapidClick(long time) {
    long currentTime = System.currentTimeMillis();
    // Same rule with a threshold chosen by the caller; it shares lastClickTime with
    // isFastRepeatClick, so a click accepted by either one resets both.
    if (currentTime - lastClickTime > 0 && currentTime - lastClickTime < time) {
      return true;
    }
    lastClickTime = currentTime;
    return false;
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    // Returning false leaves every key event unconsumed for the host to handle.
    return false;
  }

}
