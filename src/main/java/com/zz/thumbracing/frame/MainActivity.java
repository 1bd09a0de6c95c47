/*
 * Hosts the game screen. onCreate sets up shared data, the GameView, sounds, a hidden ad layout
 * and the accelerometer, and the lifecycle callbacks start and stop analytics sessions and the
 * menu music. Other code posts MSG_ codes to msgHandler, which then shows toasts, opens the store
 * page or toggles the feature and ad layouts. The back key is turned into an event queued on the
 * GameView unless FeatureScreen handles it first.
 */
package com.zz.thumbracing.frame;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.flurry.android.FlurryAgent;
import com.zz.thumbracing.R;
import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.record.RaceReplay;

public class MainActivity extends Activity implements View.OnClickListener
{
		public GameView view = null;

		/**
		 * Codes for msgHandler's what field; each case below handles one of them.
		 */
		public static final int MSG_ON_RECORD_EMPTY_TOAST = 1;
		public static final int MSG_ON_FREEPLAY_TRACK_CHANGE_TOAST = 2;
		public static final int MSG_ON_FREEPLAY_INVALID_TOAST = 3;
		public static final int MSG_ON_RATE = 4;
		public static final int MSG_ON_AD_VISIBLE = 5;
		public static final int MSG_ON_AD_GONE = 6;
		public static final int MSG_SHOW_LAYOUT = 9;
		public static final int MSG_HIDE_LAYOUT = 10;
		private SensorManager mSensorMgr;
		private Sensor mSensor;
		private View adView = null;
		

		/**
		 * Delivers accelerometer readings at game rate; this works only after onCreate has set the
		 * sensor fields.
		 */
		public void registerSensorListener(SensorEventListener lsn)
		{
			mSensorMgr.registerListener(lsn, mSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}

		/**
		 * Unregisters the listener from every sensor it was registered for.
		 */
		public void unRegisterSensorListener(SensorEventListener lsn)
		{
			mSensorMgr.unregisterListener(lsn);
		}
		/**
		 * Created with the activity, so messages posted from other threads are handled on the
		 * activity's thread, where views may be touched.
		 */
		public Handler msgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{				
				switch (msg.what)
				{
					case MSG_SHOW_LAYOUT:
					{
						findViewById(R.id.featureview_layout).setVisibility(View.VISIBLE);
					}
					break;
					
					case MSG_HIDE_LAYOUT:
					{
						findViewById(R.id.featureview_layout).setVisibility(View.GONE);
					}
						break;

					case MSG_ON_RECORD_EMPTY_TOAST:
					{
						Toast.makeText(MainActivity.this, "You should finish time challenge race.", Toast.LENGTH_SHORT).show();
					}
						break;
					case MSG_ON_FREEPLAY_TRACK_CHANGE_TOAST:
					{
						Toast.makeText(MainActivity.this, "Track Changed. ", Toast.LENGTH_SHORT).show();
					}
						break;
					case MSG_ON_FREEPLAY_INVALID_TOAST:
					{
						Toast.makeText(MainActivity.this, "You should play career mode first.", Toast.LENGTH_SHORT).show();
					}
						break;
					case MSG_ON_RATE:
					{
						rateApp();
					}
						break;
					case MSG_ON_AD_VISIBLE:
					{
						if(adView != null && adView.getVisibility() != View.VISIBLE)
							adView.setVisibility(View.VISIBLE);
					}
						break;
					case MSG_ON_AD_GONE:
					{
						if(adView != null && adView.getVisibility() != View.GONE)
							adView.setVisibility(View.GONE);
					}
						break;
					default:
						break;
				}
			}
		};
		
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			// The feature layout starts hidden until MSG_SHOW_LAYOUT arrives.
			findViewById(R.id.featureview_layout).setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			DoodleMobileSettings.getInstance(this);
			DoodleMobileAnaylise.onCreate(this);
	     
			setVolumeControlStream (AudioManager.STREAM_MUSIC);

			// Shared data is set up before fixUpdateBug reads its stored flag.
			PublicDataMgr.init(this);
			
