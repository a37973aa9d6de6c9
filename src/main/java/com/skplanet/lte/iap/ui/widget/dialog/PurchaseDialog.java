/*
 * Builds and shows the service's dialog in code. Callers construct it with a type, give its texts
 * and listeners through setContent (and, if needed, setHelpListener and setMode), then call
 * showDialog. showDialog picks the labels from type and mode, lays out the views and shows them.
 * No view exists before showDialog, so the setters must be called first. AgreementDialog extends
 * this class and fills the content for types 8 and 9.
 */
package com.skplanet.lte.iap.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The service's dialog, its views built in code: a heading, the title (if any), the message and
 * the buttons. The type picks the heading and the button labels: 7 join offer, 6 later prompt,
 * 2 join done, 4 notice, 8 signup, 9 agreement. Mode 1 centres the title of a result. The second
 * button shows only with a listener. The back key does not close it: every way out is a button.
 */
public class PurchaseDialog extends Dialog {

	private int type;
	private int mode = 0;
	private String productName = "";
	private String title = "";
	private String message = "";
	private View.OnClickListener okListener = null;
	private View.OnClickListener cancelListener = null;
	private View.OnClickListener helpListener = null;

	public PurchaseDialog(Activity activity, int type, int theme) {
		super(activity, theme);
		this.type = type;
		setCancelable(false);
	}

	public void setContent(String productName, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		this.productName = productName;
		this.title = title;
		this.message = message;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}

	public void setHelpListener(View.OnClickListener helpListener) {
		this.helpListener = helpListener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void showDialog() {
		String heading = "안내";
		// Mode changes the OK label only for types the switch leaves alone, such as 2 or 4. Types
		// 7, 6, 8 and 9 always replace it.
		String okLabel = (this.mode == 1) ? "닫기" : "확인";
		String cancelLabel = "취소";
		switch (this.type) {
		case 7:
			heading = "가입 안내";
			okLabel = "가입하기";
			cancelLabel = "다음에";
			break;
		case 6:
			heading = "알림";
			okLabel = "가입하기";
			cancelLabel = "나중에";
			break;
		case 2:
			heading = "가입 완료";
			break;
		case 8:
			heading = "가입";
			okLabel = "가입";
			break;
		case 9:
			heading = "이용 동의";
			okLabel = "동의";
			cancelLabel = "동의 안 함";
			break;
		}

		Context context = getContext();
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setPadding(24, 24, 24, 24);
		// For product name X and type 2, this reads "LTE X 정액제 가입 완료", drawn in red.
		addText(panel, "LTE " + this.productName + " 정액제 " + heading, 20).setTextColor(Color.rgb(230, 0, 18));
		// title must not be null. An empty title adds no line at all.
		if (this.title.length() > 0) {
			TextView title = addText(panel, this.title, (this.mode == 1) ? 18 : 15);
			if (this.mode == 1)
				title.setGravity(Gravity.CENTER);
		}
		addText(panel, this.message, 14);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		// Buttons run left to right in this order: help, OK, then cancel.
		if (this.helpListener != null)
			addButton(buttons, "도움말", this.helpListener);
		// OK is always added. With a null listener, the button does nothing when pressed.
		addButton(buttons, okLabel, this.okListener);
		if (this.cancelListener != null)
			addButton(buttons, cancelLabel, this.cancelListener);
		panel.addView(buttons);

		FrameLayout root = new FrameLayout(context);
		// A translucent black backdrop fills the window behind the white panel, which spans the
		// full width and is centred vertically.
		root.setBackgroundColor(0x99000000);
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		show();
	}

	/**
	 * Sizes are in scaled pixels. The view is returned so callers can restyle it, as the red
	 * heading and the centred result title do.
	 */
	private static TextView addText(LinearLayout panel, String text, int size) {
		TextView view = new TextView(panel.getContext());
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.BLACK);
		view.setPadding(0, 8, 0, 8);
		panel.addView(view);
		return view;
	}

	private static void addButton(LinearLayout buttons, String label, View.OnClickListener listener) {
		Button button = new Button(buttons.getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}
}
