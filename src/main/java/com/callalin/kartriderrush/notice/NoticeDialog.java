package com.callalin.kartriderrush.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.callalin.kartriderrush.R;
import com.unity3d.player.UnityPlayer;

public class NoticeDialog extends Dialog {
 
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
    static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
    static final int FB_BLUE = 0xFF6D84B4;
    static final int MARGIN = 4;
    /**
     * Used only as the top padding of the title in EULA mode.
     */
    static final int PADDING = 2;
    /**
     * URLs on the notice's own host that contain this text are handed back to the WebView's
     * default loading instead of an explicit loadUrl.
     */
    static final String DISPLAY_STRING = "touch";
    static final String FB_ICON = "icon.png";
    private String mUrl;
    private Facebook.DialogListener mListener;
    private ProgressDialog mSpinner;
    private ImageView mCrossImage;
    private FrameLayout mContent;
    private WebView mWebView;
    private TextView mTextView;
    private String mTitle;
    private Context mContext;
    /**
     * Fixed once in the constructor and read by onCreate and setUpWebView to pick the layout and
     * the closing behaviour.
     */
    private boolean bIsEULA;
    /**
     * A single shared params object that fills the parent in both directions, applied to the web
     * view.
     */
    static final FrameLayout.LayoutParams FILL =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    public NoticeDialog(Context context, String url, String title,
            Facebook.DialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mUrl = url;
        mTitle = title;
        mListener = listener;
    	// A null title throws a NullPointerException here; "EULA" and "eula" both enable agreement
    	// mode.
    	bIsEULA = title.equalsIgnoreCase("EULA");
    	
        // Covers the back key (outside EULA mode) and cancel(); the cross and container clicks
        // call onCancel themselves and use dismiss(), which does not fire this listener, so the
        // listener is told only once.
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner must exist before setUpWebView calls loadUrl, because onPageStarted shows
        // it.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        // The frame must exist before setUpWebView adds the title and web container to it.
        mContent = new FrameLayout(getContext());
        
 		if( bIsEULA ) {
			//사용자 중간취소 방지
			this.setOnKeyListener(new Dialog.OnKeyListener() {
	            public boolean onKey(DialogInterface arg0, int keyCode,
	                    KeyEvent event) {
	                return true;
	            }
	        }); 
        }
		
        // The close image is made first because half its drawable width becomes the web view
        // margin; for example, a 40 px icon gives a margin of 20.
        createCrossImage();
        int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();
        setUpWebView(crossWidth / 2);
        // Added after the web container, so the frame draws it on top; in EULA mode it is never
        // attached, so the page has no close button.
        if( !bIsEULA ) {
        	mContent.addView(mCrossImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addContentView(mContent, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void createCrossImage() {
        mCrossImage = new ImageView(getContext());
        mCrossImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onCancel();
                NoticeDialog.this.dismiss();
            }
        });
        Drawable crossDrawable = getContext().getResources().getDrawable(R.drawable.close2);
        mCrossImage.setImageDrawable(crossDrawable);
        // Pushes the icon to the right edge by left-padding it with the rest of the display width;
        // a 720 px display and a 40 px icon give a left padding of 680.
        int rightPadding = getWindow().getWindowManager().getDefaultDisplay().getWidth()
        																- mCrossImage.getDrawable().getIntrinsicWidth();
        mCrossImage.setPadding(rightPadding, 0, 0, 0 );
        
        // Stays hidden until the first page finishes loading.
        mCrossImage.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
	private void setUpWebView(int margin) {
    	
    	int PaddingWidth;
    	int myScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	// Side padding is 40 px on displays wider than 800 px and 20 px otherwise.
    	if( myScreenWidth > 800 )
    	{
    		PaddingWidth = 40;
    	}
    	else
        {
    		PaddingWidth = 20;
        }
    	
        int PaddingHeight = 20;
        
    	
    	//mWebView 을 담을 상자
        LinearLayout webViewContainer = new LinearLayout(getContext());
        
        mTextView = new TextView(getContext());
        // EULA mode pads the title with the cross-derived margin and leaves its background alone;
        // notices get the wider padding and a black strip.
        if(bIsEULA)
        {
        	mTextView.setPadding(margin, PADDING, margin, margin);
        }
        else{
        	mTextView.setPadding(PaddingWidth, 0, PaddingWidth, PaddingHeight);
    	}
        mTextView.setText(mTitle);
        if(!bIsEULA)
        {
        	mTextView.setBackgroundColor(Color.BLACK);
        }
        
        // Added before the web container, so the container is drawn above the title in the frame.
        mContent.addView(mTextView);
        
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setWebViewClient(new FbWebViewClient());
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        // Kept invisible behind the spinner until onPageFinished reveals it.
        mWebView.setVisibility(View.INVISIBLE);
        
		WebSettings set = mWebView.getSettings();
		
		//http 캐시 비활성화
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//확대\축소 버튼 비활성화
		set.setBuiltInZoomControls(false);
		
		//비율에 맞게 자동 줌
		set.setSupportZoom(false);
		// Overview mode with a wide viewport scales the page to fit the screen width.
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		
		// Needed for the "Android" bridge and for the page's alerts handled below.
		set.setJavaScriptEnabled (true);
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);
		
        if( bIsEULA ) {
        	webViewContainer.setPadding(margin, margin, margin, margin);
        }else {
        	// The 35 px top padding leaves room for the title above the page; the bottom keeps the
        	// same 20 px as the title.
        	webViewContainer.setPadding(PaddingWidth, 35, PaddingWidth, PaddingHeight);
        }
        
        webViewContainer.addView(mWebView);
        // A click that reaches the container itself, rather than the web view, cancels and closes
        // the notice.
        webViewContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onCancel();
                NoticeDialog.this.dismiss();
            }
        });
        mContent.addView(webViewContainer);
        
        // Exposed to page scripts as the global "Android", so the page calls
        // Android.AgreedResult(...) or Android.NewIntentView(...).
        mWebView.addJavascriptInterface(new JavaScriptInterface(mContext), "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        		new AlertDialog.Builder(mContext)
        				.setMessage(message)
        		        .setPositiveButton(android.R.string.ok,
        		                new DialogInterface.OnClickListener() {
        		                    public void onClick(DialogInterface dialog, int which) {
        		                    	result.confirm();
        		                    }
        		                })
        		        .setCancelable(false)
						.create()
						.show();
        		return true;
        	}
        });
    }
    
	/**
	 * Diagonal size in inches from pixel counts divided by pixel density; 1080×1920 at 440 dpi
	 * gives about 2.45 and 4.36 in, so sqrt(6.03 + 19.04) ≈ 5.0.
	 */
	public double GetMyDeviceInch() {
			    DisplayMetrics dm = new DisplayMetrics();
			    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			 
			    int w = dm.widthPixels;
			    int h = dm.heightPixels;
			    float x = dm.xdpi;
			    float y = dm.ydpi;
			 
			    float dWi = (float)w / x;
			    float dHi = (float)h / y;
			    
			    double display = Math.sqrt(dWi * dWi + dHi * dHi);
			    
			    return display;
			    
			}
    /**
     * Routes navigation, load errors and page progress of the notice WebView back into the dialog.
     */
    private class FbWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("[Rush+]Facebook-WebView", "Redirect URL: " + url);

            // The redirect's query values go to the listener; with no "error" or "error_type" it
            // completes, an access-denied error counts as a cancel, and any other error is a
            // FacebookError. Returning true keeps the WebView from loading the fbconnect scheme
            // itself.
            if (url.startsWith("fbconnect://success")) {
                Bundle values = Util.parseUrl(url);

                String error = values.getString("error");
                if (error == null) {
                    error = values.getString("error_type");
                }
                
                if (error == null) {
                    mListener.onComplete(values);
                } else if (error.equals("access_denied") ||
                           error.equals("OAuthAccessDeniedException")) {
                    mListener.onCancel();
                } else {
                    mListener.onFacebookError(new FacebookError(error));
                }
                
                NoticeDialog.this.dismiss();
                return true;
            } else if (url.startsWith("fbconnect://cancel")) {
                mListener.onCancel();
                NoticeDialog.this.dismiss();
                return true;
            } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                // another site opens outside, away from the page's JavaScript bridge
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.contains(DISPLAY_STRING)) {
                // Returning false lets the WebView load the URL itself.
                return false;
            }
            // load other URLs of the notice's own site in this WebView
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any page load error reports a DialogError with the failing URL and closes the
            // dialog.
            mListener.onError(new DialogError(description, errorCode, failingUrl));
            NoticeDialog.this.dismiss();
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	Log.d("[Rush+]Facebook-WebView", "Webview loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // Runs on every page start, including navigations inside the notice, so the spinner
            // reappears each time.
            mSpinner.show();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.dismiss();
            // The close image is also made visible here, which shows nothing in EULA mode because
            // it was never attached.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
            mCrossImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Methods the page calls through the "Android" object.
     */
    public class JavaScriptInterface {
        Context mContext;
        JavaScriptInterface(Context c) { mContext = c; }
       	/**
       	 * Tells the Unity object "native_helper" the answer as the string "true" or "false", then
       	 * completes with a null bundle and closes the dialog, so the listener must accept null
       	 * values.
       	 */
       	public void AgreedResult( boolean Choice )
       	{
       		Log.d("rush", "AgreedResult : " + Choice);
       		//여기서 유니티에게 동의 여부를 들려줍니다.
       		if( Choice == true ) 
			{
       			UnityPlayer.UnitySendMessage("native_helper", "UserAgreeResult", "true");
        	} else {
        		UnityPlayer.UnitySendMessage("native_helper", "UserAgreeResult", "false");
        	}
       		mListener.onComplete(null);
       		NoticeDialog.this.dismiss();
       	}
       	
       	/**
       	 * Opens the given URL in another app with ACTION_VIEW; the dialog stays open.
       	 */
       	public void NewIntentView( String urlString )
       	{
       		Log.d("#####", "NewIntentView" + urlString );
       		getContext().startActivity ( new Intent ( Intent.ACTION_VIEW, Uri.parse (urlString) ) );
       	}
    }
}
