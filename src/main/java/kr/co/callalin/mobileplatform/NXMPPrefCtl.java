/*
 * Stores user account fields in the app's private shared preferences. All fields but mid share one
 * JSON map held in a static cache. Each save puts its value into that map, serialises the whole
 * map with Gson and encrypts it with AES128 keyed by the device UDID. The result is written as one
 * hex string. Loads read the cache, filling it from the stored entry the first time, and convert
 * numbers back to the requested type. mid is kept as a plain long outside the encrypted entry.
 */
package kr.co.callalin.mobileplatform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;

import java.util.HashMap;

import kr.co.callalin.crypto.NXMPCrypto;
import kr.co.callalin.util.NXLog;

class NXMPPrefCtl {
	/**
	 * Process-wide copy of the decrypted map; null means not yet loaded, so the next load or save
	 * reads the stored entry first.
	 */
	private static HashMap cachedMap = null;
	private static final String PREFS_NAME = "NXMPPREFS";
	/**
	 * Preference key of the hex string holding every encrypted field.
	 */
	private static final String PREFS_CRYPTED_USERINFO = "NXUSERINFO";
	
	private static final String PREFS_KEY_ATL = "NXATL";
	private static final String PREFS_KEY_AGE = "NXAGE";
	private static final String PREFS_KEY_MEMBERSHIP = "NXMS";
	private static final String PREFS_KEY_WRTSTATCODE = "NXWSC";
	
	private static final String PREFS_KEY_MID = "NXMID";
	private static final String PREFS_KEY_SN = "NXSN";
	private static final String PREFS_KEY_TOKEN = "NXTOKEN";
	private static final String PREFS_KEY_TOKENSECRET = "NXTOKENSECRET";
	private static final String PREFS_KEY_NICK = "NXNICK";
	private static final String PREFS_KEY_ID = "NXID";
	private static final String PREFS_KEY_SEX = "NXSEX";
	private static final String PREFS_KEY_SUBATL = "NXSUBATL";
	
	private static Editor getEditor(Context c) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		Editor editor = settings.edit();

