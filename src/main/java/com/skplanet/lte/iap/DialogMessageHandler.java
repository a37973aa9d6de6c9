/*
 * Builds purchase dialogs on this handler's looper thread from the numbered UI messages that
 * LTETPurchase posts through sendUiMessage and sendUiMessageWithText. Each dialog branch first
 * calls dismissDialogs and then stores the new PurchaseDialog in purchase.dialog, so at most one
 * is tracked at a time. Messages 3 and 8 open agreement dialogs through LTETPurchase instead.
 * Message 4 reads purchase.subStatus, set beforehand by ServiceResultHandler or kept from an
 * earlier step, to choose among the success and failure dialogs.
 */
package com.skplanet.lte.iap;

import android.os.Handler;
import android.os.Message;

import com.skplanet.lte.iap.res.Messages;
import com.skplanet.lte.iap.ui.widget.dialog.PurchaseDialog;

final class DialogMessageHandler extends Handler {

	private LTETPurchase purchase = null;

	DialogMessageHandler(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		// Message 1 is posted when the service exists but is not joined. It shows dialog type 7
		// with the help text and a fixed price line, and its buttons are ok and retry.
		case 1:
			String service_help = String.format(Messages.SERVICE_HELP_FORMAT, this.purchase.productName);
			String service_message = String.format("· 상품명 : LTE %s 정액제\n· 월정액 : %s (VAT 별도)\n· 혜택   :\n  - 네트워크 대전 게임시 데이터 무제한\n    (가입된 LTE 요금제의 데이터 한도가\n    차감되지 않습니다)\n  - 매월 4,000원 금액 상당의 아이템 제공", this.purchase.productName, "3,000원");
			this.purchase.dismissDialogs();
			this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 7, this.purchase.dialogTheme);

			this.purchase.dialog.setContent(this.purchase.productName, service_help, service_message, this.purchase.okListener, this.purchase.retryListener);
			this.purchase.dialog.setHelpListener(this.purchase.helpListener);
			this.purchase.dialog.setMode(0);
			this.purchase.dialog.showDialog();
			break;
		// Message 2 follows a decline, or a resume with subStatus 2. It shows dialog type 6 with
		// ok and later.
		case 2:
			this.purchase.dismissDialogs();
			this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 6, this.purchase.dialogTheme);

			String longmsg = "LTE " + this.purchase.productName + " 정액제\n 부가서비스 미가입 시 과다 트래픽 \n사용등으로인하여 추가 과금이\n 청구될 수 있습니다.\n서비스를 가입 하시면 데이터\n통화료 무료 및 아이템 할인 등\n다양한 혜택이 주어집니다.";
			this.purchase.dialog.setContent(this.purchase.productName, "", longmsg, this.purchase.okListener, this.purchase.laterListener);
			this.purchase.dialog.setHelpListener(this.purchase.helpListener);
			this.purchase.dialog.setMode(0);
			this.purchase.dialog.showDialog();
			break;
		// Messages 3 and 8 hand off to LTETPurchase, which runs its own isReady check and may open
		// nothing.
		case 3:
			this.purchase.doCreateServiceEx();
			break;
		case 8:
			this.purchase.doAgreementService();
			break;
		// Message 4 carries the creation result. subStatus 4 shows the success dialog in mode 1
		// with only close; 11 and 12 show type-4 notices closed by close or ok respectively; 14
		// shows the server text from msg.obj. Any other subStatus leaves the current dialog as it
		// is.
		case 4:
			if (this.purchase.subStatus == 4) {
				String titlemsg = String.format("LTE %s \n정액제 가입을 축하드립니다 !", this.purchase.productName);
				longmsg = String.format("- 4천원 금액 상당의 %s \n 아이템이 지급되었습니다.\n\n- 네트워크 대전 게임시 데이터 통화료가\n 무제한 제공됩니다. (가입하신 LTE 기본\n 요금제의 데이터 한도는 차감되지 않습니다.)\n\n- 휴대폰 요금 고지서에 매월 합산\n청구됩니다.", this.purchase.productName);

				this.purchase.dismissDialogs();

				this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 2, this.purchase.dialogTheme);

				this.purchase.dialog.setContent(this.purchase.productName, titlemsg, longmsg, this.purchase.closeListener, null);
				this.purchase.dialog.setHelpListener(this.purchase.helpListener);
				this.purchase.dialog.setMode(1);
				this.purchase.dialog.showDialog();
			} else if (this.purchase.subStatus == 11) {
				longmsg = "미성년자 명의로 가입한 휴대폰은\n법정대리인 동의후 신청가능합니다.\nSKT 고객센터(SKT휴대폰으로 114 또는\n 1566-0011)로 문의바랍니다.";

				this.purchase.dismissDialogs();

				this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 4, this.purchase.dialogTheme);

				this.purchase.dialog.setContent(this.purchase.productName, "", longmsg, this.purchase.closeListener, null);
				this.purchase.dialog.setHelpListener(this.purchase.helpListener);
				this.purchase.dialog.setMode(0);
				this.purchase.dialog.showDialog();
			} else if (this.purchase.subStatus == 12) {
				longmsg = "LTE " + this.purchase.productName
						+ " 정액제 부가서비스\n" + "가입이 서버의 불안정한 상태로\n" + "인해 정상적으로 처리되지 \n" + "않았습니다.\n" + "다시 진행 해 주시길 바랍니다.";

				this.purchase.dismissDialogs();

				this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 4, this.purchase.dialogTheme);

				this.purchase.dialog.setContent(this.purchase.productName, "", longmsg, this.purchase.okListener, null);
				this.purchase.dialog.setHelpListener(this.purchase.helpListener);
				this.purchase.dialog.setMode(0);
				this.purchase.dialog.showDialog();
			} else if (this.purchase.subStatus == 14) {
				// msg.obj must be non-null here. The text is kept in serverMessage so that
				// doResumeScreen can repost the same text later.
				this.purchase.serverMessage = msg.obj.toString();

				this.purchase.dismissDialogs();

				this.purchase.dialog = new PurchaseDialog(LTETPurchase.activity, 4, this.purchase.dialogTheme);

				this.purchase.dialog.setContent(this.purchase.productName, "", this.purchase.serverMessage, this.purchase.okListener, null);
				this.purchase.dialog.setHelpListener(this.purchase.helpListener);
				this.purchase.dialog.setMode(0);
				this.purchase.dialog.showDialog();
			}
			break;
		// Codes 5, 6 and 7 fall through to default and are ignored.
		case 5:
		case 6:
		case 7:
		default:
			return;
		}
	}
}
