/*
 * Shows a remote repair-information web page in a WebView, first asking a SOAP service for a
 * per-device URL using a serial number taken from the arguments, saved storage or the device.
 * doInBackground builds either the visit request (ids 1000 and 1011) or a user-registration
 * request (1111), and onSuccess chains them. A failed 1000 whose message reports the user as not
 * found triggers registration, and a registration result of 0 retries the visit as 1011. Every
 * other outcome, including onFailure, loads the client's default URL with an empty serial.
 * Host-lookup and timeout errors replace the WebView with a tappable message that restarts the
 * same flow.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.base.net.http.RequestException;
import app.core.common.util.LogUtil;
import app.core.common.util.locale.LocaleUtils;
import app.diagnose.link.callback.CommandSender;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import app.core.main.ui.info.EuroTitleClickHandler;
import app.adas.callback.PageSelectionListener;
import app.core.main.ui.info.request.EuroInfoClient;
import app.core.main.ui.info.request.EuroInfoResult;
import app.core.main.ui.info.request.UserRegisterRequest;
import app.adas.diag.AppUtils;
import app.core.main.util.DeviceConfig;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.core.pro.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * DiagnoseEventListener is the type InfoHaynesActivity checks before forwarding key presses here.
 */
public class InfoEuroFragment extends BaseFragment implements DiagnoseEventListener {

	public WebSettings webSettings;
	public WebView webView;
	/**
	 * Resolved in order from the "sn" argument, the client's saved value, then the device; if it
	 * stays empty, the service is skipped and the default URL is shown.
	 */
	public String serialNumber;
	public String vin;
	/**
	 * Together with vin, this adds diagnosis properties to the visit request, but only when both
	 * are non-null.
	 */
	public String faultCode;
	public InfoWebViewClient webClient;
	public PageSelectionListener repairInfoHost = null;
	public CommandSender callback;
	
	/**
	 * Appended to by loadPage and by every in-page navigation that is not a PDF.
	 */
	public List<String> visitedUrls = new ArrayList<>();
	/**
	 * Limits the loading dialog to the first three page starts.
	 */
	public int pageStartCount;
	public EuroInfoClient registerClient;
	
