/*
 * Shows a title-less dialog with a transparent background from the friendpopup layout, holding a
 * message and, for the OK type, an OK button. It records whether it closed through OK or through
 * back, and GetSelectResult returns that after dismissal.
 */
package com.callalin.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.kartriderrush.R;

public class NXMPPopupDlg extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener
{
	public static final int NXMP_POP_ID_OK				= 0;
	public static final int NXMP_POP_ID_YESNO			= 1;
	
	private ImageButton m_imgbtnOK;
	private ImageButton m_imgbtnYES;
	private ImageButton m_imgbtnNO;
	
	private TextView m_txtvDlgMessage;

	private boolean m_bSelect;
	
	public NXMPPopupDlg(Context kpContext, int nID, String strMessage)
	{
		super(kpContext);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.friendpopup);
		
		m_bSelect = false;
		
		m_imgbtnOK = (ImageButton)findViewById(R.id.nxmpBtnOK);

		// For the yes/no type, the OK button is hidden and gets no listener.
		if (nID == NXMP_POP_ID_OK)
		{
			m_imgbtnOK.setOnClickListener(this);
		}
		else if (nID == NXMP_POP_ID_YESNO)
		{
			m_imgbtnOK.setVisibility(View.GONE);
		}
		
		m_txtvDlgMessage = (TextView)findViewById(R.id.resultMsg);
		m_txtvDlgMessage.setText(strMessage);
		setOnKeyListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.nxmpBtnOK:
			{
				// Set before dismiss so that dismiss listeners already see true.
				m_bSelect = true;
				dismiss();
				break;
			}
		}
	}

	/**
	 * Back dismisses the dialog with a false result, and search is consumed so it does nothing.
	 * Every other key goes to the default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean bResult = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			m_bSelect = false;
			dialog.dismiss();
			bResult = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			bResult = true;
		}
		
		return bResult;
	}
	
	public boolean GetSelectResult()
	{
		return m_bSelect;
	}
}