		return editor;
	}

	private static SharedPreferences getPrefs(Context c) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings;
	}
	
	@SuppressWarnings("unchecked")
	private static void secureUserinfoSave(Context c, String key, Object value) {
		SharedPreferences prefs = getPrefs(c);
		Editor editor = getEditor(c);
		
		byte[] cryptUserinfoBytes = null;
		// Loading the stored map first means saving one key keeps all the others.
		initUserinfoCacheMap(c);
		
		cachedMap.put(key, value);
		NXLog.debug("cachedMap.size() = " + cachedMap.size());
		NXLog.debug(cachedMap.keySet().toString());
		
		try {
			
	        // NXUDID.value throws when it cannot build an identifier; that lands in the catch and
	        // skips the write, but the cache already holds the new value, so loads in this process
	        // still return it.
	        cryptUserinfoBytes = NXMPCrypto.AES128Encrypt(NXUDID.value(c), new Gson().toJson(cachedMap).getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			// the stored entry is left as it was
			return;
		}
		String hexCryptUserinfo = NXMPCrypto.bytesToHexString(cryptUserinfoBytes);
		editor.putString(PREFS_CRYPTED_USERINFO, hexCryptUserinfo);
		// commit writes synchronously, so the entry is on disk when the setter returns.
		editor.commit();
	}
	
	@SuppressWarnings("unchecked")
	private static void initUserinfoCacheMap(Context c) {
		SharedPreferences prefs = getPrefs(c);
		Editor editor = getEditor(c);
		
		byte[] decryptUserinfoBytes = null;
		// After the first load the cache is reused, and the stored entry is not read again until
		// removeAll clears it.
		if (cachedMap == null) {
			// A missing entry and the "{}" that removeAll writes both start an empty map.
			String userinfo = prefs.getString(PREFS_CRYPTED_USERINFO, "{}");
			if (userinfo.equalsIgnoreCase("{}")) {
				cachedMap = new HashMap();
				
				
			} else {
				byte[] cryptUserinfoBytes = NXMPCrypto.HexStringToBytes(userinfo);
		        try {
		        	decryptUserinfoBytes = NXMPCrypto.AES128Decrypt(NXUDID.value(c), cryptUserinfoBytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// an entry that cannot be decrypted (another UDID) reads as an empty map
				String tmpStr = decryptUserinfoBytes == null ? "{}" : new String(decryptUserinfoBytes);
				// Gson parses JSON numbers in an untyped HashMap as Double, which is why
				// secureUserinfoLoad converts Doubles back.
				cachedMap = new Gson().fromJson(tmpStr, HashMap.class);				
			}
		}
	}

	/**
	 * Value for absent keys: 0L for Long, 0 for Integer, and an empty string for any other type.
	 */
	private static <T> Object defaultValueForType(Class<T> _t)
	{
	     if (_t.getSimpleName().equals("Long")) {
	           return 0L;
	     }else if (_t.getSimpleName().equals("Integer")){
	    	 return 0;
	     }
	     return "";
	}

	@SuppressWarnings("unchecked")
	private static <T> Object secureUserinfoLoad(Context c, String key, Class<T> classType) {
		SharedPreferences prefs = getPrefs(c);
		Editor editor = getEditor(c);
		initUserinfoCacheMap(c);
		NXLog.debug("cachedMap Info ->" + cachedMap.keySet().toString());
		Object o;
		if(!cachedMap.containsKey(key)) {
			
			o = defaultValueForType(classType);
		}else{
			
			Class clazz = cachedMap.get(key).getClass();
			// Numbers read back from JSON arrive as Double. For example, an SN saved as 12345
			// comes back as 12345.0, and longValue returns 12345. A Double requested as a type
			// other than Long or Integer yields the default. Values saved earlier in this process
			// are still boxed Long or Integer in the cache, so they take the cast branch.
			if(clazz.getSimpleName().equals("Double")) {
				
				if (classType.getSimpleName().equals("Long")) {
					o = ((Double)cachedMap.get(key)).longValue();		
				}else if (classType.getSimpleName().equals("Integer")) {
					o = ((Double)cachedMap.get(key)).intValue();
				}else{
					o = defaultValueForType(classType);
				}
			}else{
				 
				o = classType.cast(cachedMap.get(key));
			}
		}		
		return o;
	}
	
	/**
	 * Clears the cache and writes "{}", which initUserinfoCacheMap reads as an empty map; mid is
	 * left stored.
	 */
	public static void removeAll(Context c) {
		Editor editor = getEditor(c);
		cachedMap = null;			
		editor.putString(PREFS_CRYPTED_USERINFO, "{}");
		editor.commit();
	}	
	
	/**
	 * Returns 0 when no SN has been stored.
	 */
	public static long getNexonSN(Context c) {
		return (Long)secureUserinfoLoad(c, PREFS_KEY_SN, Long.class);
	}
	
	public static void setNexonSN(Context c, long SN) {
		secureUserinfoSave(c, PREFS_KEY_SN, SN);
	}
	
	/**
	 * Returns an empty string when no token has been stored; the other String getters behave the
	 * same.
	 */
	public static String getAccessToken(Context c) {
		return (String)secureUserinfoLoad(c, PREFS_KEY_TOKEN, String.class);
	}
	
	public static void setAccessToken(Context c, String token) {
		secureUserinfoSave(c, PREFS_KEY_TOKEN, token);
	}
	
	public static String getAccessTokenSecret(Context c) {
		return (String)secureUserinfoLoad(c, PREFS_KEY_TOKENSECRET, String.class);
	}
	
	public static void setAccessTokenSecret(Context c, String tokenSecret) {		
		secureUserinfoSave(c, PREFS_KEY_TOKENSECRET, tokenSecret);
	}
	
	public static String getNexonNickname(Context c) {
		return (String)secureUserinfoLoad(c, PREFS_KEY_NICK, String.class);
	}
	
	public static void setNexonNickname(Context c, String nickname) {
		secureUserinfoSave(c, PREFS_KEY_NICK, nickname);
	}
	
	public static String getNexonID(Context c) {
		return (String)secureUserinfoLoad(c, PREFS_KEY_ID, String.class);
	}
	
	public static void setNexonID(Context c, String Id) {
		secureUserinfoSave(c, PREFS_KEY_ID, Id);
	}

	/**
	 * Returns 0 when no age has been stored; the other int getters behave the same.
	 */
	public static int getAge(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_AGE, Integer.class);
	}
	
	public static void setAge(Context c, int age) {
		secureUserinfoSave(c, PREFS_KEY_AGE, age);
	}
	
	public static int getAuthLevel(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_ATL, Integer.class);
	}
	
	public static void setAuthLevel(Context c, int atl) {
		secureUserinfoSave(c, PREFS_KEY_ATL, atl);
	}
	
	public static int getSubAuthLevel(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_SUBATL, Integer.class);
	}
	
	public static void setSubAuthLevel(Context c, int subatl) {
		secureUserinfoSave(c, PREFS_KEY_SUBATL, subatl);
	}
	
	public static int getMemberShip(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_MEMBERSHIP, Integer.class);
	}
	
	public static void setMemberShip(Context c, int member) {
		secureUserinfoSave(c, PREFS_KEY_MEMBERSHIP, member);
	}
	
	public static int getWriteStatusCode(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_WRTSTATCODE, Integer.class);
	}
	
	public static void setWriteStatusCode(Context c, int code) {
		secureUserinfoSave(c, PREFS_KEY_WRTSTATCODE, code);
	}
	
	public static int getSex(Context c) {
		return (Integer)secureUserinfoLoad(c, PREFS_KEY_SEX, Integer.class);
	}
	
	public static void setSex(Context c, int sex) {
		secureUserinfoSave(c, PREFS_KEY_SEX, sex);
	}	
	
	/**
	 * Read straight from the preferences rather than the encrypted map, defaulting to 0.
	 */
	public static long getMid(Context c) {
		return getPrefs(c).getLong(PREFS_KEY_MID, 0);
	}
	
	public static void setMid(Context c, long mid) {
		Editor editor = getEditor(c);
		editor.putLong(PREFS_KEY_MID, mid);
		editor.commit();
	}
}