	@Override
	public void onDiagnoseEvent() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of neither expected type is ignored, which leaves both fields null; later null
		// checks then skip the listener registration.
		try {
			// Only one of the two host fields is ever set, chosen by the activity's type.
			if(activity instanceof RepairInfoActivity){
				this.repairInfoHost = (PageSelectionListener) activity;
			}else{
				this.callback = (CommandSender) activity;
			}
		} catch (ClassCastException e) {
		}
	}
	
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerClient = new EuroInfoClient(mContext);
		setTitle(R.string.data_euro);
		// The print button is added only when the device config enables printing; the exit button
		// is always present.
		if(DeviceConfig.isPrintEnabled(mContext)){
			resetTitleRightMenu(R.drawable.select_right_top_btn_print, R.drawable.select_right_top_btn_exit_diag);
		}else{
			resetTitleRightMenu(R.drawable.select_right_top_btn_exit_diag);
		}
		getHostActivity().setMenuClickListener(new EuroTitleClickHandler(this));
		webClient = new InfoWebViewClient();
		webView = (WebView) getActivity().findViewById(R.id.webview);
		webView.setWebViewClient(webClient);
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// Every load goes to the network, so the service URL is never served from a stale cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Shown before the SOAP request starts; onPageFinished is what dismisses it.
		LoadingDialog2.show(mContext, mContext.getString(R.string.string_loading), false);
		Bundle data = getArguments();
		// Arguments are read only when a "vin" key exists; a missing "code" leaves faultCode null,
		// which drops the diagnosis properties.
		if (data != null && data.containsKey("vin")) {
			faultCode = data.getString("code");
			vin = data.getString("vin");
			// An existing serial is kept, so the argument only fills an empty field.
			if(TextUtils.isEmpty(serialNumber))
				serialNumber = data.getString("sn");
		}
		
		if (TextUtils.isEmpty(serialNumber))
			serialNumber = registerClient.getSavedSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			serialNumber = AppUtils.getSerialNumber(mContext);
		
		// Without a serial no user can be identified, so the default page is loaded directly.
		if (StringUtils.isEmpty(serialNumber)) {
			loadPage(registerClient.getDefaultUrl(), "");
		} else {
			request(1000);
		}
		if (getRepairListener() != null) {
			registerRepairListener();
		}
		if (callback != null) {
			callback.setEventListener(this);
		}
	}

	public void registerRepairListener() {
		getRepairListener().onItemSelected(this);
	}

	public void unregisterRepairListener() {
		getRepairListener().reset();
	}

	public PageSelectionListener getRepairListener() {
		return repairInfoHost;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		webView.copyBackForwardList();
		// Only the first back press (repeat count 0) is consumed, and only while the WebView has
		// history; otherwise the base class handles it.
		if ((this.webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public Object doInBackground(int id) throws RequestException {
		switch (id) {
		case 1111:
			UserRegisterRequest request = new UserRegisterRequest(mContext);
			String sn = serialNumber;
			request.password = "";
			request.serialNumber = sn;
			return request.execute();
		case 1000:
		case 1011:
			// A saved serial takes precedence over the field.
			String userName = serialNumber;
			String savedName = registerClient.getSavedSerialNumber();
			if (!TextUtils.isEmpty(savedName)) {
				userName = savedName;
			}
			EuroInfoResult result = new EuroInfoResult();
			// Starts as -1, so an exception or a response without the return property yields a
			// non-success result that onSuccess handles as a failure.
			result.setCode(-1);
			try {
				SoapObject visitRequest = new SoapObject(registerClient.namespace, "registerVisitByDistributor");
				visitRequest.addProperty("companyIdentificaton", registerClient.credentials.getCompanyId());
				visitRequest.addProperty("distributorPassword", registerClient.credentials.getPassword());
				visitRequest.addProperty("username", userName);
				SoapObject properties = new SoapObject(registerClient.namespace, "properties");
				properties.addSoapObject(registerClient.createProperty("interface", "TOUCH"));
				properties.addSoapObject(registerClient.createProperty("languageCode", LocaleUtils.getLanguageCode()));
				if (faultCode != null && vin != null) {
					properties.addSoapObject(registerClient.createProperty("subject", "diagnosis"));
					SoapObject faultCodeProperty = registerClient.createProperty("faultcode", faultCode);
					SoapObject vinProperty = registerClient.createProperty("vin", vin);
					properties.addSoapObject(faultCodeProperty);
					properties.addSoapObject(vinProperty);
				}
				visitRequest.addSoapObject(properties);
				// Builds a SOAP 1.2 envelope with its encoding, envelope and schema namespaces set
				// explicitly.
				SoapEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
				envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				envelope.env = "http://www.w3.org/2003/05/soap-envelope";
				envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
				envelope.xsd = "http://www.w3.org/2001/XMLSchema";
				envelope.bodyOut = visitRequest;
				// The call is made with an empty SOAPAction.
				new HttpTransportSE(registerClient.serviceUrl).call("", envelope);
				LogUtil.log("msp", "requestUrl:  " + registerClient.serviceUrl);
				// the request body carries the distributor password, so only its name is logged
				LogUtil.log("msp", "request:  " + visitRequest.getName());
				LogUtil.log("msp", "response:  " + envelope.bodyIn.toString());
				if (envelope.bodyIn != null) {
					result.setMessage(envelope.bodyIn.toString());
				}
				// Success means a SoapObject body that contains the return property; a null
				// property value still gives code 0 with an empty URL.
				if (envelope.bodyIn instanceof SoapObject) {
					SoapObject response = (SoapObject) envelope.bodyIn;
					if (response.hasProperty("registerVisitByDistributorReturn")) {
						String url = "";
						Object value = response.getProperty("registerVisitByDistributorReturn");
						if (value != null) {
							url = value.toString();
						}
						result.setUrl(url);
						result.setCode(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		default:
			return super.doInBackground(id);
		}
	}

	public class InfoWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// PDF links open in a separate activity. Since true is returned on both branches, the
			// WebView never loads a URL on its own.
			if(url.endsWith(".pdf")){
				Intent i = new Intent(getIntentContext(InfoEuroFragment.this), P_DFScanActivity.class);
				i.putExtra("url", url);
				mContext.startActivity(i);
			}else{
				view.loadUrl(url);
				visitedUrls.add(url);
			}
			
			return true;
		}
		
		/**
		 * This overload is used on newer platforms; the four-argument one below covers older ones,
		 * and both go through handleLoadError.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (!request.isForMainFrame())
				return;
			if (!isAdded())
				return;
			int code = error.getErrorCode();
			String url = request.getUrl().toString();
			handleLoadError(code);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!isAdded())
				return;
			handleLoadError(errorCode);
		}

		public void handleLoadError(int errorCode) {
			if (getActivity() != null && isAdded()) {
				// Other error codes leave the page as it is.
				switch (errorCode) {
				case WebViewClient.ERROR_HOST_LOOKUP:
				case WebViewClient.ERROR_TIMEOUT:
					showErrorView();
					break;
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Later page starts, such as further navigation, show no dialog.
			if(pageStartCount < 3){
				LoadingDialog2.show(mContext, mContext.getString(R.string.string_loading), false);
				pageStartCount++;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LoadingDialog2.dismiss(getPageFinishedContext(InfoEuroFragment.this));
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}

	}

	public static Context getFragmentContext(InfoEuroFragment fragment) {
		return fragment.mContext;
	}

	public static Context getLoadingContext(InfoEuroFragment fragment) {
		return fragment.mContext;
	}
	
	public static Context getIntentContext(InfoEuroFragment fragment) {
		return fragment.mContext;
	}

	public static Context getPageFinishedContext(InfoEuroFragment fragment) {
		return fragment.mContext;
	}
	
	public void showErrorView() {
		// The message depends on connectivity: no network gives the network-unavailable text,
		// otherwise a generic load failure.
		String error = getString(NetworkUtils.isNetworkAvailable(GDApplication.appContext) ? R.string.web_fail : R.string.common_network_unavailable);
		TextView textView = (TextView) mContentView.findViewById(R.id.textview);
		textView.setText(error);
		// A tap shows the loading dialog and repeats the same serial-based choice made in
		// onActivityCreated.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog2.show(getLoadingContext(InfoEuroFragment.this), mContext.getString(R.string.string_loading), false);
				if (StringUtils.isEmpty(serialNumber)) {
					loadPage(registerClient.getDefaultUrl(), "");
				} else {
					request(1000);
				}
			}
		});
		webView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the serial it receives; all fallback calls pass an empty string.
	 */
	public void loadPage(String url, String sn) {
		LogUtil.log("msp", "url: " + url + "  sn:" + sn);
		webView.loadUrl(url);
		visitedUrls.add(url);
		registerClient.saveSerialNumber(sn);
		webView.setVisibility(View.VISIBLE);
		// Hides any error message that showErrorView made visible.
		mContentView.findViewById(R.id.textview).setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes registerRepairListener by resetting the host's selection.
		if (getRepairListener() != null) {
			unregisterRepairListener();
		}
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			// Before Lollipop, cookies are cleared through the CookieSyncManager-era API; newer
			// versions use the asynchronous calls with no callback.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(mContext);
				CookieManager.getInstance().removeSessionCookie();
				CookieManager.getInstance().removeAllCookie();
			} else {
				CookieManager.getInstance().removeSessionCookies(null);
				CookieManager.getInstance().removeAllCookies(null);
			}
			// The blank page is loaded and loading is stopped before the clients are detached and
			// the view is removed and destroyed.
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			((RelativeLayout) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}


	@Override
	public void onSuccess(int id, Object result) {
		// Results arriving after the fragment is detached are dropped, because loadPage needs the
		// views.
		if (!isAdded())
			return;
		switch (id) {
		case 1000:
		case 1011:
			if (result != null) {
				EuroInfoResult response = (EuroInfoResult) result;
				if (response.isSuccess()) {
					loadPage(response.getUrl(), serialNumber);
					return;
				} else{
					// Registration is attempted only after the first visit (1000), so a failed
					// retry (1011) goes to the default page instead of looping.
					if(1000 == id){
						// For example, a message containing "1 - User not found" while
						// canRegisterUser is true leads to request 1111; any other message goes to
						// the default URL.
						if (EuroInfoClient.canRegisterUser(mContext) && response.getMessage() != null && response.getMessage().contains("1 - User not found")) {
							request(1111);
							return;
						} 
					}
				}
			}
			loadPage(registerClient.getDefaultUrl(), "");
			break;
		case 1111:
			if (result != null) {
				LogUtil.log("msp", "REQ_HAYNES_REGIST_USER result: " + result.toString());
				// The registration result is cast to Integer, and 0 triggers the retry visit 1011.
				if (((Integer) result) == 0) {
					request(1011);
					return;
				}
			}
			loadPage(registerClient.getDefaultUrl(), "");
			break;
		}
	}
	
	@Override
	public void onFailure(int id, int errorResult, Object result) {
		if (!isAdded())
			return;
		super.onFailure(id, errorResult, result);
		// Any failed request, whatever its id, ends on the default page with an empty serial.
		loadPage(registerClient.getDefaultUrl(), "");
	}
	
}
