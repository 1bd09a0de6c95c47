/*
 * Wraps game-center, feature-game and store actions behind one Handler, so callers queue each
 * action as a message code. onCreate must run first to build the instance, which also inflates a
 * hidden overlay into the activity; getInstance returns null before that and after onStop. The
 * public request methods only post codes, and handleMessage turns each code into UI work, mostly
 * through runOnUiThread. Score upload takes several steps: a SUBMIT_SCORE message leads to
 * _submitScore, which shows a progress dialog and starts SubmitScoreTask; its background step
 * calls submitScoreInternal, and onPostExecute reports the outcome and clears the busy flag.
 */
package com.zz.thumbracing.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.featuregames.DoodlemobileFeatureGame;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.flurry.android.FlurryAgent;
import com.zz.thumbracing.R;

public class DoodleHelper extends Handler{
	/**
	 * Message codes dispatched by handleMessage; each public request method sends one of these.
	 */
	private final static int OPEN_LEADER_BOARDS = 1;
	private final static int SHOW_FEATURE_GAMES = 2;
	private final static int HIDE_FEATURE_GAMES = 3;
	private final static int SUBMIT_SCORE = 4;
	private final static int SHOW_FEATURE_SCREEN = 5;
	private final static int HIDE_FEATURE_SCREEN = 6;
	private final static int RATING_GAME=13;
	private final static int GOTO_FEATURE_GAME_MARKET = 14;
	/**
	 * Read in onPostExecute after the task finishes; submit calls leave it alone while an upload
	 * runs.
	 */
	private boolean bShowLeaderboardsAfterSubmit = false;
	/**
	 * True from _submitScore until onPostExecute, so only one upload runs at a time for this
	 * instance.
	 */
	private boolean isSubmitScore = false;
	
	public static final int DIALOG_PROMOTE_DIALOG = 980002;
	
	/**
	 * Created on the first upload and reused afterwards; shown in _submitScore and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog mInitDialog = null;
	private SubmitScoreTask mSubmitScoreTask = null;
	
	private static DoodleHelper _singleInstance = null;
	/**
	 * Static, so the value sent is whatever was set last before the upload started, not the message
	 * argument; submit calls leave it alone while an upload runs.
	 */
	private static long score = 0;
	private Activity activity;
	private View featureGames;
	/**
	 * Last game picked by getNewFeatureGame; GOTO_FEATURE_GAME_MARKET falls back to this app's own
	 * store page while it is null.
	 */
	private DoodlemobileFeatureGame featureGame;
	public static DoodleHelper getInstance(){
		return _singleInstance;
	}
	
	/**
	 * Repeat calls keep the first instance, even with a different activity, until onStop clears
	 * it.
	 */
	public static void onCreate(Activity act){
		if(_singleInstance == null){
			_singleInstance = new DoodleHelper(act);
		}
	}
	 
	/**
	 * After this, getInstance returns null, and the messages still queued are dropped.
	 */
	public static void onStop(){
		if(_singleInstance != null){
			_singleInstance.removeCallbacksAndMessages(null);
			_singleInstance.activity = null;
			_singleInstance.featureGames = null;
			_singleInstance = null;
		}
	}
	
