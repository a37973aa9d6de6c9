/*
 * Exception carrying a numeric error code and a message for the user. The two-argument constructor
 * keeps the given message for codes 1 to 7 and for the two special negative codes. For every other
 * code it swaps in a fixed text chosen by the default locale's language; detailMessage and the
 * Throwable message keep the original. toMap exposes the code and the user message under
 * "ErrorCode" and "ErrorMessage".
 */
package kr.co.callalin.mobileplatform;

import java.util.HashMap;
import java.util.Locale;

public class NXException extends Exception {

	public int errorCode;
    public String errorMessage;
    public String detailMessage;
    
    public NXException(int code, String msg) {
        super(msg);
        this.errorCode = code;
        this.errorMessage = msg;
        detailMessage = msg;
        
        //1~7 및 두 특수 코드를 제외한 에러는 공통 메시지로 대체
        if(code > 0 && code < 8 ||
           code == -999999999 ||
           code == -999999998  ){
        	
        }else {
        	Locale systemLocale = Locale.getDefault();
            String lg = systemLocale.getLanguage();
            
	        // Only the language part is compared, so en_US and en_GB both get the English text,
	        // and every other language gets the Korean text.
	        if(lg.equalsIgnoreCase("en")) {
	        	this.errorMessage = "error~!~!~!~!~!";
	        	
	        }else {
	        	this.errorMessage = "오류가 발생하였습니다. 잠시 후 다시 시도해주세요.";
	        	
	        }
        }
        
        
        
    }

    /**
     * The message is stored as given here, with no code-based replacement.
     */
    public NXException(int _errorCode, String _errorMessage, Throwable _cause) {
        super(_errorMessage, _cause);

        this.errorCode = _errorCode;
        this.errorMessage = _errorMessage;
    }

    /**
     * 에러 코드와 메시지를 담은 HashMap형식의 객체를 생성
     */
    public HashMap<String,Object> toMap() {
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("ErrorCode", this.errorCode);
        retMap.put("ErrorMessage", this.errorMessage);
        return retMap;
    }
}
