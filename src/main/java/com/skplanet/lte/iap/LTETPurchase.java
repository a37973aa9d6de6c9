/*
 * Drives a subscription flow for one product through a shared instance. getInstance stores the
 * product fields and the static activity, initialize checks the device and creates the
 * RequestManager, and the do* methods send requests or open agreement dialogs. Request results
 * come back through ServiceResultHandler and dialog work goes through DialogMessageHandler. Both
 * handlers, and the click listeners, read and write mainStatus, subStatus, joinMode and subscribed
 * on this object. The required call order is getInstance, then initialize, then requests, with
 * finallize last.
 */
package com.skplanet.lte.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.skplanet.lte.iap.ui.widget.dialog.AgreementDialog;
import com.skplanet.lte.iap.ui.widget.dialog.PurchaseDialog;
import com.skplanet.lte.iap.util.DeviceInfo;
import com.skplanet.lte.net.data.ServiceRequest;

public class LTETPurchase {

	/**
	 * The single shared instance; getInstance reuses it and overwrites its product fields.
	 */
	public static LTETPurchase mInstance = null;
	static LTETPurchaseCallbackListener callbackListener = null;

	/**
	 * Static, so every helper sees the activity passed to the most recent getInstance; finallize
	 * clears it.
	 */
	static Activity activity = null;
	TelephonyManager telephonyManager = null;
	RequestManager requestManager = null;

	String productName = null;
	String serviceId = null;
	private String productCode = null;

	boolean joinMode = false;
	boolean subscribed = false;

	/**
	 * Android theme id chosen in initialize; it stays -1 until initialize runs.
	 */
	int dialogTheme = -1;

	/**
	 * Set false by initialize when a device check fails; isReady then rejects every request with
	 * error 1000/0.
	 */
	private boolean available = true;

	int requestState = 0;
	/**
	 * The operation in progress, as set by the do* methods: 1 search, 2 search with join, 5
	 * doCreateService, 6 doCreateServiceEx, 7 doAgreementService, 10 doFindProductInfo.
	 * ServiceResultHandler sets it back to 0 at several endings.
	 */
	int mainStatus = 0;
	/**
	 * The step reached within that operation, set by the result handler and the click listeners.
	 * Examples are 1 not joined, 2 declined, 4 created, 5 joined but not subscribed, and 11, 12
	 * and 14 for other creation results.
	 */
	int subStatus = 0;

	PurchaseDialog dialog = null;
	private AgreementDialog agreementDialog = null;

	String serverMessage = null;

	/**
	 * Each listener is built with this instance, so a tap acts on the shared purchase state.
	 */
	private View.OnClickListener confirmListener = new ConfirmClickListener(this);

	private View.OnClickListener cancelListener = new DeclineClickListener(this);

	private View.OnClickListener agreeListener = new AgreeClickListener(this);

	private View.OnClickListener disagreeListener = new DisagreeClickListener();

	View.OnClickListener okListener = new OkClickListener(this);
	View.OnClickListener laterListener = new LaterClickListener(this);
	View.OnClickListener retryListener = new RetryClickListener(this);
	View.OnClickListener closeListener = new CloseClickListener(this);
	View.OnClickListener helpListener = new HelpClickListener(this);

	private Handler uiHandler = new DialogMessageHandler(this);

	/**
	 * Handed to RequestManager in initialize, so request results arrive as messages on this
	 * handler.
	 */
	private Handler serviceHandler =  new ServiceResultHandler(this);

	public LTETPurchase(Context context, String productName, String serviceId, String productCode) {

		this.productName = productName;
		this.serviceId = serviceId;
		this.productCode = productCode;
	}

	/**
	 * productInfo needs at least three entries: name, service id and product code. With fewer, the
	 * indexing throws, the exception is caught and null is returned. A reused instance may already
	 * have had its leading fields overwritten by then, and the activity is not updated.
	 */
	public static LTETPurchase getInstance(Activity activity, String... productInfo) {

		LTETPurchase instance = null;

		try {
			// Locking on the class makes the create-or-overwrite and the activity swap one step
			// for concurrent callers.
			synchronized (LTETPurchase.class) {
				if (mInstance == null) {
					mInstance = new LTETPurchase(activity, productInfo[0], productInfo[1], productInfo[2]);
				} else {
					mInstance.productName = productInfo[0];
					mInstance.serviceId = productInfo[1];
					mInstance.productCode = productInfo[2];
				}

				LTETPurchase.activity = activity;
			}

			instance = mInstance;
		} catch (Exception e) {
			e.printStackTrace();
			instance = null;
		}

		return instance;
	}

