/*
 * Runs a friend-list screen inside a Unity-hosted activity. The constructor wires the search and
 * close buttons, then asks the Unity object "stage" for the current list through UnitySendMessage.
 * CreateFriendList later fills the ListView from a JSON string. Add and delete requests go out as
 * "Type_Target" strings to RequestFriendProcess, and NXMPFriendProcessResult shows the outcome in
 * a popup and, on success, asks for the list again. The activity, search field, adapter, list type
 * and spinner are static, so the static click listener and progress helpers always work on the
 * state of the most recently constructed instance.
 */
package com.callalin.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;

public class NXMPFriendList
{
	/**
	 * Root view the constructor searches for widgets. It is static, so constructing a second list
	 * replaces it for every instance.
	 */
	private static View m_kpView;
	static Activity m_kpActivity;
	/**
	 * Built only in CreateFriendList. The button listener reads character IDs and nicknames from
	 * it by row tag, and Destroy stops its image loader thread before dropping it.
	 */
	static FriendAdapter m_kpListAdapter;
	private ListView m_kpListView;	
	static EditText m_kpEditTxt_Search;
	private ImageButton m_kpImgBtn_Search;
	private ImageButton m_kpImgBtn_Close;
	
	private NXMPPopupDlg m_dlgPopup;
	/**
	 * Set to the current-friend type by the constructor and passed to each new adapter; no shown
	 * code changes it afterwards.
	 */
	private static int m_nListType;
	/**
	 * One spinner shared by every request. StartProgressDlg creates it lazily on the UI thread,
	 * and it is cleared when EndProgressDlg dismisses it.
	 */
	private static ProgressDialog m_dlgProgress;

	// 한 유닛에 전달되는 스트링 개수.
	public static final int LIST_UNIT_PARAM_MAX_NUM = 6;
		