			view = (GameView)findViewById(R.id.gameview);
			view.initView(this);
			view.setVisibility(View.VISIBLE);
			view.requestFocus();
			
			initSounds();
			
			setupAdmob();
			
			mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			// Runs RaceReplay's track-0 reverse routine at most once, guarded by a stored flag.
			fixUpdateBug();
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
			DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			// Menu music starts on each start if it is enabled, and onStop pauses it.
			if(PublicDataMgr.Info.isMusicOn)  AudioController.playMusic("sounds/music_ui.ogg", true);
			if(PublicDataMgr.Info.isSoundOn) view.stopSounds();
		}

		@Override
	    protected void onStop() {
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	        DoodleMobile.onEndSession(this);
	        DoodleMobileAnaylise.onStop(this);
			if(PublicDataMgr.Info.isMusicOn)  AudioController.pauseMusic();
	    }
		
	    @Override
	    public void onResume() {
	        super.onResume();
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	    }
	    
	    
		@Override
		public void onDestroy()
		{
			super.onDestroy();

			// Bitmaps and native parameters are released when the activity is destroyed.
			PublicDataMgr.Bmps.clearAllBmps();
			JNIProxy.deleteParamsJNI();
		}

	    @Override
	    public void onWindowFocusChanged(boolean hasFocus)
	    {
	        super.onWindowFocusChanged(hasFocus);
	        view.onWindowFocusChanged(hasFocus);
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	boolean ret;
	    	// FeatureScreen gets the first chance to consume any key.
	    	if (FeatureScreen.onKeyDown(keyCode, event))
	    		ret = true;
	    	else
	    	{
	    		switch (keyCode)
	    		{
	    		case KeyEvent.KEYCODE_BACK:
	    			{
	    				// Back is always consumed and queued for the game loop as a default Event,
	    				// so the system never finishes the activity on it.
	    				view.eventQue.add(new GameView.Event());
	    				ret = true;
	    			}
	    			break;
	    		default:
	    			ret = super.onKeyDown(keyCode, event);
	    			break;
	    		}
	    	}
    		return ret;
	    }
	    
	    @Override
	    public void onClick(View view)
	    {
	    }
	    
		public void rateApp(){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Store details page for this app's own package name.
			String referrer = "market://details?id=" + getPackageName();
			intent.setData(Uri.parse(referrer));
			// If no installed app can handle the intent, startActivity throws and a toast is shown
			// instead.
			try{
				startActivity(intent);
			} catch(Exception e){
				 Toast toast = Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG);
                 toast.show();
			}
		}
	    
	    private void initSounds(){
        	setVolumeControlStream (AudioManager.STREAM_MUSIC);
        	String[] raw = 
        	{
        		"button.ogg",
        		"cheer.ogg",
        		"collision.ogg",
        		"countdown.ogg",
        		"engine.ogg",
        		"oops.ogg",
        		"pass.ogg",
        		"speedup_start.ogg",
        		"speedup_during.ogg",
        		"tire_short.ogg",
        		"tire_long.ogg",
        	};

        	// sound ids, in the same order as the file names above
        	int[] id = 
        	{
        		0, 8, 
        		1, 2, 
        		10, 9, 
        		3, 6, 
        		7, 4, 
        		5,
        	};
        	
        	// Ids and file names are passed as parallel arrays; the eleven ids cover 0-10 once
        	// each.
        	new AudioController(this).loadSounds(id, raw);
	    }
	    
	    private void setupAdmob(){
			adView = getLayoutInflater().inflate(R.layout.admob, null);
			// The ad layout is added over the whole content as a second view and stays gone until
			// MSG_ON_AD_VISIBLE.
			addContentView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			adView.setVisibility(View.GONE);
		}
	    
	    private void fixUpdateBug(){
	    	// Once the routine has run, the flag is stored as 1, so later launches skip it.
	    	if(PublicDataMgr.Info.fixedReverseTrack0 != 1){
	    		RaceReplay.fixUpdateTrack0ReverseBug(this);
	    		PublicDataMgr.Info.fixedReverseTrack0 = 1;
	    		PublicDataMgr.Info.storeFixUpdateBug();
	    	}
	    }
}
