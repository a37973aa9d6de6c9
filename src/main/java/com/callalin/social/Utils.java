/*
 * Helpers for the friend screens: a stream copier, and a parser that turns the friend, invite or
 * search JSON into rows of four strings (ID, nickname, photo URL, type). The parser reads each
 * JSON's ResultCode and builds rows only on success; otherwise it logs the code and message. A
 * photo URL is built by putting the row's ProfileImageKey between the two URL constants.
 */
package com.callalin.social;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
	/**
	 * Prefix and suffix around a profile image key: a key of 777 gives this prefix, then "777",
	 * then the size suffix.
	 */
	static String PHOTO_BASE_URL =
			"http://photo.example/ShowUserThumbnail.nhs?Key=";
	static String PHOTO_END_URL =
			"&Size=50";
	
	// 스트림 복사.
    public static void CopyStream(InputStream is, OutputStream os)
    {
        // Copies in 1024-byte chunks until read returns -1. Any exception from either stream ends
        // the copy without a report, and neither stream is flushed or closed here.
        final int buffer_size = 1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              
              if(count==-1)
                  break;
              
              os.write(bytes, 0, count);
            }
        }
        catch(Exception e){}
    }

    
    /**
     * 프랜드 리스트 JSON 파서.
     * 
     * @param type :			"addFriend", "inviteList","friendList";
     * @param json1	:			친구리스트(addFriend의 경우 친구 검색 결과)
     * @param json2	:			초대리스트
     * @return String[][]: 	
     * 			String[][0]: 	친구/초대 인덱스
     * 			String[][1]: 	닉네임
     * 			String[][2]: 	프로필이미지 URL
     * 			String[][3]: 	타입(1: 친구 / 2: 초대)
     */
	public static String[][] JSonParser(String type, String json1, String json2)
    {
        // Stays null for an unknown type, a nonzero ResultCode, or a JSON error before the rows
        // are allocated. An error inside a loop returns the array with the later rows left null.
        String[][] friendList = null;
	
        if(json1 == "")
        {	
        	Log.d("kart+", "json1 is empty" );
        	return null;
        }
		else if(type.equalsIgnoreCase("addFriend"))
		{
			try
			{
				JSONObject jObj = new JSONObject(json1);

					
				// getInt throws if ResultCode is missing, which lands in the catch and returns
				// null.
				int ResultCode = jObj.getInt("ResultCode");
				
				//성공
	        	if( ResultCode == 0 )
	        	{
					JSONArray list = jObj.getJSONArray("FindFriendInfoList");
				
					// 리스트 갯수, [인덱스(4개)] 
					friendList = new String[list.length()][4];
					
					for ( int i=0; i<list.length(); i++ )
					{
						JSONObject childJSONObject = list.getJSONObject(i);
						// Search results use different ID and nickname keys from the friend and
						// invite lists below, and every row is typed "1".
						friendList[i][0] = Integer.toString(childJSONObject.getInt("NexonSN"));  
						friendList[i][1] = childJSONObject.getString("NickName");
						friendList[i][2] = 
								PHOTO_BASE_URL + 
								childJSONObject.getInt("ProfileImageKey") +
								PHOTO_END_URL;
						friendList[i][3] = "1";
					}						
				}
	        	else
	        	{
	        		String Message = jObj.getString("Message");
	        		 	
	        		Log.d("kart+", "Fails ResultCode::" + ResultCode );
	        		Log.d("kart+", "Fails ResultCode::" + Message );
	        	}				
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(type.equalsIgnoreCase("friendList"))
		{
			try
			{
				JSONObject jObj1 = new JSONObject(json1);
				int ResultCode1 = jObj1.getInt("ResultCode");
				
				// json2 is parsed even when json1 already failed, so both must be valid JSON with
				// a ResultCode, or the call returns null.
				JSONObject jObj2 = new JSONObject(json2);
				int ResultCode2 = jObj2.getInt("ResultCode");				
					
				//성공
	        	if( ResultCode1 == 0 || ResultCode2 == 0)
	        	{
					// A list missing from a failed request gives no rows, and the other's rows still show.
					JSONArray list1 = jObj1.has("FriendInfoList") ? jObj1.getJSONArray("FriendInfoList") : new JSONArray();
					JSONArray list2 = jObj2.has("InviteInfoList") ? jObj2.getJSONArray("InviteInfoList") : new JSONArray();
					Log.d("kart+", "___11: " +list1.length());
					Log.d("kart+", "___22: " +list2.length());
					Log.d("kart+", "________________________");
						
					
					// 리스트 갯수, [인덱스(4개)] 
					friendList = new String[ list1.length() +  list2.length() ][4];
					
					// 친구리스트 구성
					for ( int i=0; i<list1.length(); i++ )
					{
						JSONObject childJSONObject = list1.getJSONObject(i);
						friendList[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));  
						friendList[i][1] = childJSONObject.getString("FriendNickName");
						friendList[i][2] = 
								PHOTO_BASE_URL + 
								childJSONObject.getInt("ProfileImageKey") +
								PHOTO_END_URL;
						friendList[i][3] = "1";					
					}
					
					// 초대리스트 구성
					for ( int i=list1.length(); i<friendList.length; i++ )
					{
						JSONObject childJSONObject = list2.getJSONObject(i - list1.length());
						friendList[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));  
						friendList[i][1] = childJSONObject.getString("FriendNickName");
						friendList[i][2] = 
								PHOTO_BASE_URL + 
								childJSONObject.getInt("ProfileImageKey") +
								PHOTO_END_URL;					
						friendList[i][3] = "2";
					}
            	}
	        	else
	        	{
	        		// Reached only when both codes are nonzero. getString throws if json1 has no
	        		// Message, and in that case the second message is never logged.
	        		String Message = jObj1.getString("Message");
	        		 	
	        		Log.d("kart+", "Fails ResultCode1::" + ResultCode1 );
	        		Log.d("kart+", "Fails ResultCode1::" + Message );
	        		
	        		Message = jObj2.getString("Message");
			 	
	        		Log.d("kart+", "Fails ResultCode2::" + ResultCode2 );
	        		Log.d("kart+", "Fails ResultCode2::" + Message );
	        	}				
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(type.equalsIgnoreCase("inviteList"))
		{
			try
			{
				JSONObject jObj = new JSONObject(json1);

					
				int ResultCode = jObj.getInt("ResultCode");
				
				//성공
	        	if( ResultCode == 0 )
	        	{
					JSONArray list = jObj.getJSONArray("InviteInfoList");
					Log.d("kart+", "_______________________________________1");
	
					// 리스트 갯수, [인덱스(4개)] 
					friendList = new String[list.length()][4];
	
					
					Log.d("kart+", "____inviteList__________________list.length()__" + list.length() );	
					for ( int i=0; i<list.length(); i++ )
					{
						Log.d("kart+", "_______________________________________2");
						JSONObject childJSONObject = list.getJSONObject(i);
						Log.d("kart+", "______________________________________3_");
						friendList[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));  
						Log.d("kart+", "______________________________________4_");
						friendList[i][1] = childJSONObject.getString("FriendNickName");
						Log.d("kart+", "_____________________________________5__");
						friendList[i][2] = 
								PHOTO_BASE_URL + 
								childJSONObject.getInt("ProfileImageKey") +
								PHOTO_END_URL;
						Log.d("kart+", "____________________________________6___");
						friendList[i][3] = "1";
						Log.d("kart+", "_____________________________________7__");
					
					}
					Log.d("kart+", "____________________________________8___");
	        	}
	        	else
	        	{
	        		String Message = jObj.getString("Message");
	        		 	
	        		Log.d("kart+", "Fails ResultCode::" + ResultCode );
	        		Log.d("kart+", "Fails ResultCode::" + Message );
	        	}				
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		
        return friendList;
    }
}