	// 친구 목록 타입
	public static final int FRIEND_LIST_TYPE_CURRENT_FRIEND  = 0;
	public static final int FRIEND_LIST_TYPE_RECOMMAND_FRIEND = 1;
	public static final int FRIEND_LIST_TYPE_INVITE_FRIEND          = 2;
	
	
	// 친구 목록 어댑터 리스너
	public AdapterView.OnItemClickListener kpListAdapterListener = new AdapterView.OnItemClickListener()
	{		
		// Tapping a row only logs it; the actions come from the buttons inside each row, which
		// kpFriendListButtonListener handles.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.d("Android", "_____@ [NXMPFriendList.java] kpListAdapterListener___on ItemClick( Adapter View : " + parent.toString() + ", View : " + view.toString() + ", " + position + ", " + id  );
		}
		
	};
	
	// 친구 목록 버튼 클릭 리스너.
	public static View.OnClickListener kpFriendListButtonListener = new View.OnClickListener()
	{
		// Dispatches on the clicked view's resource ID and reads the static activity, search field
		// and adapter, so a constructor must have run before any click arrives.
		@Override
		public void onClick(View v)
		{
			int nClickedID = v.getId();
			int nListUnitTag = 0;
			int nCharacterID = 0;

			switch (nClickedID)
			{
				case R.id.searchBtn:
				{
					// 친구 신청
					String strCharacterName = m_kpEditTxt_Search.getText().toString();

					// The name is upper-cased before it is measured and sent, so "abcd" is
					// requested as "ABCD".
					strCharacterName = strCharacterName.toUpperCase();
					
					int nNameByteLen = 0;
					try
					{
						// Length is counted in MS949 bytes, where an ASCII letter takes one byte
						// and a Hangul syllable two. "AB" gives 2 and is refused below, while
						// "ABCD" or two Hangul syllables give 4 and pass. If the charset is
						// unsupported, the length stays 0 and the name is refused as too short.
						nNameByteLen = strCharacterName.getBytes("MS949").length;  
					}
					catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					}						

					// 최소 글자수 미만.
					if( nNameByteLen < 4)
					{
						((KartRiderRushActivity) m_kpActivity).showOKDialog(
						m_kpActivity.getString(R.string.msg_add_friend_lessLength));
						
						return;
					}
					// null체크..
					if( nNameByteLen <= 0)
					{
						((KartRiderRushActivity) m_kpActivity).showOKDialog(
						m_kpActivity.getString(R.string.msg_add_friend_empty));
						
						return;
					}

					if (strCharacterName != "")
					{
						// The field is cleared before sending, so the typed name is gone whether
						// or not the request succeeds.
						m_kpEditTxt_Search.setText("");

						try
						{
							StartProgressDlg(m_kpActivity.getString(R.string.msg_wait_friend_process));
							
							String strProcessType = "Add";
							// For "ABCD" the message is "Add_ABCD". This is the same Type_Target
							// shape that the row buttons and NXMPFriendProcess send.
							String strParam = strProcessType + "_" + strCharacterName;
							UnityPlayer.UnitySendMessage("stage", "RequestFriendProcess", strParam);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
				}
				
				case R.id.btnadd:
				case R.id.btnDelete:
				{
					// 리스트 유닛 태그로 대상 캐릭터 조회
					try
					{
						// Row buttons carry their row position as an Integer tag. If the tag is
						// missing or the lookup throws, nCharacterID keeps 0 and that value is
						// what gets sent.
						nListUnitTag = (Integer)v.getTag();
						nCharacterID = m_kpListAdapter.GetCharacterID(nListUnitTag);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					if( nClickedID == R.id.btnadd )
					{
						String strProcessType = "Add";
						StartProgressDlg(m_kpActivity.getString(R.string.msg_wait_friend_process));
						try
						{
							// Adds the row's character by numeric ID, such as "Add_12345", whereas
							// the search path sends a name.
							UnityPlayer.UnitySendMessage("stage", "RequestFriendProcess", strProcessType + "_" + nCharacterID);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}							
					}
					else if( nClickedID == R.id.btnaccept || nClickedID == R.id.btnreject || nClickedID == R.id.btnBlock )
					{
					}
					else if( nClickedID == R.id.btnDelete )
					{
						// Copied into finals because the dialog handlers run later on the UI
						// thread and capture them.
						final int nID = nCharacterID;
						final String strNickName = m_kpListAdapter.GetNickName(nListUnitTag);
						// The confirmation dialog is built on the UI thread. Deletion is requested
						// only when the user presses OK; cancel does nothing.
						m_kpActivity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								AlertDialog.Builder kpDialogBuilder = new AlertDialog.Builder(m_kpActivity);
								kpDialogBuilder .setCancelable(true);
								kpDialogBuilder .setMessage("\"" + strNickName + "\"" + m_kpActivity.getString(R.string.msg_ask_delete_friend));
								kpDialogBuilder .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
									}
								});
								kpDialogBuilder .setPositiveButton(R.string.bt_ok,new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										StartProgressDlg(m_kpActivity.getString(R.string.msg_wait_friend_process));
										try
										{
											UnityPlayer.UnitySendMessage("stage", "RequestFriendProcess", "Delete_" + nID);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								});
								// Consumes only the first press of the search key. Other keys keep
								// their default handling, and back cancels because the dialog is
								// cancelable.
								kpDialogBuilder .setOnKeyListener(new DialogInterface.OnKeyListener()
								{
									public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event)
									{
										// 검색키를 눌렸을때 키눌림 이벤트 중지.
										if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
										{
											return true;
										}
										return false;
									}
								});
								AlertDialog alert = kpDialogBuilder .create();
								alert.show();
	
							}
						});
					}
					break;
				}

				// Only redraws the rows from the adapter's current data; nothing is requested from
				// Unity.
				case R.id.button1:
					m_kpListAdapter.notifyDataSetChanged();
					break;
				case R.id.backBtn:
					((KartRiderRushActivity) m_kpActivity).NXMPFriendListClose();
					break;
			}
		}
	};
	
	/**
	 * Stores the shared statics and clears the search text. It attaches the shared listener to
	 * search and close only when those views exist, then sends the first list request, which posts
	 * the spinner.
	 */
	public NXMPFriendList(Activity kpActivity, View kpView, String strCharacterID)
	{
		m_nListType = FRIEND_LIST_TYPE_CURRENT_FRIEND;
		m_kpActivity = kpActivity;
		m_kpView = kpView;
		
		// 검색 독
		m_kpEditTxt_Search = (EditText)m_kpView.findViewById(R.id.searchText);
		m_kpEditTxt_Search.setText("");
		m_kpImgBtn_Search = (ImageButton)m_kpView.findViewById(R.id.searchBtn);
		if (m_kpImgBtn_Search != null)
		{
			m_kpImgBtn_Search.setOnClickListener(kpFriendListButtonListener);
		}

		// 닫기 버튼.
		m_kpImgBtn_Close = (ImageButton)m_kpView.findViewById(R.id.backBtn);
		if (m_kpImgBtn_Close != null)
		{
			m_kpImgBtn_Close.setOnClickListener(kpFriendListButtonListener);
		}
		
		RequestFriendList();
	}
	
	
	public void RequestFriendList()
	{
		// The spinner is non-cancelable, so the screen stays blocked until CreateFriendList calls
		// EndProgressDlg.
		StartProgressDlg(m_kpActivity.getString(R.string.msg_request_friend_list));
		try
		{
			// Always asks for the "Current" list, whatever m_nListType holds.
			UnityPlayer.UnitySendMessage("stage", "RequestFriendList", "Current");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void CreateFriendList(int nDataLength, String strJSON)
	{
		// 리스트뷰 생성.
		m_kpListView = (ListView)m_kpView.findViewById(R.id.list);
		
		// With null JSON, the adapter from the previous call is kept and simply refreshed.
		if (strJSON != null)
		{
			// 현재 친구리스트만 로드됨.					
			m_kpListAdapter = new FriendAdapter(m_kpActivity, m_nListType, nDataLength, strJSON);
		}
		
		m_kpListView.setAdapter(m_kpListAdapter);
		m_kpListView.setOnItemClickListener(kpListAdapterListener);						
		m_kpListAdapter.notifyDataSetChanged();
		EndProgressDlg();
	}
	
	
	public void Destroy()
	{
		if (m_dlgProgress != null)
		{
			m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}
		
		if( m_kpListAdapter != null )
		{
			m_kpListAdapter.kpImageLoader.stopThread();
		}
		
		if (m_kpListView != null) 
		{
			m_kpListView.setAdapter( null );
			m_kpListView = null;
			m_kpListAdapter = null;
		}
	}
	

	/**
	 * Sends the same Type_Target request as the buttons but shows no spinner. For example,
	 * ("Delete", "42") becomes "Delete_42".
	 */
	public void NXMPFriendProcess(String strType, String strTargetCharID)
	{
		try
		{
			UnityPlayer.UnitySendMessage("stage", "RequestFriendProcess", strType + "_" + strTargetCharID );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Hides the request's spinner and shows the result text in an OK popup. Only after the user
	 * dismisses it is the list asked for again on success, so the refresh spinner never overlaps
	 * the popup.
	 */
	public void NXMPFriendProcessResult(final boolean bSuccess, String strResultMsg)
	{
		EndProgressDlg();
		CreateNXMPPopDlg(strResultMsg, new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// 성공 시 친구 목록 다시 요청
				if (bSuccess)
				{
					RequestFriendList();
				}
				DestroyPopDlg();
			}
		});
	}
	
	
	/**
	 * Allows one popup at a time: while m_dlgPopup is set, a new message is dropped. Because
	 * creation is posted to the UI thread, m_dlgPopup stays null until that runnable runs.
	 */
	public void CreateNXMPPopDlg(final String strMsg, final DialogInterface.OnDismissListener kpDismissListener)
	{
		if (m_dlgPopup == null)
		{
			m_kpActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					m_dlgPopup = new NXMPPopupDlg(m_kpActivity, NXMPPopupDlg.NXMP_POP_ID_OK, strMsg);
					m_dlgPopup.setOnDismissListener(kpDismissListener);
					m_dlgPopup.show();
				}
			});
		}
	}
	
	
	/**
	 * When called from the popup's own dismiss listener, isShowing is already false, so this path
	 * clears m_dlgPopup and lets the next popup show. A popup that is still showing is dismissed
	 * on the UI thread instead, which fires that listener again.
	 */
	public void DestroyPopDlg()
	{
		if (m_dlgPopup != null)
		{
			if (m_dlgPopup.isShowing())
			{
				m_kpActivity.runOnUiThread(new Runnable()
				{	
					public void run()
					{
						m_dlgPopup.dismiss();
					}
				});
			}
			else
			{
				m_dlgPopup = null;
			}
		}
	}
	
	
	/**
	 * Callable from any thread because it posts to the UI thread. It reuses the one spinner, swaps
	 * the message, and calls show only if the spinner is hidden, so overlapping requests share one
	 * dialog.
	 */
	public static void StartProgressDlg(String strMsg)
	{
		m_kpActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
		        try
		        {
		        	if (m_dlgProgress == null)
		        	{
		        		m_dlgProgress = new ProgressDialog(m_kpActivity);
		        		m_dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        		m_dlgProgress.setCancelable(false);
		        	}
		        	
		        	m_dlgProgress.setMessage(strMsg);
		        	if (m_dlgProgress.isShowing() == false)
		        	{
			        	m_dlgProgress.show();
		        	}
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
			}
		});
	}
	

	/**
	 * Runs on the UI thread, after a show that StartProgressDlg posted before it. Dismisses and
	 * forgets the dialog only while it is showing; a hidden one is kept for reuse.
	 */
	public static void EndProgressDlg()
	{
		m_kpActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (m_dlgProgress != null)
				{
					if(m_dlgProgress.isShowing())
					{
						m_dlgProgress.dismiss();
						m_dlgProgress = null;
					}
				}
			}
		});
	}
}
