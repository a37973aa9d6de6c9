/*
 * Feeds friend rows to an Android list from a JSON array of friend records, parsed once in the
 * constructor into FriendData entries. The list type selects the row layout (current, recommended
 * or invite friends) and which action buttons are wired to the shared
 * NXMPFriendList.kpFriendListButtonListener. Each button's tag carries its row position, the same
 * index GetCharacterID and GetNickName take. Rows are recycled through a ViewHolder stored as the
 * row view's tag.
 */
package com.callalin.social;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.kartriderrush.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendAdapter extends BaseAdapter
{
	// Member Variable
	private LayoutInflater			m_kpInflater = null;
	private Activity				m_kpActivity;
	/**
	 * Holds one of the NXMPFriendList FRIEND_LIST_TYPE constants and selects the layout inflated
	 * in getView.
	 */
	private int						m_nListType			= 0; 
	/**
	 * Starts as the caller's count and is lowered to the number of fully parsed entries if parsing
	 * throws.
	 */
	private int						m_nDataLength		= 0;
	/**
	 * Left null when nDataLength is 0; getCount then reports 0, so getView never indexes it.
	 */
	private FriendData[]			m_arrData;
	public ImageLoader				kpImageLoader;
    
	public class FriendData
	{
		// Member Variable
		public int			nFollowerUserIDx	= 0; 
		public byte			byIsBlock			= 0;
		public String		strNickName			= "";
		public byte			byIsOnline			= 0;
		public int			nLevel				= 0;		
		public int			nRP					= -1;
		// Additional Variable
		public boolean		bPing				= false;
		public int			nTogetherGame		= 0;
		public String		strImageURL			= "http://photo.example/ShowUserPhoto.nhs?Key=";
	}
    
	// Adapter
	public FriendAdapter(Activity kpActivity, int nListType, int nDataLength, String strJSON)
	{
		m_kpActivity		= kpActivity;
		m_nListType			= nListType;
		m_nDataLength		= nDataLength;
		Log.d("Android", "_____@ [FriendAdapter.java] JSON" + strJSON);
		if(nDataLength > 0)
		{
			// Example: nDataLength 5 with only 3 JSON entries; getJSONObject(3) throws, i is 3,
			// and getCount reports 3, so the half-filled slot 3 and the null slots 4 and 5 are
			// never displayed.
			m_arrData			= new FriendData[nDataLength];
			int i = 0;
			try
			{
				// If strJSON is not a valid JSON array, the exception is thrown here with i still
				// 0, and the adapter shows no rows.
				JSONArray			kpJSONData	= new JSONArray(strJSON);
				Log.d("Android", "_____@ [FriendAdapter.java] Constructor___" + kpJSONData.toString());
				// A JSONException (fewer entries than nDataLength, or a missing field) ends the
				// loop, and only the entries before the failing one are shown.
				for( ; i < nDataLength ; i++)
				{
					m_arrData[i]				= new FriendData();
					// getInt and getString throw JSONException when a key is absent or its value
					// cannot be converted, which ends parsing at this entry.
					m_arrData[i].byIsBlock		= (byte)kpJSONData.getJSONObject(i).getInt("IsBlock");
					m_arrData[i].byIsOnline		= (byte)kpJSONData.getJSONObject(i).getInt("IsOnline");
					m_arrData[i].nFollowerUserIDx	= kpJSONData.getJSONObject(i).getInt("FriendID");
					m_arrData[i].nLevel			= kpJSONData.getJSONObject(i).getInt("Level");
					m_arrData[i].nRP			= kpJSONData.getJSONObject(i).getInt("RP");
					m_arrData[i].strNickName	= kpJSONData.getJSONObject(i).getString("NickName");
					Log.d("Android", "_____@ [FriendAdapter.java] Constructor___" +  kpJSONData.getJSONObject(i).toString());	
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				m_nDataLength = i;
			}
		}
		m_kpInflater		= (LayoutInflater)m_kpActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		kpImageLoader		= new ImageLoader(m_kpActivity);
	}

	@Override
	public int getCount() 
	{
		// Reports the declared length, cut to the entries parsed when the JSON fell short.
		return m_nDataLength;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position, not the FriendData; friend details are read through
		// GetCharacterID and GetNickName.
		return   position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View			kpView			= convertView;
		ViewHolder		kpViewHolder;
		if (convertView == null) 
		{
			kpViewHolder				= new ViewHolder();
			switch(m_nListType)
			{
			case	NXMPFriendList.FRIEND_LIST_TYPE_CURRENT_FRIEND:
				kpView							= m_kpInflater.inflate(R.layout.item_friend, null);
				kpViewHolder.kpImgBtnDelete		= (ImageButton)kpView.findViewById(R.id.btnDelete);
				if(kpViewHolder.kpImgBtnDelete != null)
				{
					// The tag holds the position as an Integer.
					kpViewHolder.kpImgBtnDelete.setTag(position);
					kpViewHolder.kpImgBtnDelete.setOnClickListener(NXMPFriendList.kpFriendListButtonListener);
				}
				break;
			case	NXMPFriendList.FRIEND_LIST_TYPE_RECOMMAND_FRIEND:
				kpView							= m_kpInflater.inflate(R.layout.item_recommand, null);
				kpViewHolder.kpImgBtnAdd		= (ImageButton)kpView.findViewById(R.id.btnadd);
				if(kpViewHolder.kpImgBtnAdd != null)
				{
					kpViewHolder.kpImgBtnAdd.setTag(position);
					kpViewHolder.kpImgBtnAdd.setOnClickListener(NXMPFriendList.kpFriendListButtonListener);
				}
				break;
			case	NXMPFriendList.FRIEND_LIST_TYPE_INVITE_FRIEND:
				kpView							= m_kpInflater.inflate(R.layout.item_invite, null);
				kpViewHolder.kpImgBtnAccept		= (ImageButton)kpView.findViewById(R.id.btnaccept);
				if(kpViewHolder.kpImgBtnAccept != null)
				{
					kpViewHolder.kpImgBtnAccept.setTag(position);
					kpViewHolder.kpImgBtnAccept.setOnClickListener(NXMPFriendList.kpFriendListButtonListener);
				}
				kpViewHolder.kpImgBtnReject		= (ImageButton)kpView.findViewById(R.id.btnreject);
				if(kpViewHolder.kpImgBtnReject != null)
				{
					kpViewHolder.kpImgBtnReject.setTag(position);
					kpViewHolder.kpImgBtnReject.setOnClickListener(NXMPFriendList.kpFriendListButtonListener);
				}				
				break;
			}	
			// These four views are looked up in every layout, so each row layout has to contain
			// these IDs for the setters below.
			kpViewHolder.kpImgvUserImage		= (ImageView)kpView.findViewById(R.id.UserImage);
			kpViewHolder.kpTexviewName			= (TextView)kpView.findViewById(R.id.userIDText);
			kpViewHolder.kpImgvPing				= (ImageView)kpView.findViewById(R.id.imgvPing);
			kpViewHolder.kpTexviewTogetherGame	= (TextView)kpView.findViewById(R.id.textvTogethergame);
			kpView.setTag(kpViewHolder);
		}
		else
		{
			// Button fields for buttons that are not in this row's layout stay null, hence the
			// null checks.
			kpViewHolder = (ViewHolder) kpView.getTag();
			// A recycled row's buttons take this row's position.
			if(kpViewHolder.kpImgBtnDelete != null) kpViewHolder.kpImgBtnDelete.setTag(position);
			if(kpViewHolder.kpImgBtnAdd != null) kpViewHolder.kpImgBtnAdd.setTag(position);
			if(kpViewHolder.kpImgBtnAccept != null) kpViewHolder.kpImgBtnAccept.setTag(position);
			if(kpViewHolder.kpImgBtnReject != null) kpViewHolder.kpImgBtnReject.setTag(position);
		}
		Log.d("Android", "_____@ [FriendAdapter.java] Set Value, View Component");
		// Only tags are set on the two image views (the URL string and the ping boolean); no image
		// is loaded in this method.
		kpViewHolder.kpImgvUserImage.setTag(m_arrData[position].strImageURL);
		kpViewHolder.kpTexviewName.setText(m_arrData[position].strNickName);
		kpViewHolder.kpImgvPing.setTag(m_arrData[position].bPing);		
		kpViewHolder.kpTexviewTogetherGame.setText(String.valueOf(m_arrData[position].nTogetherGame));

		return kpView;
	}
	
	// 캐릭터 유저 넘 IDx를 가져온다.
	public int GetCharacterID(int nPosition)
	{
		// nPosition must be below getCount(); entries from there on may be null or only partly
		// filled.
		return m_arrData[nPosition].nFollowerUserIDx;
	}
	
	//해당 ID의 닉네임을 가져온다.
	public String GetNickName(int nPosition)
	{
		return m_arrData[nPosition].strNickName;
	}

    // for Speed
    public static class ViewHolder
    {
    	/**
    	 * One holder is created per newly inflated row and stays attached to that view for as long
    	 * as the view is reused.
    	 */
    	public ImageView 	kpImgvUserImage;
    	public ImageView	kpImgvPing;
    	public TextView		kpTexviewName;
    	public TextView		kpTexviewTogetherGame;
    	public ImageButton	kpImgBtnAdd;
    	public ImageButton	kpImgBtnAccept;
    	public ImageButton	kpImgBtnReject;    	
    	public ImageButton	kpImgBtnDelete;
    	public ImageButton	kpImgBtnBlock;
    }
}