	public int initialize(LTETPurchaseCallbackListener callbackListener, String... npaKey) {

		// Requires getInstance first, since the static activity is used here.
		this.requestManager = new RequestManager(activity, this.serviceHandler);
		this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		LTETPurchase.callbackListener = callbackListener;

		int retVal = 1;

		// The checks run in order, and the first one that fails marks the purchase unavailable and
		// reports error 1000 with detail 1. The return value is 0 either way, so failure shows
		// only through the callback and through isReady.
		if (DeviceInfo.getSimOperator(activity) == null) {
			this.available = false;
			retVal = 0;
		} else if (!DeviceInfo.isSupportedDevice(activity)) {
			this.available = false;
			retVal = 0;
		} else if (DeviceInfo.getPlayerId(activity) == null || "".equals(DeviceInfo.getCachedPlayerId())) {
			this.available = false;
			retVal = 0;
		} else {
			// A service-state listener is registered only on a device that passes all checks.
			PhoneStateMonitor monitor = new PhoneStateMonitor(this);
			this.telephonyManager.listen(monitor, PhoneStateListener.LISTEN_SERVICE_STATE);
			this.available = true;
		}

		if (retVal == 0) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1000, 1);
			}
		}

		// dialogs follow the host activity's fullscreen setting
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
			// The theme is chosen even when a device check failed. For example, a host window with
			// FLAG_FULLSCREEN set gives a nonzero AND result and so the fullscreen translucent
			// theme.
			this.dialogTheme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		} else {
			this.dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
		}

		return 0;
	}

	/**
	 * Releases the running task and drops the references to the context, handler, activity and
	 * callback; requestManager must exist, so initialize must have run first. mInstance is kept,
	 * so any reuse needs getInstance and initialize again.
	 */
	public int finallize() {

		dismissDialogs();
		if (this.requestManager.task != null) {
			this.requestManager.task.release();
			this.requestManager.task = null;
		}
		this.requestManager.context = null;
		this.requestManager.handler = null;
		activity = null;
		callbackListener = null;
		this.telephonyManager = null;

		return 0;
	}

	final void dismissDialogs() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}

		if (this.agreementDialog != null) {
			this.agreementDialog.close();
			this.agreementDialog = null;
		}
	}

	/**
	 * The checks run in order, so an unavailable device reports 1000/0 even when requestState is
	 * also nonzero. A nonzero requestState gives 1001 and an empty serviceId gives 1004; serviceId
	 * must be non-null.
	 */
	private boolean isReady() {
		boolean retVal = false;

		if (!this.available) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1000, 0);
			}
		} else if (this.requestState != 0) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1001, -1);
			}
		} else if (this.serviceId.equals("")) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1004, -1);
			}
		} else {
			retVal = true;
		}

		return retVal;
	}
	
	/**
	 * Searches the service for this player and device. When joinMode is true, ServiceResultHandler
	 * goes on from the reply to the join dialogs.
	 */
	public void doSearch_JoinService(boolean joinMode) {
		if (!isReady()) {
			return;
		}

		String pplayer_id = null;
		String pdevice_id = null;

		// This local shadows the field and is later stored into mainStatus: 2 when joining, 1 when
		// only searching. The store comes after the encoding, so an encoding failure leaves
		// mainStatus unchanged.
		int subStatus = 2;
		try {
			pplayer_id = RequestManager.encode(DeviceInfo.getPlayerId(activity));
			pdevice_id = RequestManager.encode(DeviceInfo.getDeviceId(activity));

			if (!joinMode)
				subStatus = 1;
		} catch (Exception e) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1000, 2);
			}

			return;
		}

		this.mainStatus = subStatus;

		this.joinMode = joinMode;

		this.requestManager.searchService(pplayer_id, this.serviceId, pdevice_id);
	}

	/**
	 * Sends the same search request as doSearch_JoinService, but sets mainStatus 5, which makes
	 * ServiceResultHandler skip the search callback, and forces joinMode to true. subscribed is
	 * reset so that a stale value is not read before the reply.
	 */
	public void doCreateService() {
		if (!isReady()) {
			return;
		}

		this.subscribed = false;

		String pplayer_id = null;
		String pdevice_id = null;
		try {
			pplayer_id = RequestManager.encode(DeviceInfo.getPlayerId(activity));
			pdevice_id = RequestManager.encode(DeviceInfo.getDeviceId(activity));
		} catch (Exception e) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1000, 2);
			}
			return;
		}

		this.mainStatus = 5;

		this.joinMode = true;

		this.requestManager.searchService(pplayer_id, this.serviceId, pdevice_id);
	}

	/**
	 * Opens the agreement dialog without a prior search, using false as the last constructor
	 * argument and confirm/decline as buttons. UI message 3 also leads here.
	 */
	public void doCreateServiceEx() {
		if (!isReady()) {
			return;
		}

		this.subscribed = false;

		this.mainStatus = 6;

		dismissDialogs();
		this.agreementDialog = new AgreementDialog(activity, this.dialogTheme, this.productName, this.productCode, false);

		this.agreementDialog.setHelpListener(this.helpListener);
		this.agreementDialog.setButtonListeners(this.confirmListener, this.cancelListener);
		this.agreementDialog.showDialog();
	}

	/**
	 * Opens the agreement dialog with the true flag and agree/disagree buttons. UI message 8 leads
	 * here when a joined player is not subscribed; unlike doCreateServiceEx, it does not reset
	 * subscribed.
	 */
	public void doAgreementService() {
		if (!isReady()) {
			return;
		}

		this.mainStatus = 7;

		dismissDialogs();

		this.agreementDialog = new AgreementDialog(activity, this.dialogTheme, this.productName, this.productCode, true);

		this.agreementDialog.setHelpListener(this.helpListener);
		this.agreementDialog.setButtonListeners(this.agreeListener, this.disagreeListener);
		this.agreementDialog.showDialog();
	}

	public void doFindProductInfo() {
		if (!isReady()) {
			return;
		}

		String pplayer_id = null;
		String pdevice_id = null;

		try {
			pplayer_id = RequestManager.encode(DeviceInfo.getPlayerId(activity));
			pdevice_id = RequestManager.encode(DeviceInfo.getDeviceId(activity));
		} catch (Exception e) {
			if (callbackListener != null) {
				callbackListener.onErrorEvent(1000, 2);
			}
			return;
		}

		this.mainStatus = 10;

		// resetTask must come first because task is used right after it. The product lookup runs
		// without a progress indicator.
		this.requestManager.resetTask();
		ServiceRequest request = new ServiceRequest("SEARCH_PRODUCT", pplayer_id, this.serviceId, pdevice_id, false);
		this.requestManager.task.setProgressVisible(false);
		this.requestManager.task.execute(request);
	}

	/**
	 * Reposts the UI message for the current step. For example, mainStatus 6 with subStatus 14
	 * reposts serverMessage, subStatus 0 posts 3 and reopens the creation agreement, and subStatus
	 * 3 posts nothing. mainStatus 7 always reposts 8; 0, 3, 4, 8, 9, 10 and any other value do
	 * nothing.
	 */
	public void doResumeScreen() {

		switch (this.mainStatus) {
		case 1:
		case 2:
		case 5:
			// For the search modes, only the not-joined (1) and declined (2) steps are redrawn.
			if (this.subStatus == 1) {
				sendUiMessage(1);
			} else if (this.subStatus == 2) {
				sendUiMessage(2);
			} else {
				return;
			}
			break;
		case 6:
			if ((this.subStatus == 4) || (this.subStatus == 12)
					|| (this.subStatus == 11)) {
				sendUiMessage(4);
			} else if (this.subStatus == 14) {
				sendUiMessageWithText(this.serverMessage);
			} else {
				if (this.subStatus == 2) {
					sendUiMessage(2);
				} else {
					if (this.subStatus != 3)
						sendUiMessage(3);
					else
						return;
				}
			}
			break;
		case 7:
			sendUiMessage(8);
			break;
		case 3:
		case 4:
		case 8:
		case 9:
		default:
			return;
		}
	}

	/**
	 * The argument becomes msg.what, the UI message code that DialogMessageHandler switches on.
	 */
	void sendUiMessage(int mainStatus) {
		Message msg = this.uiHandler.obtainMessage(mainStatus);
		this.uiHandler.sendMessage(msg);
	}

	/**
	 * Always uses code 4 and puts the text in msg.obj, where the subStatus 14 branch reads it.
	 */
	void sendUiMessageWithText(String message) {
		Message msg = this.uiHandler.obtainMessage(4, message);
		this.uiHandler.sendMessage(msg);
	}
}
