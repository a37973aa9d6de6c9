/*
 * Shows a full-screen list of rows parsed from three string extras of the launching Intent, and
 * forwards row taps to Unity. onCreate reads Type, Json1 and Json2, passes them to
 * Utils.JSonParser, and builds a LazyAdapter over the result or over a one-row placeholder. The
 * same Type value later decides in onItemClick which Unity message a tap sends. The adapter's
 * image loader is shared by the button listener, which clears its cache, and by onDestroy, which
 * stops its thread.
 */
package com.callalin.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.unity3d.player.UnityPlayer;

public class nexonSocialActivity extends Activity implements AdapterView.OnItemClickListener{
      
    	
    ListView list;
    LazyAdapter adapter;
    EditText searchText;
    /**
     * Value of the Type extra. It is compared case-insensitively in onCreate to hide the search
     * box, and in onItemClick to pick the Unity message.
     */
    String type;
    String json1;
    String json2;
    
    /**
     * Shared by the three buttons wired at the end of onCreate; it dispatches on the clicked
     * view's id. searchText is read here, so it depends on onCreate having assigned it before any
     * click.
     */
    public View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.searchBtn:
				// The search button only logs the entered text.
				Log.d("kart+","text for search : " + searchText.getText().toString());		
				break;
			case R.id.backBtn:
				// The back button starts KartRiderRushActivity as a new activity; this activity is
				// not finished here.
				Intent intent = new Intent(nexonSocialActivity.this, KartRiderRushActivity.class);
	            startActivity(intent);
	            break;
			case R.id.button1:
				// After the image cache is emptied, notifying the adapter makes the list redraw
				// its rows.
				adapter.imageLoader.clearCache();
				adapter.notifyDataSetChanged();
				Log.d("kart+","testBtn");	
				break;
			default:
				break;					
			}
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("kart+", "_______________________onCreate_____________________________");
        // Android requires the window feature to be requested before setContentView, otherwise it
        // throws; the title removal and the full-screen flag apply only to this window.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN ); 
        setContentView(R.layout.nexonlayout);
        
        Intent intent = getIntent();
        // The launching Intent must carry a Type extra, since type is dereferenced right after
        // this block.
        if (intent != null) { 
        	type = intent.getStringExtra("Type");
        	json1 = intent.getStringExtra("Json1");
        	json2 = intent.getStringExtra("Json2");
        }
        
        // The friendList and inviteList screens hide the search box; any other Type, such as
        // addFriend, keeps it visible.
        if(type.equalsIgnoreCase("friendList") || type.equalsIgnoreCase("inviteList"))
        {
        	RelativeLayout searchBoxLayout = (RelativeLayout) findViewById(R.id.searchBoxLayout);
        	searchBoxLayout.setVisibility(View.GONE);
        }
        
       // realData is a field declared further down. The column order given below is what
       // onItemClick relies on: column 0 is the id sent to Unity and column 1 is the name shown in
       // the toast.
       realData = Utils.JSonParser(type, json1, json2);
		
        /*
         * rows parsed from json:
         * 
         * 0: nexonSN
         * 1: nickname
         * 2: usericonurl
         * 3: level
         * */
        
        Log.d("kart+", "_______________________onCreate_____________________________1");
        
		list = (ListView) findViewById(R.id.list);
        	
        Log.d("kart+", "_______________________onCreate_____________________________2");
        
        // When parsing yields null, the one-row placeholder in placeholderData is shown instead, so the list
        // never appears empty.
        if(realData == null)
        {
        	Log.d("kart+", "_______________________onCreate_____________________________3");
            adapter = new LazyAdapter(this, placeholderData);
        }else
        {
        	Log.d("kart+", "_______________________onCreate_____________________________4");
        	adapter = new LazyAdapter(this, realData);
        }
        
        Log.d("kart+", "_______________________onCreate_____________________________5");
        
		list.setAdapter(adapter);
        
		Log.d("kart+", "_______________________onCreate____________________________6_");
        
		// Registering the activity itself routes row taps to onItemClick below.
		list.setOnItemClickListener(this);
		
		Log.d("kart+", "_______________________onCreate_____________________________7");
		
		// The button listeners are attached only after searchText and the adapter exist, so the
		// shared listener never sees them unset.
		searchText = (EditText)findViewById(R.id.searchText);
		
		Log.d("kart+", "_______________________onCreate_____________________________8");
		
		Button testBtn = (Button)findViewById(R.id.button1);
		
		ImageButton searchBtn = (ImageButton)findViewById(R.id.searchBtn);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		
		testBtn.setOnClickListener(listener);
		searchBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
    }
    
    public void onDestroy()
    {
        // Stops the loader thread and detaches the adapter before super.onDestroy. Both steps
        // assume onCreate reached the adapter assignment.
        adapter.imageLoader.stopThread();
        list.setAdapter(null);
        super.onDestroy();
    }
    
    private String[][] realData = null;
    
    /**
     * A single row in the same four-column layout as the parsed data. onItemClick ignores taps
     * while realData is null, so this row never reaches Unity.
     */
    private String[][] placeholderData = {{null, "데이터가 없습니다.", "http://a3.twimg.com/profile_images/670625317/aam-logo-v3-twitter.png" , "1"}};
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// The guard checks realData rather than the adapter, so taps on the placeholder row do
    	// nothing.
    	if(realData != null)
    	{
    		
 			// addFriend sends column 0 of the tapped row as nexon_friendInvite, and inviteList
 			// sends it as nexon_friendInviteConfirm; both show a toast built from column 1. For
 			// example, a tap at position 2 sends realData[2][0]. Any other type, including
 			// friendList, sends nothing.
 			if(type.equalsIgnoreCase("addFriend")){
 				String clickedNexonSNString = realData[position][0];
 				
 				Log.d("kart+", "addFriend position : "+position + " // NexonSN:" + clickedNexonSNString);
 				
 				// UnitySendMessage targets the game object launchNexonBtnScript and calls the
 				// method named in the second argument, passing the id as its string parameter.
 				UnityPlayer.UnitySendMessage("launchNexonBtnScript", "nexon_friendInvite", clickedNexonSNString); //친구 추가 결과 보내기
 				
 	        	Toast.makeText(this, realData[position][1] + "를 친구로 추가하였습니다.", Toast.LENGTH_SHORT).show();
 			}
 			
 			if(type.equalsIgnoreCase("inviteList"))
 			{
 				
 				String clickedNexonSNString = realData[position][0];
 				
 				Log.d("kart+", "inviteList position : "+position + " // NexonSN:" + clickedNexonSNString);
 				
 				UnityPlayer.UnitySendMessage("launchNexonBtnScript", "nexon_friendInviteConfirm", clickedNexonSNString); //친구 추가 결과 보내기
 				
 	        	Toast.makeText(this, realData[position][1] + "를 친구로 추가하였습니다.", Toast.LENGTH_SHORT).show();
 			}
 			
    		
    	}
    }
}