	/**
	 * Adds R.layout.main as a full-screen layer on top of the activity's existing content, kept
	 * GONE until a SHOW_FEATURE_GAMES message makes it visible.
	 */
	private DoodleHelper(Activity act){
		activity = act;
		
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		featureGames = inflater.inflate(R.layout.main, null);
		featureGames.setVisibility(View.GONE);
		act.addContentView(featureGames, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	 
	/**
	 * Picks a fresh game from the factory on every call and replaces featureGame, logging an
	 * appearance only when one was found; the result may be null.
	 */
	public DoodlemobileFeatureGame getNewFeatureGame() {
		featureGame = FeatureGamesFactory.getOneGame(activity);
		if(featureGame!=null){
			DoodleMobileAnaylise.logEvent(16, featureGame.mGameName, "Appear", " main menu", false);
			FlurryAgent.onEvent(featureGame.mGameName+" appear  main menu");
		} 
		return featureGame;  
	}  
	 
	/**
	 * Schedules the feature screen to open 2 s after the call and to be set inactive at 10 s, that
	 * is 8 s after it opens.
	 */
	public void showFeatureScreen(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendEmptyMessageDelayed(SHOW_FEATURE_SCREEN, 2000);
				sendEmptyMessageDelayed(HIDE_FEATURE_SCREEN, 10000);
			}
		});
		
	}
	
	public void openLeaderBoards(){
		sendEmptyMessage(OPEN_LEADER_BOARDS);
	}
	public void gotoFeatureGameMarket(){
		sendEmptyMessage(GOTO_FEATURE_GAME_MARKET);
	}		
	public void showFeatureGame(){
		sendEmptyMessage(SHOW_FEATURE_GAMES);
	}
	public void hideFeatureGame(){
		sendEmptyMessage(HIDE_FEATURE_GAMES);
	}
	
	public void ratingGame(){
		sendEmptyMessage(RATING_GAME);
	}
	
	/**
	 * Returns at once during an upload. A second call made before the first queued message is
	 * handled still queues another SUBMIT_SCORE, which _submitScore drops if that upload is still
	 * running.
	 */
	public void submitScore(int score1){
		if(isSubmitScore)return;
		sendMessage(obtainMessage(SUBMIT_SCORE, score1, 0) );
		bShowLeaderboardsAfterSubmit = false;
		score = score1;
	}
	
	/**
	 * Same path as submitScore, but a successful upload then opens the leaderboards instead of
	 * showing a toast.
	 */
	public void submitScoreAndOpenLeaderBoards(long score2){
		if(isSubmitScore)return;
		sendMessage(obtainMessage(SUBMIT_SCORE, (int)score2, 0) );
		bShowLeaderboardsAfterSubmit = true;
		score = score2;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Runs on the looper of the thread that created the instance; most cases still hop to the
		// activity's UI thread before touching views or starting activities.
		switch(msg.what){
		case OPEN_LEADER_BOARDS:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity,GameCenterActivity.class);
					// A first open goes to the profile screen with request code 100001, later
					// opens go straight to the leaderboard with 100002; the activity receives
					// these codes in its result callback.
					if(GameCenterPrefences.getIsFirstOpen()){
						intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
						activity.startActivityForResult(intent, 100001);
					}else{
						intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
						activity.startActivityForResult(intent, 100002);
					}
		        }
			});
			break;
		case SHOW_FEATURE_GAMES:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					featureGames.setVisibility(View.VISIBLE);
		        }
			});
			break;
		case HIDE_FEATURE_GAMES:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					featureGames.setVisibility(View.GONE);
		        }
			});
			break;
		case RATING_GAME:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					String str = "market://details?id=" + activity.getPackageName();
					intent.setData(Uri.parse(str));
					// startActivity throws when no app handles the market URI, so the failure
					// becomes a toast instead of a crash.
					try{
						activity.startActivity(intent);
					}catch (Exception e) {
						Toast toast = Toast.makeText(activity,
								"Market Not Work", Toast.LENGTH_LONG);
						toast.show();
					}
		        }
			});
			break;		
		case GOTO_FEATURE_GAME_MARKET:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						// With no feature game picked, the click is logged under a fixed game name
						// and opens this app's own store page.
						if(featureGame!=null){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String str = featureGame.mMarketUri;
							intent.setData(Uri.parse(str));
							//LOG
							DoodleMobileAnaylise.logEvent(16, featureGame.mGameName, "Clicks", "main page", false);
							FlurryAgent.onEvent(featureGame.mGameName+" clicks main page");	
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String str = "market://details?id=" + activity.getPackageName();
							intent.setData(Uri.parse(str));
							//LOG
							DoodleMobileAnaylise.logEvent(16, "Ninja Dash", "Clicks", "main page", false);
							FlurryAgent.onEvent("Ninja Dash clicks main page");	 
							activity.startActivity(intent);
						}
					}catch (Exception e) { 
						Toast toast = Toast.makeText(activity,
								"Market Not Work", Toast.LENGTH_LONG); 
						toast.show();
					} 
		        }
			});	
			break;
		case SUBMIT_SCORE:
			// _submitScore creates and shows a ProgressDialog, which must happen on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_submitScore();
				}
			});
			break;
		case SHOW_FEATURE_SCREEN:
			FeatureScreen.SetOnFeatureScreen(activity, 10.0f);
			break;	
		case HIDE_FEATURE_SCREEN:
			FeatureScreen.setInactiveThisTime();
			break;
		}
	}
	
	/**
	 * Second guard against a queued SUBMIT_SCORE arriving while an upload is already running; the
	 * flag is set here on the UI thread and cleared in onPostExecute.
	 */
	private void _submitScore(){
		if(!isSubmitScore)
		{
			isSubmitScore = true;
			if (mInitDialog==null)
			{
				mInitDialog = new ProgressDialog(activity);
				mInitDialog.setMessage("Please wait...");
			}
			mInitDialog.show();
			mSubmitScoreTask = new SubmitScoreTask();
			mSubmitScoreTask.execute();
		}
	}
	/**
	 * Runs on the AsyncTask's background thread. Collapses every result of Client.connect into
	 * three codes: SUCCESS, NETWORK_UNREACHABLE, or ERROR for any other failure.
	 */
	private int submitScoreInternal(){
		int ret;
		SubmitScore submitAPI = new SubmitScore(activity.getBaseContext(), score);
		ret = Client.connect(activity.getBaseContext(), submitAPI);
		if ( ret != APICode.SUCCESS ){
			if ( APICode.NETWORK_UNREACHABLE == ret ){
				return APICode.NETWORK_UNREACHABLE;
			}
			return APICode.ERROR;
		}
		return APICode.SUCCESS;
	}
	
	/**
	 * Inner class, so it reads the outer instance's activity, dialog and flags directly.
	 */
	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {

		@Override
		public void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			return submitScoreInternal();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(activity == null) {
				// onStop came during the upload: there is no screen left to tell.
			} else if(result == APICode.SUCCESS) {
				if(bShowLeaderboardsAfterSubmit){
					// Goes through the static instance, which is this one until onStop.
					_singleInstance.openLeaderBoards();
				}
				else
					Toast.makeText(activity.getBaseContext(), "Submit Score Success.",
						Toast.LENGTH_SHORT).show();
					
			} else if (result == APICode.NETWORK_UNREACHABLE) {
				Toast.makeText(activity.getBaseContext(),
						"Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
			}else { 
				Toast.makeText(activity.getBaseContext(),
								"Submit Score Failed.", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed and the flag cleared on every outcome, including after
			// onStop, so this instance accepts submits again.
			if (mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();
			}
	
			isSubmitScore = false;
		}
	}
	
}
