package com.skplanet.lte.iap.ui.widget.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The signup dialog (the terms, with sign-up and cancel) or, with agreement true, the consent
 * asked of a joined user who has not subscribed (agree and disagree). productCode names the
 * game's provider.
 */
public class AgreementDialog extends PurchaseDialog {

	private String productName;
	private String productCode;
	private boolean agreement;

	public AgreementDialog(Activity activity, int theme, String productName, String productCode, boolean agreement) {
		super(activity, agreement ? 9 : 8, theme);
		this.productName = productName;
		this.productCode = productCode;
		this.agreement = agreement;
	}

	public void setButtonListeners(View.OnClickListener okListener, View.OnClickListener closeListener) {
		if (this.agreement) {
			setContent(this.productName, "", String.format("LTE %s 정액제 혜택(아이템 지급 등)을 받으시려면\n가입 정보를 %s에 제공하는 데\n동의해 주시기 바랍니다.", this.productName, this.productCode), okListener, closeListener);
		} else {
			setContent(this.productName, String.format("LTE %s 정액제에 가입하시겠습니까?", this.productName), String.format("· 상품명 : LTE %s 정액제\n· 월정액 : 3,000원 (VAT 별도)\n· 제공 : %s\n\n가입하시면 휴대폰 요금 고지서에 매월 합산 청구됩니다.", this.productName, this.productCode), okListener, closeListener);
		}
	}

	public void close() {
		dismiss();
	}
}
