/*
 * Keeps one current menu screen and forwards drawing, touches, the back key and pause and resume
 * to it. Navigation works by replacing currView with a new screen object. The only timed path is
 * the start: a LoadingView is shown, onDraw asks the FeatureScreen for display after 2 s and swaps
 * in MainView after 5 s, and both steps run once. Button and BmpDrawable are shared helpers for
 * hit-testing and placing bitmaps. BmpDrawable writes into the shared Rect and Paint in
 * PublicDataMgr.Utility, so draw calls that use them must not interleave.
 */
package com.zz.thumbracing.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;

public class UIView {
	private MainActivity main = null;
	/**
	 * Every inner view assigns this to switch screens; the next onDraw or touch then goes to the
	 * new object.
	 */
	private BaseView currView = null;
	/**
	 * Kept outside the screens so MainView can draw it and send touches to it while it is open.
	 */
	private ExitDialogView exitView = null;
	
	public final static long LOAD_TIME = 5000;
	public final static long SHOW_FEATURE_SCREEN_TIME =2000;
	/**
	 * Set once in the constructor and never cleared, so the timed checks in onDraw are always
	 * evaluated; the two flags below make each timed action fire once.
	 */
	long startTime = 0;
	boolean showFeatureScreen = false;
	boolean changeToMainView = false;
	
	public UIView(MainActivity m)
	{
		main = m;
		currView = new LoadingView();
		exitView = new ExitDialogView(m, true);
		
		startTime = System.currentTimeMillis();
	}
	
	//初始化界面
	public void initCurrView(){
		// Among the screens here, only ChooseLevelView does work in init (it resets its level
		// progress); the rest are empty.
		currView.init();
	}
	
	public void pause(){
		currView.pause();
	}
	
	public void resume(){
		currView.resume();
	}
	
	/**
	 * 按下后退键
	 * @return 是否已处理
	 */
	public boolean onBackKeyDown(){
		// The click sound plays on every back press, even when the current view then reports it as
		// not handled.
		if (PublicDataMgr.Info.isSoundOn) {
			AudioController.playSound(0, false);
		}
		// LoadingView always returns false; MainView returns true only while the control chooser
		// is open.
		return currView.onBackKeyDown();
	}
	
	public void onDraw(Canvas canvas){
		if (startTime != 0) {
			if (!showFeatureScreen && System.currentTimeMillis() - startTime > SHOW_FEATURE_SCREEN_TIME) {
				showFeatureScreen = true;
				// Posted with runOnUiThread so the FeatureScreen call runs on the activity's UI
				// thread, whatever thread calls onDraw.
				main.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						FeatureScreen.SetOnFeatureScreen(main, 10.0f);						
					}
				});				
			}
			
			if (!changeToMainView && System.currentTimeMillis() - startTime > LOAD_TIME) {
				changeToMainView = true;
				main.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						FeatureScreen.setInactiveThisTime();					
					}
				});	
				// Because changeToMainView stays true, this swap happens once. Later screen
				// changes made by buttons are never overwritten by it.
				currView = new MainView();
				// The swap frame draws nothing; the new MainView is drawn from the next frame on.
				return;
			}
		}
		// Unchecked exceptions from a screen's draw are printed and swallowed, so one bad frame
		// does not end drawing. The second catch covers every RuntimeException other than
		// NullPointerException.
		try{
			currView.onDraw(canvas);
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
		currView.onTouchEvent(event);
		// Every touch is reported as consumed, whether or not the screen used it.
		return true;
	}

	public void initFreeplayNewTrackView() {
		currView = new FreePlayView(true);
	}
	
	public void initChooseMapLevelView(){
		// Resets level progress before showing the screen. MainView creates its ChooseLevelView
		// without this call.
		ChooseLevelView lv = new ChooseLevelView();
		lv.resetMapLevel();
		currView = lv;
	}
	
	public void showExitDialog() {
		exitView.open();
	}
	
	/**
	 * Contract each screen implements. BMP_BACKGROUND_POS is the origin at which every full-screen
	 * background bitmap is drawn.
	 */
	private abstract class BaseView {
		public final Point BMP_BACKGROUND_POS = new Point(0, 0);
		
		public abstract void init();
		public abstract void pause();
		public abstract void resume();
		public abstract boolean onBackKeyDown();
		public abstract void onDraw(Canvas canvas);
		public abstract void onTouchEvent(MotionEvent event);
	}
	
	private class LoadingView extends BaseView {
		private static final float LOAD_TIME_SEC = 5f; //加载的时间长短
		
		private static final int CAR_SIZE = 3;
		private static final int CAR_POS_SPACE_EDGE = 5;
		private static final int CAR_HEIGHT = 52;
		private static final int CAR_WIDTH = 26;
		private static final int LOAD_TEXT_RIGHT_SPACE = 22; //距离右侧屏幕边缘的距离
		private static final int LOAD_TEXT_BOTTOM_SPACE = 13; //距离下方屏幕边缘的距离
		private static final int LOAD_TEXT_HEIGHT = 44;
		private static final int LOAD_TEXT_WIDTH = 245;
		private static final int LOGO_WIDTH = 319;
		private static final int LOGO_HEIGHT = 168;
		
		
		/**
		 * Computed once in the constructor, so a later change to screen size or scale is not
		 * picked up.
		 */
		private Point loadTextPos = new Point();
		private Point logoPos = new Point();
		
		public LoadingView()
		{
			initLoadText();
		}
		
		@Override
		public void init() {}
		
		@Override
		public void pause() {}
		@Override
		public void resume() {}	
			
		@Override
		public boolean onBackKeyDown() {
			return false;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			canvas.save();
			canvas.setDrawFilter(PublicDataMgr.Utility.fastDF);
			// Positions are in design units; scaling the canvas by the uniform scale maps them
			// back to pixels, and restore undoes the scale for the next drawer.
			canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
			//先画黑色背景
			canvas.drawRGB(0, 0, 0);
			//画读取文本
			canvas.drawBitmap(PublicDataMgr.Bmps.ui_text_loading.getBmp(), loadTextPos.x, loadTextPos.y, null);
			//画logo
			canvas.drawBitmap(PublicDataMgr.Bmps.ui_title.getBmp(), logoPos.x, logoPos.y, null);
			canvas.restore();
		}
	
		@Override
		public void onTouchEvent(MotionEvent event) {}
		
		private void initLoadText()
		{
			// Screen size divided by scale gives the design-space size. Example: screenWidth 1600
			// and scale 2 give width 800, so the text x is 800-245-22=533 and the logo x is
			// (800-319)*0.5=240.5, truncated to 240.
			float width = PublicDataMgr.Info.screenWidth / PublicDataMgr.Info.scale;
			float height = PublicDataMgr.Info.screenHeight / PublicDataMgr.Info.scale;
			
			loadTextPos.x = (int)(width - LOAD_TEXT_WIDTH - LOAD_TEXT_RIGHT_SPACE);
			loadTextPos.y =	(int)(height - LOAD_TEXT_HEIGHT - LOAD_TEXT_BOTTOM_SPACE);
			
			logoPos.x = (int)((width - LOGO_WIDTH) * 0.5f);
			// With height 480, the logo y is (480-168)*0.5=156 and the text y is 480-44-13=423.
			logoPos.y = (int)((height - LOGO_HEIGHT) * 0.5f);
		}
	}
	
	private class MainView extends BaseView {
		
		/**
		 * Top-left of the title bitmap. The title-light offsets in the array below are relative to
		 * this point.
		 */
		public final Point BMP_TITLE_POS = new Point(440, 30);
		/**
		 * The array has 82 entries: the 17x17 light size, then 40 x,y pairs. Pair i (i from 1 to
		 * 40) is at elements 2i and 2i+1.
		 */
		public final int[] bmp_title_light_pos = new int[]{ //前两个为灯光的宽和高，其后为各灯的 X, Y 坐标
		17, 17, 133, -2, 146, -3, 157, -3, 170, -2, 183,
		0, 195, 4, 205, 9, 219, 10, 231, 11, 245, 11,
		257, 13, 270, 18, 279, 28, 285, 41, 289, 52,
		264, 112, 255, 119, 242, 124, 227, 125, 213,
		123, 200, 117, 165, 114, 154, 116, 141, 119,
		127, 121, 115, 123, 104, 125, 99, 136, 91, 145,
		79, 151, 68, 152, 56, 149, 46, 146, 36, 139, 29,
		131, 13, 85, 14, 73, 16, 60, 20, 47, 26, 37};
		public final Point BMP_CUP_LIGHT_POS = new Point(25,140);
		public final Point BMP_CUP_POS = new Point(28, 144);
		public final Point BMP_WHEEL_POS = new Point(667, 254);
		public final Point BTN_CHAMPIONSHIP_POS = new Point(240, 289);
		public final Point BTN_FREEPLAY_POS = new Point(224, 42);
		public final Point BTN_SETTING_POS = new Point(567, 203);
		public final Point BTN_HISTORY_POS = new Point(5, 221);
		public final Point BTN_RATE_POS = new Point(5, 405);
		public final static int BTN_CHAMPIONSHIP_WIDTH = 268; //巡回赛按钮的宽度
		public final static int BTN_CHAMPIONSHIP_HEIGHT = 109; //巡回赛按钮的高度
		
		/**
		 * Each region is left, top, right, bottom in background design coordinates, the same space
		 * onTouchEvent converts raw touches into.
		 */
		public final int[] btn_championship_region = new int[]{230, 280, 530, 420}; //巡洄赛按钮的响应区域，注意应设为大于巡回赛按钮的实际区域
		public final int[] btn_freeplay_region = new int[]{220, 20, 450, 140};
		public final int[] btn_settings_region = new int[]{565, 180, 800, 300};
		public final int[] btn_history_region = new int[]{0, 140, 220, 320};
		public final int[] btn_rate_region = new int[]{0, 400, 95, 480};
		
		private static final int MAX_ALPHA = 255;
		private static final int MIN_ALPHA = 64;
		private static final long LIGHT_DURING_TIME_0 = 100; //灯光亮起的时间
		private static final long LIGHT_DURING_TIME_1 = 120; //灯光亮起的时间
		private static final long CUP_LIGHT_DURING_TIME = 40;
		private static final long CUP_LIGHT_ROTATE_DEGREE = 15;

		private BmpDrawable bmp_title = null;
		private BmpDrawable bmp_title_light = null;
		private BmpDrawable bmp_cupLight = null;
		private BmpDrawable bmp_cup_black = null;
		private BmpDrawable bmp_wheel_black = null;
		
		private Button btn_championship = null;
		private Button btn_freeplay = null;
		private Button btn_setting = null;
		private Button btn_history = null;
		private Button btn_rate = null;
		/**
		 * Advanced once per drawn frame and kept in 0..3 to pick a frame of the rate button
		 * animation.
		 */
		private int rateIndex = 0;
		
		/**
		 * The two lights use periods of 100 ms and 120 ms, so they step at different rates and
		 * separate over time.
		 */
		private TitleLight titleLight0 = new TitleLight(LIGHT_DURING_TIME_0);
		private TitleLight titleLight1 = new TitleLight(LIGHT_DURING_TIME_1);
		
		private boolean cupLightOn = true;
		private long lastCupLightTime = 0;
		private float cupLightRotate = 0;
		
		/**
		 * Pulse state for the cup light: alpha moves by alphaOffset each draw and bounces between
		 * MIN_ALPHA and MAX_ALPHA.
		 */
		private int alpha = MIN_ALPHA;
		private static final int ALPHA_UNIT = 7;
		private int alphaOffset = ALPHA_UNIT; //递进速率
		private ChooseControlType chooseCtlView;
		
		public MainView(){
			bmp_title = new BmpDrawable(Bmps.ui_title, BMP_TITLE_POS);
			bmp_title_light = new BmpDrawable(Bmps.ui_title_light);
			bmp_cupLight = new BmpDrawable(Bmps.ui_cup_light, BMP_CUP_LIGHT_POS);
			bmp_cup_black = new BmpDrawable(Bmps.ui_cup, BMP_CUP_POS);
			bmp_wheel_black = new BmpDrawable(Bmps.ui_wheel, BMP_WHEEL_POS);
			
			BmpDrawable original = new BmpDrawable(Bmps.ui_btn_championship, BTN_CHAMPIONSHIP_POS);
			BmpDrawable pressed = new BmpDrawable(Bmps.ui_btn_championship_press, BTN_CHAMPIONSHIP_POS);
			// The last argument is false, so draw shows either the pressed bitmap or the original,
			// never both.
			btn_championship = new UIView.Button(original, pressed, btn_championship_region, false);
			
			original = new BmpDrawable(Bmps.ui_btn_freeplay, BTN_FREEPLAY_POS);
			pressed = new BmpDrawable(Bmps.ui_btn_freeplay_press, BTN_FREEPLAY_POS);
			btn_freeplay = new UIView.Button(original, pressed, btn_freeplay_region, false);
			
			original = new BmpDrawable(Bmps.ui_btn_settings, BTN_SETTING_POS);
			pressed = new BmpDrawable(Bmps.ui_btn_settings_press, BTN_SETTING_POS);
			btn_setting = new UIView.Button(original, pressed, btn_settings_region, false);
			
			original = new BmpDrawable(Bmps.ui_btn_history, BTN_HISTORY_POS);
			pressed = new BmpDrawable(Bmps.ui_btn_history_press, BTN_HISTORY_POS);
			btn_history = new UIView.Button(original, pressed, btn_history_region, false);
			
			// The rate button reuses the history bitmaps, but onDraw never calls btn_rate.draw;
			// only its region and pressed state are used.
			btn_rate = new UIView.Button(original, pressed, btn_rate_region, false);
			
			chooseCtlView = new ChooseControlType();
		}
		
		@Override
		public void init() {}
		
		@Override
		public void pause() {}
		@Override
		public void resume() {}
		
		@Override
		public boolean onBackKeyDown() {
			boolean isDone = false;
			if (chooseCtlView.isOpen()) {
				int state = chooseCtlView.onBack();
				if (state == 0) {
					chooseCtlView.close();
				}
				isDone = true;
			}
			
			return isDone;
		}
	
		/**
		 * There are three exclusive modes: exit dialog, control chooser, or the menu itself. The
		 * background is stretched with scaleWidth/scaleHeight, while overlays use the uniform
		 * scale. The menu is drawn entirely in the stretched space, which matches the touch
		 * conversion.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			//画主界面			
			if (UIView.this.exitView.isOpen()) {
				canvas.save();
				canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
				canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
				canvas.restore();
				canvas.save();
				canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
				UIView.this.exitView.onDraw(canvas);
				canvas.restore();
			} else if (chooseCtlView.isOpen()) {
				canvas.save();
				canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
				canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
				canvas.restore();
				canvas.save();
				canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
				chooseCtlView.onDraw(canvas);
				canvas.restore();
			} else {				
				canvas.save();
				canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
				//背景
				if (!btn_freeplay.isPressed()) {
					canvas.drawBitmap(Bmps.ui_bg_light.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
				} else {
					canvas.drawBitmap(Bmps.ui_bg_dark.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
				}
				
				bmp_title.draw(canvas);
				
				//跑马灯等
				if(!btn_championship.isPressed()){
					drawTitleLight(canvas);
				}
				
				bmp_cup_black.draw(canvas);
				
				if (btn_setting.isPressed()) {
					bmp_wheel_black.draw(canvas);
				}
				
				// The result flips every 500 ms, so the championship button pulses at 1.05x about
				// its horizontal centre on its bottom edge.
				boolean deltaScale = (System.currentTimeMillis()/500) % 2 == 0;
				
				if (deltaScale) {
					canvas.save();
					// The pivot is the bottom-centre of the button: x 240+268/2=374, y
					// 289+109=398.
					canvas.scale(1.05f, 1.05f, BTN_CHAMPIONSHIP_POS.x + BTN_CHAMPIONSHIP_WIDTH / 2, BTN_CHAMPIONSHIP_POS.y + BTN_CHAMPIONSHIP_HEIGHT);
				}
				btn_championship.draw(canvas);
				if (deltaScale)
				{
					canvas.restore();
				}
				
				// When levelProcessLower is below 4, the plain freeplay bitmap is drawn so the
				// button never shows as pressed. The touch path shows a toast instead of opening the
				// view.
				if (PublicDataMgr.Info.levelProcessLower < 4) {
					canvas.drawBitmap(Bmps.ui_btn_freeplay.getBmp(), BTN_FREEPLAY_POS.x, BTN_FREEPLAY_POS.y, null);
				} else {
					btn_freeplay.draw(canvas);
				}
				
				btn_setting.draw(canvas);
				
				if (PublicDataMgr.Info.levelProcessLower == 0) {
					canvas.drawBitmap(Bmps.ui_btn_history.getBmp(), BTN_HISTORY_POS.x, BTN_HISTORY_POS.y, null);
				} else {
					btn_history.draw(canvas);
				}
				
				// The index runs 1, 2, 3, 0, 1, and so on, one step per frame, so the animation
				// speed follows the frame rate. Null frames are skipped.
				rateIndex++;
				if (rateIndex == 4) {
					rateIndex = 0;
				}
				if (PublicDataMgr.Bmps.ui_btn_rate[rateIndex].getBmp() != null) {
					canvas.drawBitmap(PublicDataMgr.Bmps.ui_btn_rate[rateIndex].getBmp(), BTN_RATE_POS.x, BTN_RATE_POS.y, null);					
				}
				
				canvas.restore();
			}
		}
	
		/**
		 * While a dialog or the chooser is open, all touches go to it. Chooser result 0 closes it.
		 * Result 1 starts a race at level 0 with levelProcessLower, closes the chooser and stores
		 * the control setting.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (UIView.this.exitView.isOpen()) {
				UIView.this.exitView.onTouchEvent(event);
			} else if (chooseCtlView.isOpen()) {
				int state = chooseCtlView.onTouchEvent(event);
				if (state == 0) {
					chooseCtlView.close();
				} else if (state == 1){
					//前往pk模式
					main.view.mapDataDef.initFromLevel(0, PublicDataMgr.Info.levelProcessLower, false);
					main.view.racingView.openView();
					chooseCtlView.close();
					PublicDataMgr.Info.storeRacingControlSetting();
				}
			} else {
				// Raw screen pixels are divided by the stretch factors into background
				// coordinates. Example: with scaleWidth 2, raw x 600 becomes 300, which falls
				// inside the championship region 230..530.
				int xFixed = (int)(event.getRawX() / PublicDataMgr.Info.scaleWidth);
				int yFixed = (int)(event.getRawY() / PublicDataMgr.Info.scaleHeight);
				
				// ACTION_MASK removes the pointer-index bits. Secondary-pointer actions match no
				// case and are ignored.
				switch(event.getAction() & MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN: //手指按住
					btn_championship.onTouchDown(xFixed, yFixed);
					btn_freeplay.onTouchDown(xFixed, yFixed);
					btn_setting.onTouchDown(xFixed, yFixed);
					btn_history.onTouchDown(xFixed, yFixed);
					btn_rate.onTouchDown(xFixed, yFixed);
					break;
				case MotionEvent.ACTION_UP: //手指放开
					// The else-if chain stops at the first button whose onTouchUp returns true.
					// The regions do not overlap, so at most one could match anyway.
					if(btn_championship.onTouchUp(xFixed, yFixed)){
						// Below progress 4, the first run opens the control chooser. Later runs
						// start the race directly with the final flag set to true. From progress 4
						// on, the level map is opened without resetMapLevel.
						if (PublicDataMgr.Info.levelProcessLower < 4) { //PK赛模式
							if (PublicDataMgr.Info.runTimes == 0) {
								chooseCtlView.open();
							} else {
								main.view.mapDataDef.initFromLevel(0, PublicDataMgr.Info.levelProcessLower, true);
								main.view.racingView.openView();
							}							
						} else {
							currView = new ChooseLevelView();
						}
					} else if(btn_freeplay.onTouchUp(xFixed, yFixed)) {
						if (PublicDataMgr.Info.levelProcessLower < 4) {
							main.msgHandler.sendEmptyMessage(MainActivity.MSG_ON_FREEPLAY_INVALID_TOAST);
						} else {
							currView = new FreePlayView(false);
						}						
					} else if (btn_setting.onTouchUp(xFixed, yFixed)) {
						currView = new OptionView();
					} else if (btn_history.onTouchUp(xFixed, yFixed)) {
						if (PublicDataMgr.Info.levelProcessLower == 0) {
							main.msgHandler.sendEmptyMessage(MainActivity.MSG_ON_RECORD_EMPTY_TOAST);
						} else {
							LeaderBoardScroll scroll = new LeaderBoardScroll(main);
							currView = new LeaderBoardView(scroll);
						}
					} else if (btn_rate.onTouchUp(xFixed, yFixed)) {
						main.msgHandler.sendEmptyMessage(MainActivity.MSG_ON_RATE);
					}
					break;
				case MotionEvent.ACTION_MOVE:	//手指移动
					btn_championship.onTouchMove(xFixed, yFixed);
					btn_freeplay.onTouchMove(xFixed, yFixed);
					btn_setting.onTouchMove(xFixed, yFixed);
					btn_history.onTouchMove(xFixed, yFixed);
					btn_rate.onTouchMove(xFixed, yFixed);
					break;
				}
			}
		}
		
		/** 画跑马灯 */
		private void drawTitleLight(Canvas canvas)
		{
			// Each frame advances both lights by their own timers and draws the 17x17 light image
			// at each light's current offset.
			long currTime = System.currentTimeMillis();
			titleLight0.update(currTime);
			titleLight1.update(currTime);
			
			// These are shared scratch Rects in PublicDataMgr.Utility; they are rewritten here for
			// every draw, so nothing may keep them between calls.
			Rect rSrc = PublicDataMgr.Utility.rSrc;
			Rect rDst = PublicDataMgr.Utility.rDst;
			rSrc.top = 0;
			rSrc.left = 0;
			rSrc.right = bmp_title_light_pos[0];
			rSrc.bottom = bmp_title_light_pos[1];
			
			int index = (titleLight0.titleLightIndex << 1);
			// Example: index 1 reads elements 2 and 3 (133, -2), giving a dst of left 573, top 28,
			// right 590, bottom 45.
			rDst.left = BMP_TITLE_POS.x + bmp_title_light_pos[index];
			rDst.right = BMP_TITLE_POS.x + bmp_title_light_pos[index ]+ bmp_title_light_pos[0];
			rDst.top = BMP_TITLE_POS.y + bmp_title_light_pos[index + 1];
			rDst.bottom = BMP_TITLE_POS.y + bmp_title_light_pos[index+  1] + bmp_title_light_pos[1];
			canvas.drawBitmap(bmp_title_light.bmpRes.getBmp(), rSrc, rDst, null);
			
			index = (titleLight1.titleLightIndex << 1);
			rDst.left = BMP_TITLE_POS.x + bmp_title_light_pos[index];
			rDst.right = BMP_TITLE_POS.x + bmp_title_light_pos[index ]+ bmp_title_light_pos[0];
			rDst.top = BMP_TITLE_POS.y + bmp_title_light_pos[index + 1];
			rDst.bottom = BMP_TITLE_POS.y + bmp_title_light_pos[index+  1] + bmp_title_light_pos[1];
			canvas.drawBitmap(bmp_title_light.bmpRes.getBmp(), rSrc, rDst, null);
			
		}
		
		/**
		 * Each call rotates the glow a further 15 degrees about the bitmap centre and moves alpha
		 * by 7. Example: 253+7=260 is clamped to 255 and the step becomes -7; on the way down, a
		 * value below 64 is clamped to 64 and the step becomes +7.
		 */
		private void drawCupLight(Canvas canvas) {	
			if (cupLightOn) {
				canvas.save();
				canvas.rotate(cupLightRotate, bmp_cupLight.getCenterX(), bmp_cupLight.getCenterY());
				cupLightRotate += CUP_LIGHT_ROTATE_DEGREE;
				
				alpha += alphaOffset;
				if (alpha > MAX_ALPHA) {
					alphaOffset = -ALPHA_UNIT;
					alpha = MAX_ALPHA;
				} else if(alpha < MIN_ALPHA) {
					alphaOffset = ALPHA_UNIT;
					alpha = MIN_ALPHA;
				} 
				bmp_cupLight.draw(canvas, alpha);
				canvas.restore();
			}
		}
		
		private class TitleLight {
			/**
			 * Starts at 1 because pair 0 in the array holds the light size, not a position.
			 */
			public int titleLightIndex = 1;
			private long lastLightTime = 0;
			private long lightDuringTime = 0;
			
			public TitleLight(long during) {
				lightDuringTime = during;
			}
			
			/**
			 * The first call only records the time. After that, the light advances at most one
			 * step per call once more than lightDuringTime ms have passed, so slow frames never
			 * skip positions. Reaching index 41 (82/2) wraps it back to 1.
			 */
			public void update(long currTime) {
				if (lastLightTime == 0) {
					lastLightTime = currTime;
				} else {
					long cost = currTime - lastLightTime;
					if (cost > lightDuringTime) {
						lastLightTime = currTime;
						titleLightIndex++;
						if ((titleLightIndex << 1) == bmp_title_light_pos.length) {
							titleLightIndex = 1;
						}
					}
				}
			}
		}
	}
	
	public class OptionView extends BaseView {
		private SettingTabView tab = new SettingTabView(main);
		
		public OptionView()
		{
		}

		@Override
		public void init() {}
		@Override
		public void pause() {}
		@Override
		public void resume() {}

		@Override
		public boolean onBackKeyDown() {
			// A new MainView is created, so the lights, the chooser and every button state start
			// fresh.
			currView = new MainView();
			return true;
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
			canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
			canvas.restore();
			
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
			tab.onDraw(canvas);
			canvas.restore();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			tab.onTouchEvent(event);
		}
	}

	/** 用于显示排行榜的界面 */
	public class LeaderBoardView extends BaseView {
		/**
		 * Unlike the other overlays, the scroll is drawn without the uniform scale, in raw canvas
		 * coordinates.
		 */
		private LeaderBoardScroll scroll;
		
		public LeaderBoardView(LeaderBoardScroll s) {
			scroll = s;
		}
		
		@Override
		public void init() {}
		@Override
		public void pause() {
			scroll.pause();
		}
		@Override
		public void resume() {
			scroll.resume();
		}

		@Override
		public boolean onBackKeyDown() {
			// The scroll gets the back key first; only when it reports false does the screen
			// return to a new MainView. The key is always consumed.
			if (!scroll.onBackKeyDown()) {
				currView = new MainView();
			}
			return true;
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.setDrawFilter(PublicDataMgr.Utility.fastDF);
			//画背景
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
			canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
			canvas.restore();
			//画滚列表
			scroll.onDraw(canvas);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			scroll.onTouchEvent(event);
		}		
	}
	
	private class FreePlayView extends BaseView {
		private FreeplaySetting setting;
		
		public FreePlayView(boolean disNewTrack)	{
			// The flag is passed through unchanged; MainView passes false and
			// initFreeplayNewTrackView passes true.
			setting = new FreeplaySetting(main, disNewTrack);
		}
		
		@Override
		public void init() {}
		@Override
		public void pause() {}
		@Override
		public void resume() {}
		
		@Override
		public boolean onBackKeyDown() {
			// Same pattern as the leaderboard: back leaves only when the settings panel does not
			// handle it.
			if (!setting.onBackKeyDown()) {
				currView = new MainView();
			}
			return true;
		}

		@Override
		public void onDraw(Canvas canvas) {
			//画背景
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
			canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
			canvas.restore();
			
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
			setting.onDraw(canvas);
			canvas.restore();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			setting.onTouchEvent(event);
		}
		
		
	}
	
	private class ChooseMapView extends BaseView {
		private ChooseMapScroll scroll;
		
		public ChooseMapView(int level,int choose)
		{
			scroll = new ChooseMapScroll(main.view, level, choose);
		}
		
		@Override
		public void init() {}
		@Override
		public void pause() {}

		@Override
		public void resume() {}

		@Override
		public boolean onBackKeyDown() {
			// Returns to a fresh ChooseLevelView; init and resetMapLevel are not called on it
			// here.
			currView = new ChooseLevelView();
			return true;			
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
			canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
			canvas.restore();
			
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
			scroll.onDraw(canvas);
			canvas.restore();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			scroll.onTouchEvent(event);
		}		
	}
	
	private class ChooseLevelView extends BaseView {
		private ChooseLevelMap map = new ChooseLevelMap(main);
				
		public ChooseLevelView()
		{}

		@Override
		public void init() {
			map.resetLevelProcess();			
		}
		
		@Override
		public void pause() { }
		@Override
		public void resume() { }

		@Override
		public boolean onBackKeyDown() {
			// Here the sense is reversed from the other screens: a true result from the map means
			// leave to MainView.
			if (map.onBackKeyDown()) {
				currView = new MainView();
			}
			return true;
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scaleWidth, PublicDataMgr.Info.scaleHeight);
			canvas.drawBitmap(Bmps.ui_bgComposed.getBmp(), BMP_BACKGROUND_POS.x, BMP_BACKGROUND_POS.y, null);
			canvas.restore();
			
			canvas.save();
			canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
			map.onDraw(canvas);
			canvas.restore();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// -1 means the touch chose no level.
			int level = map.onTouchEvent(event);
			if (level != -1) {
				// With progress 36 on either route, levels 5 and 8 always open at track 0.
				if ((PublicDataMgr.Info.levelProcessUpper == 36 && level == 5) 
					|| (PublicDataMgr.Info.levelProcessLower == 36 && level == 8)) {
					currView = new ChooseMapView(level, 0);
				} else {
					// 判断是否选择的是上部赛道或者下部赛道传入对应的trackId
					if((level == PublicDataMgr.Info.levelProcessUpper / 4)
							|| (level == PublicDataMgr.Info.levelProcessLower / 4)) {
						// If the chosen level holds the current progress (progress / 4), the map
						// opens at track progress % 4. Levels 2..5 read upper progress, others
						// lower. Example: upper progress 13 gives level 3, and tapping level 3
						// gives trackID 13 % 4 = 1.
						int t = level >= 2 && level <= 5 ? PublicDataMgr.Info.levelProcessUpper : PublicDataMgr.Info.levelProcessLower;				
						int trackID = t % 4;
						currView = new ChooseMapView(level, trackID);
					} else {
						currView = new ChooseMapView(level, 0);
					}
				}
			}
		}
		
		public void resetMapLevel()
		{
			map.resetLevelProcess();
		}
	}

	/**
	 * Press cycle: a down inside marks the button pressed and plays the click; a down outside
	 * clears it. A move outside clears it, and moving back in does not press it again. An up
	 * inside while pressed returns true once and clears the state.
	 */
	public static class Button {
		private BmpDrawable original = null;
		private BmpDrawable pressed = null;
		public Rect region = new Rect();
		private boolean isPressed = false;
		private boolean isComposed = false;
		
		public Button(BmpDrawable o, BmpDrawable p, int[] r) {
			original = o;
			pressed = p;
			// The int array is read as left, top, right, bottom. Rect.contains excludes the right
			// and bottom edges, so for region 0..95 wide, x 95 misses.
			region.left = r[0];
			region.top = r[1];
			region.right = r[2];
			region.bottom = r[3];
		}
		
		/**
		 * isComposed true keeps the original bitmap drawn and lays the pressed bitmap over it
		 * while held; false swaps one for the other.
		 */
		public Button(BmpDrawable o, BmpDrawable p, int[] r, boolean isComposed) {
			original = o;
			pressed = p;
			region.left = r[0];
			region.top = r[1];
			region.right = r[2];
			region.bottom = r[3];
			this.isComposed = isComposed;
		}
		
		public void onTouchDown(int x, int y) {
			if(region.contains(x, y))
			{
				if (PublicDataMgr.Info.isSoundOn) {
					AudioController.playSound(0, false);
				}
				isPressed = true;
			}
			else
			{
				isPressed = false;
			}			
		}
		
		public void onTouchMove(int x, int y) {
			if(!region.contains(x, y))
			{
				isPressed = false;
			}					
		}

		public boolean onTouchUp(int x, int y) {
			if(region.contains(x, y) && isPressed)
			{
				isPressed = false;
				return true;
			}
			else
			{
				return false;
			}
		}
	
		public void draw(Canvas canvas) {
			if (isComposed) {
				original.draw(canvas);
				if (isPressed) {
					pressed.draw(canvas);
				}
			} else {
				if(isPressed){
					pressed.draw(canvas);
				} else {
					original.draw(canvas);
				}
			}	
		}
		
		public boolean isPressed() {
			return isPressed;
		}
	}

	/**
	 * 可画的位图对象
	 */
	public static class BmpDrawable
	{
		/**
		 * A bitmap resource with a top-left position and an optional source sub-rectangle. The
		 * resource is public because drawTitleLight reads it directly.
		 */
		public PublicDataMgr.Bmps.BmpRes bmpRes = null;
		
		private Rect src = null;
		private int left = 0;
		private int top = 0;
		
		public BmpDrawable(PublicDataMgr.Bmps.BmpRes br)
		{
			bmpRes = br;
		}
		
		public BmpDrawable(PublicDataMgr.Bmps.BmpRes br, int x, int y)
		{
			bmpRes = br;
			left = x;
			top = y;
		}
		
		public BmpDrawable(PublicDataMgr.Bmps.BmpRes br, Point leftTop)
		{
			bmpRes = br;
			left = leftTop.x;
			top = leftTop.y;
		}
		
		public BmpDrawable(PublicDataMgr.Bmps.BmpRes br, Rect r, int x, int y)
		{
			bmpRes = br;
			src = new Rect();
			// The caller's Rect is copied, so later changes to it do not move the source area.
			src.set(r);
			
			left = x;
			top = y;
		}
		
		public void draw(Canvas canvas) { draw(canvas, null); }
		public void draw(Canvas canvas, int alpha)
		{
			// Uses the shared Paint and resets it afterwards, so the alpha does not carry over to
			// other drawers.
			Paint p = PublicDataMgr.Utility.paint;
			p.setAlpha(alpha);
			draw(canvas, p);
			p.reset();
		}
		
		public int getCenterX() {
			// Half the bitmap size is added to the stored corner. Example: left 25 with a
			// 60-pixel-wide bitmap gives 55.
			return left + (bmpRes.getBmp().getWidth() >> 1);
		}
		
		public int getCenterY() {
			return top + (bmpRes.getBmp().getHeight() >> 1);
		}
		
		private void draw(Canvas canvas, Paint p)
		{
			if(src != null)
			{
				// The destination is the same size as the source sub-rectangle, so it is drawn
				// unscaled at left/top. It reuses the shared rDst, which other drawers also
				// overwrite.
				Rect dst = PublicDataMgr.Utility.rDst;
				dst.left = left;
				dst.top = top;
				dst.right = dst.left + (src.right - src.left);
				dst.bottom = dst.top + (src.bottom - src.top);
				canvas.drawBitmap(bmpRes.getBmp(), src, dst, p);
			}
			else
			{
				canvas.drawBitmap(bmpRes.getBmp(), left, top, p);
			}
		}		
	}
}
