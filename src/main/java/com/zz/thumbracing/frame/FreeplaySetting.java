/*
 * Builds and runs the free-play setup dialog, which is a panel centered on screen with a column of
 * four tabs (mode, track, car, difficulty) and a start button. The outer class owns the dialog
 * origin and the working copies of track, mode and difficulty, and each inner item view reads and
 * changes these shared fields. All positions are offsets from the dialog origin. A touch is first
 * tested against the start button and the tab cards, and only unhandled touches go to the open
 * item. A press and release on start writes the choices back to the shared settings, stores them,
 * fills the map and car definitions and opens the racing view.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.CarDef;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.editor.Persistence;
import com.zz.thumbracing.widget.CharactersBmp;

import java.util.ArrayList;

/**
 * The constructor reads the screen size and selections from PublicDataMgr.Info once, so the dialog
 * position is fixed for the life of this object.
 */
public class FreeplaySetting {
	public static final int MSG_ON_INIT_TRACK_VIEW_MAP = 0;
	
	private MainActivity main = null;
	
	private TrackItemView trackItem = null;
	private ModeItemView modeItem = null;
	private CarItemView carItem = null;
	private DifficultyItemView diffItem = null;
	
	/**
	 * Working copies of the selections. The inner views edit these, and they reach
	 * PublicDataMgr.Info only when the race is started.
	 */
	private int freeplayTrack = 0;
	private int freeplayMode = 0;
	private int freeplayDiff = 0;
	
	// distance between top and bottom sides
	private final static int DIALOG_BG_HEIGHT = 341;
	// distance between left and right sides
	private final static int DIALOG_BG_WIDTH = 582;
	
	// start button in dialog's regional
	private final static Point BTN_START_POS = new Point(428, 314);
	// start button size
	private final static int BTN_START_WIDTH = 190;
	private final static int BTN_START_HEIGHT = 65;
	
	// in dialog's regional
	// real horizontal side's regional
	private final static Point SIDE_HORIZONTAL = new Point(44, 0);
	
	// vertical sides in dialog's regional
	private final static Point[] SIDE_VERTICAL = new Point[]{
		new Point(0, 43 + 0), new Point(0, 43 + 68), 
		new Point(0, 43 + 68 + 68), new Point(0, 43 + 68 + 68 + 71)};
	/**
	 * Width of the tab column left of the dialog. The constructor includes it when centering, and
	 * the tab cards use negative x offsets that fall inside this column.
	 */
	private final static int DIALOG_TAB_WIDTH = 108;
	private final static int TAB_WIDTH = 108;
	private final static int TAB_HEIGHT = 52;
	/**
	 * Indexed as drawTabs and onTouchEvent use them: 0 mode, 1 track, 2 car, 3 difficulty. The y
	 * values step by 68, 68 and 71 below a 43 pixel top.
	 */
	private final static Point[] TAB_CARD = new Point[]{
		new Point(-106, 43 + 0), new Point(-106, 43 + 68), 
		new Point(-106, 43 + 68 + 68), new Point(-106, 43 + 68 + 68 + 71)};
	/**
	 * Where the glow bitmap goes when the tab at the same index is open.
	 */
	private final static Point[] TAB_LIGHT = new Point[]{
		new Point(-100, 43 + 11), new Point(-100, 43 + 81), 
		new Point(-100, 43 + 148), new Point(-98, 43 + 220)};
	private final static Point[] TAB_TEXT = new Point[]{
		new Point(-102, 43 + 5), new Point(-110, 43 + 73), 
		new Point(-97, 43 + 141), new Point(-107, 43 + 212)};
	
	// current item's id
	private final static int ITEM_ID_MODE = 1;
	/**
	 * These ids are the values switched on in onTouchEvent and onDraw, and they differ from the
	 * tab indexes: the car tab is TAB_CARD[2] but its id is 3.
	 */
	private final static int ITEM_ID_TRACK = 0;
	private final static int ITEM_ID_CAR = 3;
	private final static int ITEM_ID_DIFF = 2;
	// current open item's id
	private int currItemID = 0;
	
	/**
	 * True between a down on the start button and either an up on it or a move off it; onDraw
	 * picks the pressed bitmap from it.
	 */
	private boolean isBtnStartPress = false;
	
	/**
	 * Screen position of the dialog's top-left corner in unscaled units; every offset constant
	 * here and in the inner views is relative to it.
	 */
	private Point dialogBgPos = new Point();
	
	/**
	 * Order matters: dialogBgPos is set first because CarItemView passes it to SelectCarView, and
	 * the working copies are read before TrackItemView, which may move freeplayTrack. Subtraction
	 * binds before the shift. Example: 800 in the width field gives x = ((800 - 690) >> 1) + 108 =
	 * 163, and 480 in the height field gives y = (480 - 341) >> 1 = 69.
	 */
	public FreeplaySetting(MainActivity main, boolean disNewTrack) {
		// center the dialog together with its tabs on screen
		dialogBgPos.x = ((int)PublicDataMgr.Info.gScreenWidthScaleRatio - (DIALOG_BG_WIDTH + DIALOG_TAB_WIDTH) >> 1) + DIALOG_TAB_WIDTH;
        dialogBgPos.y =	(int)PublicDataMgr.Info.gScreenHeightScaleRatio - DIALOG_BG_HEIGHT >> 1;
		
        this.main = main;
        freeplayTrack = PublicDataMgr.Info.freeplayTrack;
        freeplayMode = PublicDataMgr.Info.freeplayMode;
        freeplayDiff = PublicDataMgr.Info.freeplayDiff;
        trackItem = new TrackItemView(disNewTrack);
        modeItem = new ModeItemView();
        diffItem = new DifficultyItemView();
        carItem = new CarItemView();
        // With disNewTrack the track tab opens on the last track picked by TrackItemView;
        // otherwise currItemID keeps its initial 0, which is also ITEM_ID_TRACK.
        if (disNewTrack) {
        	trackItem.initTracks();
        	currItemID = ITEM_ID_TRACK;
        }
	}
	
	/**
	 * Never consumes the back key; it always returns false to the caller.
	 */
	public boolean onBackKeyDown() {
		return false;
	}
	
	/**
	 * Raw coordinates are divided by the scale into the same unscaled space as dialogBgPos. The
	 * start button and tab cards are handled here, and every other event goes to the open item
	 * view, which converts coordinates the same way.
	 */
	public void onTouchEvent(final MotionEvent event) {
		boolean isHandle = false;
		final float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
		final float yFixed = event.getRawY() / PublicDataMgr.Info.scale;
		
		boolean isValidStart = false;
		// Start responds only when the selected track is unlocked and the car view reports the car
		// as usable; onDraw uses the same test to show or hide the button.
		if (trackItem.trackEnable && carItem.select.isCarEnable()) {
			isValidStart = true;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		// A down on the start button only arms the press; the race begins on the matching up.
    		if (isValidStart && 
    				isPosInRegionOffset(xFixed, yFixed, BTN_START_POS.x, BTN_START_POS.y, BTN_START_WIDTH, BTN_START_HEIGHT)) {
    			isHandle = true;
    			isBtnStartPress = true;
    			break;
    		}
    		
    		// Tab cards sit left of the dialog, so these hits never overlap the item area.
    		// Choosing the track tab re-runs the night-mode check in case the mode changed while
    		// another tab was open.
    		isHandle = true;
    		if (isPosInRegion(xFixed, yFixed, TAB_CARD[0].x, TAB_CARD[0].y, TAB_WIDTH, TAB_HEIGHT)) {
    			currItemID = ITEM_ID_MODE;
    		} else if (isPosInRegion(xFixed, yFixed, TAB_CARD[1].x, TAB_CARD[1].y, TAB_WIDTH, TAB_HEIGHT)) {
    			currItemID = ITEM_ID_TRACK;
    			trackItem.initTracks();
    		} else if (isPosInRegion(xFixed, yFixed, TAB_CARD[2].x, TAB_CARD[2].y, TAB_WIDTH, TAB_HEIGHT)) {
    			currItemID = ITEM_ID_CAR;
    		} else if (isPosInRegion(xFixed, yFixed, TAB_CARD[3].x, TAB_CARD[3].y, TAB_WIDTH, TAB_HEIGHT)) {
    			currItemID = ITEM_ID_DIFF;
    		} else {
    			// Down events outside the button and tabs fall through to the open item below.
    			isHandle = false;
    		}
    		
    		if (isHandle && PublicDataMgr.Info.isSoundOn) {
    			AudioController.playSound(0, false);
    		}
    		break;
    	case MotionEvent.ACTION_MOVE:
    		// Sliding off the button cancels the press, so a later up elsewhere does not start the
    		// race.
    		if (isValidStart && 
    				isBtnStartPress && 
    				!isPosInRegionOffset(xFixed, yFixed, BTN_START_POS.x, BTN_START_POS.y, BTN_START_WIDTH, BTN_START_HEIGHT)) {
    			isBtnStartPress = false;
    			isHandle = true;
    		}
    		break;
    	case MotionEvent.ACTION_UP:
    		// The race starts only when the up lands on the button after a down on it armed the
    		// press.
    		if (isValidStart && 
					isBtnStartPress && 
					isPosInRegionOffset(xFixed, yFixed, BTN_START_POS.x, BTN_START_POS.y, BTN_START_WIDTH, BTN_START_HEIGHT)) {
    			if (PublicDataMgr.Info.isSoundOn) {
    				AudioController.playSound(0, false);
    			}
    			
    		    // Selections are written to the shared settings and stored before startRacing,
    		    // which reads the working copies and the car view to build the race.
    		    PublicDataMgr.Info.freeplayTrack = freeplayTrack;
    		    PublicDataMgr.Info.freeplayMode = freeplayMode;
    		    PublicDataMgr.Info.freeplayDiff = freeplayDiff;
    		    PublicDataMgr.Info.freeplayCar = carItem.select.getFreeplayCar();
    			PublicDataMgr.Info.storeFreeplaySettings();
    		    startRacing();
    			
    			isHandle = true;
    			isBtnStartPress = false;
    			break;
    		}
    		break;
		}
		
		// Events handled above are not passed on. Others, including ups and moves that missed the
		// start button, go to the item for the open tab.
		if (!isHandle) {
	    	switch (currItemID) {
	    	case ITEM_ID_MODE: 
	    		modeItem.onTouchEvent(event);
	    		break;
	    	case ITEM_ID_TRACK: 
	    		trackItem.onTouchEvent(event);
	    		break;
	    	case ITEM_ID_DIFF: 
	    		diffItem.onTouchEvent(event);
	    		break;
	    	case ITEM_ID_CAR: 
	    		carItem.onTouchEvent(event);
	    		break;
	    	}
		}
	}

	/**
	 * While the frame and open item draw, the start button area is cut out of the clip, so nothing
	 * they draw covers it. After restore the button is drawn on top in its pressed or normal form.
	 * When start is unavailable, no clip is set and no button is drawn.
	 */
	public void onDraw(final Canvas canvas) {
		boolean isValidStart = false;
		if (trackItem.trackEnable && carItem.select.isCarEnable()) {
			isValidStart = true;
		}
		if (isValidStart) {
			canvas.save();
			canvas.clipRect(dialogBgPos.x + BTN_START_POS.x, 
					dialogBgPos.y + BTN_START_POS.y, 
					dialogBgPos.x + BTN_START_POS.x + BTN_START_WIDTH, 
					dialogBgPos.y + BTN_START_POS.y + BTN_START_HEIGHT, 
					Region.Op.DIFFERENCE);
		}
		
		drawFrame(canvas);
		// draw selected item
    	switch (currItemID) {
    	case ITEM_ID_MODE: 
    		modeItem.onDraw(canvas);
    		break;
    	case ITEM_ID_TRACK: 
    		trackItem.onDraw(canvas);
    		break;
    	case ITEM_ID_DIFF: 
    		diffItem.onDraw(canvas);
    		break;
    	case ITEM_ID_CAR: 
    		carItem.onDraw(canvas);
    		break;
    	}
    	
    	if (isValidStart) {
    		canvas.restore();
    		
    		if (isBtnStartPress) {
    			drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_start_press.getBmp(), BTN_START_POS.x, BTN_START_POS.y);
    		} else {
    			drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_start.getBmp(), BTN_START_POS.x, BTN_START_POS.y);
    		}
    	}
	}
	
	/**
	 * Uses strict inequalities, so a point on the edge is outside. Example: a tab card with x
	 * offset -106 and width 108 covers screen x between dialogBgPos.x - 106 and dialogBgPos.x + 2,
	 * both ends excluded.
	 */
	private boolean isPosInRegion(final float x, final float y, final int xOffset, final int yOffset, final int width, final int height) {
		boolean isInRegion = false;

		if (x > dialogBgPos.x + xOffset && 
				x < dialogBgPos.x + xOffset + width && 
				y > dialogBgPos.y + yOffset && 
				y < dialogBgPos.y + yOffset + height) {
			isInRegion = true;
		}
		
		return isInRegion;
	}
	
	/**
	 * Draws the bitmap at natural size with its top-left corner offset from the dialog origin.
	 */
	private void drawComposedUnit(final Canvas canvas, final Bitmap bmp, final int xOffset, final int yOffset) {
		canvas.drawBitmap(bmp, dialogBgPos.x + xOffset, dialogBgPos.y + yOffset, null);
	}
	
	/**
	 * Scales around the center of the given width and height, so a 1.1 highlight grows evenly on
	 * all sides; save and restore keep the scale from reaching later draws.
	 */
	private void drawComposedUnit(final Canvas canvas, final Bitmap bmp, final int xOffset, final int yOffset, 
			final int width, final int height, final float scale) {
		canvas.save();
		canvas.scale(scale, scale, 
				dialogBgPos.x + xOffset + width / 2, 
				dialogBgPos.y + yOffset + height / 2);
		canvas.drawBitmap(bmp, dialogBgPos.x + xOffset, dialogBgPos.y + yOffset, null);
		canvas.restore();
	}
	
	/**
	 * Draws the bitmap mirrored left to right in the same box. After scaling about the box center,
	 * the x axis is flipped about zero, so drawing at -(x + width) puts the mirrored image back on
	 * x to x + width. The right arrow reuses the left arrow bitmap this way.
	 */
	private void drawComposedUnitRotateX(final Canvas canvas, final Bitmap bmp, final int xOffset, final int yOffset, 
			final int width, final int height, final float scale) {
		canvas.save();
		canvas.scale(scale, scale, 
				dialogBgPos.x + xOffset + width / 2, 
				dialogBgPos.y + yOffset + height / 2);
		canvas.scale(-1, 1, 0, 0);
		canvas.drawBitmap(bmp, -(dialogBgPos.x + xOffset + width), dialogBgPos.y + yOffset, null);
		canvas.restore();
	}
	
	/**
	 * Shifts dst in place from dialog space to screen space, so the caller's rect holds screen
	 * coordinates afterward and must be reset before reuse.
	 */
	private void drawComposedUnit(final Canvas canvas, final Bitmap bmp, final Rect src, final Rect dst) {
		dst.left	+= dialogBgPos.x;
		dst.top		+= dialogBgPos.y;
		dst.right	+= dialogBgPos.x;
		dst.bottom	+= dialogBgPos.y;
		canvas.drawBitmap(bmp, src, dst, null);
	}
	
    /**
     * Draws the dialog background and its top horizontal side; the open item draws tabs and
     * content on top of these.
     */
    private void drawFrame(final Canvas canvas) {
    	// draw background
    	canvas.drawBitmap(PublicDataMgr.Bmps.ui_dialog_bg.getBmp(), dialogBgPos.x, dialogBgPos.y, null);
    	// draw side decorations
    	drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_dialog_side_hor_long.getBmp(), SIDE_HORIZONTAL.x, SIDE_HORIZONTAL.y);
    }
    
    /**
     * The open tab gets the pressed card and the glow, and every other tab gets a vertical side
     * piece, so only the open tab joins the dialog body. Labels are drawn for all four tabs in the
     * TAB_CARD order. openIndex must be 0 to 3 because it indexes TAB_LIGHT.
     */
    private void drawTabs(final Canvas canvas, final int openIndex) {
    	// draw tab's card
		for (int i = 0; i < TAB_CARD.length; i++) {
			if (i == openIndex) {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_btn_bg_press.getBmp(), TAB_CARD[i].x, TAB_CARD[i].y);
			} else {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_btn_bg.getBmp(), TAB_CARD[i].x, TAB_CARD[i].y);
			}
		}
		// draw tab's light
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_btn_light.getBmp(), TAB_LIGHT[openIndex].x, TAB_LIGHT[openIndex].y);
		// draw tab's side decorations
		for (int i = 0; i < SIDE_VERTICAL.length; i++) {
			if (i != openIndex) {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_dialog_side_ver.getBmp(), SIDE_VERTICAL[i].x, SIDE_VERTICAL[i].y);
			}
		}
		// draw tab's text
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_text_mode.getBmp(), TAB_TEXT[0].x, TAB_TEXT[0].y);
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_text_track.getBmp(), TAB_TEXT[1].x, TAB_TEXT[1].y);
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_text_car.getBmp(), TAB_TEXT[2].x, TAB_TEXT[2].y);
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_text_difficulty.getBmp(), TAB_TEXT[3].x, TAB_TEXT[3].y);
    }
	
	/**
	 * Builds the race definition in the shared map data and then opens the racing view. Tracks
	 * below DRAWN_MAP_SIZE (20) are built-in maps, and higher ones are saved maps indexed from
	 * zero, so track 22 loads saved map 2.
	 */
	private void startRacing() {
		// init map
		boolean isMapDrawn = false;
		if (freeplayTrack < TrackItemView.DRAWN_MAP_SIZE) {
			isMapDrawn = true;
		}
		if (isMapDrawn) {
	 		main.view.mapDataDef.initFromDrawn(freeplayMode, freeplayTrack);
		} else {
			main.view.mapDataDef.initFromEdited(freeplayMode, freeplayTrack - TrackItemView.DRAWN_MAP_SIZE);
		}
	 	// init car
	 	main.view.mapDataDef.carsDef.clear();
        CarDef def = new CarDef();
        def.bmpID = carItem.select.getFreeplayCar();
		carItem.initUserParams(def);
		main.view.mapDataDef.carsDef.add(def);
	 	// init computers
        int computerSize = 0;
        // Modes not listed here get no computer cars. In top-three and fighting races, tracks
        // below 10 get five opponents and the rest get four.
        switch (freeplayMode) {
        case MapDataInfo.MODE_ELIMINATE:
        	computerSize = 4;
        	break;
        case MapDataInfo.MODE_PK:
        	computerSize = 1;
        	break;
        case MapDataInfo.MODE_TOP3:
        	if (freeplayTrack < 10) {
        		computerSize = 5;
        	} else {
        		computerSize = 4;
        	}
        	break;
        case MapDataInfo.MODE_FIGHTING:
        	if (freeplayTrack < 10) {
        		computerSize = 5;
        	} else {
        		computerSize = 4;
        	}
        	break;
        }
		// With a computer count of zero the list holds only the player's car.
		diffItem.initComputersParams(def, computerSize, main.view.mapDataDef.carsDef);
        main.view.racingView.openView();
	}
	
	private boolean isPosInRegionOffset(final float x, final float y, final int xOffset, final int yOffset, final int width, final int height) {
		boolean isInRegion = false;

		if (x > dialogBgPos.x + xOffset && 
				x < dialogBgPos.x + xOffset + width && 
				y > dialogBgPos.y + yOffset && 
				y < dialogBgPos.y + yOffset + height) {
			isInRegion = true;
		}
		
		return isInRegion;
	}
	
	/**
	 * Picks the track with left and right arrows that wrap at both ends, shows its preview or a
	 * lock, and keeps freeplayTrack valid for night mode. Tracks from 20 on are saved maps from
	 * Persistence; their thumbnail is composed into tmpMap when needed and recycled when the
	 * selection changes.
	 */
	private class TrackItemView {
		private final static int CENTER_X = 291;
		private final static int CENTER_Y = 150;
		private final static int HALF_EDGE = 128;
		private final static int ORIGINAL_EDGE = 256;
		/**
		 * Number of built-in tracks. The outer class also uses it to split built-in track numbers
		 * from saved ones.
		 */
		private final static int DRAWN_MAP_SIZE = 20;
		private final static int MAP_WHITE_MARGIN = 0;
		
		/**
		 * Offset of the reverse badge from the preview's top-left corner at dialog position (163,
		 * 22).
		 */
		private final Point REVERSE_OFFSET = new Point(-16, -9);
		
		private final Point ARROW_LEFT = new Point(42, 107);
		private final static int ARROW_WIDTH = 61;
		private final static int ARROW_HEIGHT = 87;
		private final Point ARROW_RIGHT = new Point(479, 107);
		private final static int ARROW_BMP_SPACING = 60;
		
		// lock size
		private final static int LOCK_WIDTH = 153;
		private final static int LOCK_HEIGHT = 188;
		private final static float LOCK_SCALE = 0.5f;
		// lock bitmap offset
		private final static int LOCK_OFFSET_X = 90;
		private final static int LOCK_OFFSET_Y = 81;
		
		// in dialog's regional
		// number regional
		private final static int NUM_Y = 288;
		private final static int NUM_WIDTH = 45;
		private final static int NUM_HEIGHT = 40;
		private final static int NUM_SPACING = 10;
		private final static float NUM_SCALE = 1.0f;

		private final Point ADD_POS = new Point(489, 15);
		private final Point DEL_POS = new Point(489, 49);
		// size button size
		private final static int BTN_WIDTH = 68;
		private final static int BTN_HEIGHT = 27;
	
		/**
		 * Source of saved maps; its size sets tot and it supplies the cell data for thumbnails.
		 */
		private Persistence saved = null;
		// total count of tracks
		private int tot = DRAWN_MAP_SIZE;
		
		private boolean isLeftPress = false;
		private boolean isRightPress = false;
		
		private boolean isAddPress = false;
		private boolean isDelPress = false;
		
		/**
		 * Whether the selected track is unlocked. The outer class reads it to enable start, and
		 * drawMap reads it to choose between the preview and the lock.
		 */
		private boolean trackEnable = false;
		
		private Bitmap tmpMap = null;
		/**
		 * False only while initComposedMap is building tmpMap.
		 */
		private boolean finishedCompose = true;
		
		/**
		 * With disLastOne the newest saved map is chosen, or track 19 if no maps are saved.
		 * adjustTrackID then moves off a night-invalid track, and setTrackEnable runs last so
		 * trackEnable matches the final track.
		 */
		public TrackItemView(boolean disLastOne) {
			// init tracks' data
			saved = new Persistence(main);
			tot = saved.size() + DRAWN_MAP_SIZE;
			if (disLastOne) {
				freeplayTrack = tot - 1;
			}
			adjustTrackID(false);
			
			setTrackEnable();
		}
		
		/**
		 * Called when the track tab opens, so a switch to night mode made meanwhile cannot leave
		 * an invalid track shown.
		 */
		public void initTracks() {
			adjustTrackID(false);
		}
	    
		// track item handling screen's touch event
		public void onTouchEvent(final MotionEvent event) {
			final float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
			final float yFixed = event.getRawY() / PublicDataMgr.Info.scale;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	// Touches left of the dialog edge belong to the tab column and are ignored here.
	        	if (xFixed > dialogBgPos.x) {
		        	if (isPosInRegionOffset(xFixed, yFixed, ARROW_LEFT.x, ARROW_LEFT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
		        		isLeftPress = true;
		        	} else if (isPosInRegionOffset(xFixed, yFixed, ARROW_RIGHT.x, ARROW_RIGHT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
		        		isRightPress = true;
		        	}
	        	}
	        	break;
	        case MotionEvent.ACTION_UP:
	        	if (isLeftPress && 
	        			isPosInRegionOffset(xFixed, yFixed, ARROW_LEFT.x, ARROW_LEFT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
	        		if (PublicDataMgr.Info.isSoundOn) {
	        			AudioController.playSound(0, false);
	        		}
	        		// Left wraps from the first track to the last. adjustTrackID is told the
	        		// direction so a night-invalid track is skipped further left: from track 3 in
	        		// night mode, 2 is invalid, so the selection ends on 1.
	        		if (freeplayTrack == 0) {
	        			freeplayTrack = tot - 1;
	        		} else {
	        			freeplayTrack--;
	        		}
	        		adjustTrackID(true);
	        		// free last composed map
	        		if (tmpMap != null && !tmpMap.isRecycled()) {
	            		tmpMap.recycle();
	            		tmpMap = null;
	            	}
	        		// compose save map's thumb bitmap
	        		if (freeplayTrack >= DRAWN_MAP_SIZE) {
	        			trackItem.initComposedMap();
	        		}
	        		setTrackEnable();
	        		
	        		isLeftPress = false;
	        	} else if (isRightPress && 
	        			isPosInRegionOffset(xFixed, yFixed, ARROW_RIGHT.x, ARROW_RIGHT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
	        		if (PublicDataMgr.Info.isSoundOn) {
	        			AudioController.playSound(0, false);
	        		}
	        		// Right wraps from the last track to the first. Example: with tot 23, track 22
	        		// goes to 0, which night mode then steps on to 1.
	        		if (freeplayTrack == tot - 1) {
	        			freeplayTrack = 0;
	        		} else {
	        			freeplayTrack++;
	        		}
	        		adjustTrackID(false);
	        		// free last composed map
	        		if (tmpMap != null && !tmpMap.isRecycled()) {
	            		tmpMap.recycle();
	            		tmpMap = null;
	            	}
	        		// compose save map's thumb bitmap
	        		if (freeplayTrack >= DRAWN_MAP_SIZE) {
	        			trackItem.initComposedMap();
	        		}
	        		setTrackEnable();
	        		
	        		isRightPress = false;
	        	}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	// Moving off an arrow cancels its press, so lifting elsewhere does nothing.
	        	if (isLeftPress && 
	        			!isPosInRegionOffset(xFixed, yFixed, ARROW_LEFT.x, ARROW_LEFT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
	        		isLeftPress = false;
	        	}
	        	if (isRightPress && 
	        			!isPosInRegionOffset(xFixed, yFixed, ARROW_RIGHT.x, ARROW_RIGHT.y, ARROW_WIDTH, ARROW_HEIGHT)) {
	        		isRightPress = false;
	        	}
	        	break;
			}
		}
		
		// draw track item
		public void onDraw(final Canvas canvas) {
			// draw tabs with the track tab opened
	    	drawTabs(canvas, 1);
	    	
	    	drawMap(canvas);
	    	drawNum(canvas);
	    	drawButton(canvas);
		}
		
		/**
		 * These are the eight built-in tracks skipped in night mode; drawNum subtracts these same
		 * tracks from the numbers it shows.
		 */
		private boolean isTrackInvalidNightMode() {
			return freeplayTrack == 0 || 
		            freeplayTrack == 2 || 
		            freeplayTrack == 5 || 
		            freeplayTrack == 7 || 
		            freeplayTrack == 10 || 
		            freeplayTrack == 11 || 
		            freeplayTrack == 15 || 
		            freeplayTrack == 16;
		}
		
		// make sure the track's id is valid according to the mode's id
		private boolean adjustTrackID(final boolean isDecrease) {
			boolean isChanged = false;
			
			while (freeplayMode == MapDataInfo.MODE_NIGHT && 
					isTrackInvalidNightMode()) {
	    		// Steps until a night track is reached. Going down from 0 wraps to 19.
	    		if (isDecrease) {
	    			if (freeplayTrack == 0) {
	    				freeplayTrack = 19;
	    			} else {
	    				freeplayTrack--;
	    			}
	    		} else {
	    			freeplayTrack++;
	    		}
				
				isChanged = true;
	    	}
			if (isChanged) {
				setTrackEnable();
			}
			
			return isChanged;
		}
		
		// this method is used to set flag that if the user could act start button
		private void setTrackEnable() {
			// the first two tracks are always enabled, the others depend on level progress
			trackEnable = false;
			switch (freeplayTrack) {
			case 0: case 1: 
				trackEnable = true;
				break;
			case 2: case 3: 
				if (PublicDataMgr.Info.levelProcessLower / 4 > 1) {
					trackEnable = true;
				}
				break;
			case 4: case 5: 
				if (PublicDataMgr.Info.levelProcessLower / 4 > 6) {
					trackEnable = true;
				}
				break;
			case 6: case 7: 
				if (PublicDataMgr.Info.levelProcessLower / 4 > 7) {
					trackEnable = true;
				}
				break;
			case 8: case 9: 
				if (PublicDataMgr.Info.levelProcessLower / 4 > 8) {
					trackEnable = true;
				}
				break;
			default:
				trackEnable = false;
				break;
			}
			// tracks from 10 on are enabled once the level progress reaches them
			if (freeplayTrack >= 10 && PublicDataMgr.Info.levelProcessLower / 4 >= freeplayTrack) {
				// Example: track 12 unlocks once levelProcessLower is 48 or more, since 48 / 4 =
				// 12.
				trackEnable = true;
			}
		}
		
		/**
		 * The 20 built-in tracks share ten images. Tracks 0 to 4 use images 0 to 4, 5 to 9 reuse 0
		 * to 4 reversed, 10 to 14 use 5 to 9, and 15 to 19 reuse 5 to 9 reversed. Example: track
		 * 17 draws image 7 with the reverse badge.
		 */
		private void drawMap(final Canvas canvas) {
			if (freeplayTrack >= 0 && freeplayTrack < DRAWN_MAP_SIZE) {
				boolean isReverse = false;
				if (freeplayTrack >= 5 && freeplayTrack < 10 || 
						freeplayTrack >= 15 && freeplayTrack < 20) {
					isReverse = true;
				}
				int mapID = 0;
				if (freeplayTrack >= 0 && freeplayTrack < 5) {
					mapID = freeplayTrack;
				} else if (freeplayTrack >= 5 && freeplayTrack < 10) {
					mapID = freeplayTrack - 5;
				} else if (freeplayTrack >= 10 && freeplayTrack < 15) {
					mapID = freeplayTrack - 5;
				} else if (freeplayTrack >= 15 && freeplayTrack < 20) {
					mapID = freeplayTrack - 10;
				}
				if (trackEnable) {
					drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_preview_track[mapID].getBmp(), 163, 22);
					
					if (isReverse) {
						drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_reverse.getBmp(), 
								163 + REVERSE_OFFSET.x, 22 + REVERSE_OFFSET.y);
					}
				} else {
					// Locked tracks show the thumbnail with the lock drawn at half size over it,
					// 76 by 94 pixels after int truncation. The shared rDst is shifted into screen
					// space by drawComposedUnit.
					drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_thumbnail_track[mapID].getBmp(), 163, 22);
					
			    	final Rect rSrc = PublicDataMgr.Utility.rSrc;
			    	final Rect rDst = PublicDataMgr.Utility.rDst;
			    	rSrc.top = 0;
			    	rSrc.left = 0;
			    	rSrc.right = LOCK_WIDTH;
			    	rSrc.bottom = LOCK_HEIGHT;
			    	rDst.left = 163 + LOCK_OFFSET_X;
			    	rDst.top = 22 + LOCK_OFFSET_Y;
			    	rDst.right = rDst.left + (int)(LOCK_WIDTH * LOCK_SCALE);
			    	rDst.bottom = rDst.top + (int)(LOCK_HEIGHT * LOCK_SCALE);
			    	drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_lock.getBmp(), rSrc, rDst);
				}
			} else {
				// draw custom map thumb's bitmap
				if(tmpMap == null) {
					initComposedMap();
				}
				while (true) {
	            	if (finishedCompose) {
	            		break;
	            	}
	            }
				drawComposedUnit(canvas, tmpMap, 163, 22);
			}
		}
		
		// draw current map's index
		private void drawNum(final Canvas canvas) {
	    	final Rect rSrc = PublicDataMgr.Utility.rSrc;
	    	final Rect rDst = PublicDataMgr.Utility.rDst;
			rDst.top = dialogBgPos.y + NUM_Y;
			rDst.bottom = rDst.top + (int)(NUM_HEIGHT * NUM_SCALE);
			
			// draw '/'
			CharactersBmp.getDivideSign(rSrc);
			rDst.left = dialogBgPos.x + CENTER_X - NUM_WIDTH / 2;
			rDst.right = rDst.left + (int)(NUM_WIDTH * NUM_SCALE);
			canvas.drawBitmap(PublicDataMgr.Bmps.characters.getBmp(), rSrc, rDst, null);
			// draw left number
			int left = 1;
			// Digits of the current number are drawn from the least significant, each one a slot
			// further left of the slash, with slots NUM_WIDTH wide pulled back by NUM_SPACING.
			// Example: 12 draws 2 at x offset 291 - 22 - 45 + 10 = 234 and 1 at 291 - 22 - 90 + 20
			// = 199.
			int leftNum = freeplayTrack + 1;
			// in night mode the invalid tracks are not counted
			if (freeplayMode == MapDataInfo.MODE_NIGHT) {
				if (freeplayTrack > 0) {
					leftNum--;
				}
				if (freeplayTrack > 2) {
					leftNum--;
				}
				if (freeplayTrack > 5) {
					leftNum--;
				}
				if (freeplayTrack > 7) {
					leftNum--;
				}
				if (freeplayTrack > 10) {
					leftNum--;
				}
				if (freeplayTrack > 11) {
					leftNum--;
				}
				if (freeplayTrack > 15) {
					leftNum--;
				}
				if (freeplayTrack > 16) {
					leftNum--;
				}
			}
			while (leftNum > 0) {
				int n = leftNum % 10;
				CharactersBmp.getNumSrc(n, rSrc);
				rDst.left = dialogBgPos.x + CENTER_X - NUM_WIDTH / 2
					- left * (int)(NUM_WIDTH * NUM_SCALE) + left * NUM_SPACING;
				rDst.right = rDst.left + (int)(NUM_WIDTH * NUM_SCALE);
				canvas.drawBitmap(PublicDataMgr.Bmps.characters.getBmp(), rSrc, rDst, null);
				
				left++;
				leftNum = leftNum / 10;
			}
			// draw right number
			int trackTot = tot;
			if (freeplayMode == MapDataInfo.MODE_NIGHT) {
				// In night mode the eight tracks it skips are taken off the total shown.
				trackTot = tot - 8;
			}
			// right starts at the index of the most significant digit, and the least significant
			// digit takes the rightmost slot. Example: a total of 23 gives right 1, so 3 goes at
			// 291 + 22 + 45 - 20 = 338 and 2 goes at 291 + 22 - 10 = 303.
			int right = (int)Math.log10(trackTot);
			int rightNum = trackTot;
			while (rightNum > 0) {
				int n = rightNum % 10;
				CharactersBmp.getNumSrc(n, rSrc);
				rDst.left = dialogBgPos.x + CENTER_X + NUM_WIDTH / 2
					+ right * (int)(NUM_WIDTH * NUM_SCALE) - ((right + 1) * NUM_SPACING);
				rDst.right = rDst.left + (int)(NUM_WIDTH * NUM_SCALE);
				canvas.drawBitmap(PublicDataMgr.Bmps.characters.getBmp(), rSrc, rDst, null);
				
				right--;
				rightNum = rightNum / 10;
			}
		}
		
		// draw buttons
		private void drawButton(final Canvas canvas) {
	    	// draw left and right arrows
	    	if (isLeftPress) {
	    		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), 
	    				ARROW_LEFT.x, ARROW_LEFT.y, ARROW_WIDTH, ARROW_HEIGHT, 1.1f);
	    	} else {
	    		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), ARROW_LEFT.x, ARROW_LEFT.y);
	    	}
	       	if (isRightPress) {
	       		drawComposedUnitRotateX(canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), 
	       				ARROW_RIGHT.x, ARROW_RIGHT.y, ARROW_WIDTH, ARROW_HEIGHT, 1.1f);
	       	} else {
	       		drawComposedUnitRotateX(canvas, PublicDataMgr.Bmps.ui_arrow_left.getBmp(), 
	       				ARROW_RIGHT.x, ARROW_RIGHT.y, ARROW_WIDTH, ARROW_HEIGHT, 1.0f);
	       	}
		}
		
		/* prepare saved track map thumb */
		private void initComposedMap() {
			trackItem.finishedCompose = false;
			
			// release last bitmap's memory
    		if (tmpMap != null && !tmpMap.isRecycled()) {
        		tmpMap.recycle();
        		tmpMap = null;
        	}
			if (freeplayTrack >= DRAWN_MAP_SIZE) {
				Rect rSrc = PublicDataMgr.Utility.rSrc;
		    	Rect rDst = PublicDataMgr.Utility.rDst;
		    	rSrc.top = 0;
		    	rSrc.left = 0;
		    	rSrc.bottom = ORIGINAL_EDGE;
		    	rSrc.right = ORIGINAL_EDGE;
		    	
				// load custom map data, an 8 x 8 grid of cells
				byte[] bg = new byte[1];
				byte[] data = new byte[64];
				boolean success = saved.getMapData(freeplayTrack - DRAWN_MAP_SIZE, bg, data);
				if (!success) {
					throw new RuntimeException();
				}
				tmpMap = Bitmap.createBitmap(ORIGINAL_EDGE, ORIGINAL_EDGE, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(tmpMap);
				canvas.drawColor(Color.WHITE);
				
				rDst.top = 0 + MAP_WHITE_MARGIN;
				rDst.left = 0 + MAP_WHITE_MARGIN;
				rDst.bottom = ORIGINAL_EDGE - MAP_WHITE_MARGIN;
				rDst.right = ORIGINAL_EDGE - MAP_WHITE_MARGIN;
				
				for (int j = 0; j < 64; j++) {
					// -1 marks an empty cell
					if (data[j] == -1) {
						continue;
					}
					// Cells run row by row. Example: index 10 is row 1, column 2, covering x 64 to
					// 96 and y 32 to 64.
					int y = j / 8;
					int x = j - y * 8;
					
					rDst.left = 0 + MAP_WHITE_MARGIN + 32 * x;
					rDst.top = 0 + MAP_WHITE_MARGIN + 32 * y;
					rDst.right = rDst.left + 32;
					rDst.bottom = rDst.top + 32;
					
					int tileID = data[j] / 4;
					int i = data[j] - tileID * 4;
				}
			}
			
			trackItem.finishedCompose = true;
		}
	}
	
	/**
	 * Shows the racing modes as a vertical list clipped to the cover area. A drag moves topPos,
	 * and on release or on leaving the area the list snaps so one mode sits on the selection
	 * background and becomes freeplayMode. A nine-patch thumb shows the list position.
	 */
	private class ModeItemView {
		private final static int COVER_WIDTH = 572;
		private final static int COVER_HEIGHT = 331;
		// cover' regional in dialog
		private final Point COVER_POS = new Point(5, 5);
		// bitmap and text's position in cover
		private final Point[] BMP_POS = new Point[]{
			new Point(92, 15), new Point(92, 105), new Point(92, 195), new Point(92, 285), new Point(92, 375), new Point(97, 465)};
		private final Point[] TEXT_POS = new Point[]{
			new Point(265, 19), new Point(265, 126), new Point(265, 214), new Point(265, 311), new Point(265, 406), new Point(265, 490)};
		// bg position in cover
		private final Point SELECT_BG_POS = new Point(0, 131);
		// when topPos is bigger, means we are more against the top
		private final static int TOP_MAX = 235;
		/**
		 * 15 - 465 = -450, the topPos that brings the last bitmap up to the first one's place;
		 * together with TOP_MAX this gives a scroll range of 685.
		 */
		private final int TOP_MIN = BMP_POS[0].y - BMP_POS[BMP_POS.length - 1].y;
		// scroll regional in dialog
		private final Point SCROLL_TOP = new Point(560, 30);
		private final Point SCROLL_BOTTOM = new Point(560, 310);
		private final static int SCROLL_WIDTH = 9;
		
		// vertical offset of the mode list inside the cover
		private int topPos = 0;
		// this position is used to save touch move's position, set as -1 if don't need it
		private float lastTouchY = -1;
		
		private NinePatch scroll = null;
		// a rect which is used as helper
		private Rect scrollRegion = null;
		/**
		 * Length of the scroll thumb in pixels, set once in the constructor.
		 */
		private int scrollLength;
		
		public ModeItemView() {
			Bitmap chunk = PublicDataMgr.Bmps.ui_freeplay_scroll.getBmp();
	    	// The thumb is built as a nine-patch from the bitmap's embedded chunk, so it stretches
	    	// to scrollLength without distorting its ends.
	    	scroll = new NinePatch(chunk, chunk.getNinePatchChunk(), null);
			scrollRegion = new Rect();
			// The thumb length is the visible share of the list applied to the scroll track: 280 *
			// 331 / 685 gives 135 after truncation.
			float percent = (float)COVER_HEIGHT / (TOP_MAX - TOP_MIN);
			scrollLength = (int)((SCROLL_BOTTOM.y - SCROLL_TOP.y) * percent);
			// init list position from the current mode
			initTopPos();
		}
		
		/**
		 * A drag starts only with a down inside the cover, and lastTouchY of -1 means no drag is
		 * active. Each move adds its y change to topPos, truncated to int by the compound
		 * assignment. Leaving the cover ends the drag and snaps; an up inside adds the last change
		 * and then snaps.
		 */
		public void onTouchEvent(final MotionEvent event) {
			final float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
			final float yFixed = event.getRawY() / PublicDataMgr.Info.scale;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	if (isPosInTouchRegion(xFixed, yFixed)) {
	        		lastTouchY = yFixed;
	        	}
	        	break;
	        case MotionEvent.ACTION_UP:
	        	if (lastTouchY == -1) {
	        		break;
	        	}
	        	if (isPosInTouchRegion(xFixed, yFixed)) {
	        		topPos += yFixed - lastTouchY;
	        		fixTopPos();
	        		lastTouchY = -1;
	        	}
	        	break;
			case MotionEvent.ACTION_MOVE:
				if (lastTouchY != -1) {
					if (isPosInTouchRegion(xFixed, yFixed)) {
			    		topPos += yFixed - lastTouchY;
			    		lastTouchY = yFixed;
			    	} else {
			    		lastTouchY = -1;
			    		fixTopPos();
			    	}
				}
			}
		}
		
		public void onDraw(final Canvas canvas) {
			// draw tabs with the mode tab opened
			drawTabs(canvas, 0);
			
			canvas.save();
			canvas.clipRect(
					dialogBgPos.x + COVER_POS.x, dialogBgPos.y + COVER_POS.y, 
					dialogBgPos.x + COVER_POS.x + COVER_WIDTH, 
					dialogBgPos.y + COVER_POS.y + COVER_HEIGHT);
			
			drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_mode_bg.getBmp(), SELECT_BG_POS.x, SELECT_BG_POS.y);
			// The selected mode is drawn in color and the others in their black versions. Text
			// shifts with the list because both add topPos.
			for (int i = 0; i < PublicDataMgr.Bmps.ui_racing_mode.length; i++) {
				if (i == freeplayMode) {
					drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_racing_mode[i].getBmp(), BMP_POS[i].x, BMP_POS[i].y + topPos);
				} else {
					drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_racing_mode_black[i].getBmp(), BMP_POS[i].x, BMP_POS[i].y + topPos);
				}
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_mode_text[i].getBmp(), TEXT_POS[i].x, TEXT_POS[i].y + topPos);
			}
			
			canvas.restore();
			
			// The thumb position follows topPos linearly: at TOP_MAX it sits at y 30, and at
			// TOP_MIN at 30 + (310 - 135 - 30) = 175. During a drag topPos can leave that range,
			// which puts the thumb past those ends.
			float percent = (float)(topPos - TOP_MIN) / (TOP_MAX - TOP_MIN);
			int scrollY = (int)(SCROLL_TOP.y + (SCROLL_BOTTOM.y - scrollLength - SCROLL_TOP.y) * (1 - percent));
			scrollRegion.left = dialogBgPos.x + SCROLL_TOP.x;
			scrollRegion.right = scrollRegion.left + SCROLL_WIDTH;
			scrollRegion.top = dialogBgPos.y + scrollY;
			scrollRegion.bottom = scrollRegion.top + scrollLength;
			scroll.draw(canvas, scrollRegion);
		}

		/**
		 * Places the current mode's bitmap on the selection background: mode 0 gives 131 - 15 =
		 * 116, and mode 5 gives 131 - 465 = -334.
		 */
		private void initTopPos() {
			topPos = SELECT_BG_POS.y - BMP_POS[freeplayMode].y;
		}
		// snap topPos so that the mode bitmap nearest to the select background lies on it
		private void fixTopPos() {
			// Example: after a drag from 116 to 16, mode 0 sits at 31 (distance 100) and mode 1 at
			// 121 (distance 10), so mode 1 wins and topPos becomes 131 - 105 = 26. On equal
			// distances the lower index is kept.
			float minDis = Math.abs(SELECT_BG_POS.y - (topPos + BMP_POS[0].y));
			int iMin = 0;
			for (int i = 1; i < BMP_POS.length; i++) {
				float dis = Math.abs(SELECT_BG_POS.y - (topPos + BMP_POS[i].y));
				if (dis < minDis) {
					minDis = dis;
					iMin = i;
				}
			}
			topPos = SELECT_BG_POS.y - BMP_POS[iMin].y;
			// A changed mode plays the click sound; landing on the same mode only re-snaps.
			if (freeplayMode != iMin) {
				freeplayMode = iMin;
				if (PublicDataMgr.Info.isSoundOn) {
					AudioController.playSound(0, false);
				}
				if (freeplayMode == MapDataInfo.MODE_NIGHT) {
					// A switch to night mode may push the selected track off an invalid one. The
					// main handler is told only when the track actually changed.
					boolean isChanged = trackItem.adjustTrackID(false);
					if (isChanged) {
						main.msgHandler.sendEmptyMessage(MainActivity.MSG_ON_FREEPLAY_TRACK_CHANGE_TOAST);
					}
				}
			}
		}
		
		/**
		 * Strict bounds on the cover rectangle in screen space.
		 */
		private boolean isPosInTouchRegion(final float x, final float y) {
			boolean isInRegion = false;
			float left = dialogBgPos.x + COVER_POS.x;
			float top = dialogBgPos.y + COVER_POS.y;
			if (x > left && 
					x < left + COVER_WIDTH && 
					y > top && 
					y < top + COVER_HEIGHT) {
				isInRegion = true;
			}
			return isInRegion;
		}
	}
	
	/**
	 * Gives the car tab the same draw and touch methods as the other items. SelectCarView is
	 * placed at the dialog origin, so dialogBgPos must be set before this is built.
	 */
	private class CarItemView {
		private SelectCarView select = null;
		
		public CarItemView() {
			select = new SelectCarView(main, dialogBgPos.x, dialogBgPos.y, false);
		}
		
		public void onTouchEvent(MotionEvent event) {
	    	select.onTouchEvent(event);
		}
		
		public void onDraw(final Canvas canvas) {
			// draw tabs with the car tab opened
	    	drawTabs(canvas, 2);
			select.onDraw(canvas);
		}
		
		/**
		 * Fills def from SelectCarView's static state; startRacing relies on this before the
		 * computer cars are scaled from def.
		 */
		public void initUserParams(final CarDef def) {
			SelectCarView.initUserParams(def);
		}
	}
	
	/**
	 * Three round buttons on a board set freeplayDiff to 0, 1 or 2, which picks the parameter set
	 * applied to computer cars.
	 */
	private class DifficultyItemView {
		// in dialog's regional
		private final Point BOARD_POS = new Point(197, 80);
		private final Point[] BTN_POS = new Point[]{new Point(4, 17), new Point(4, 95), new Point(4, 177)};
		
		private final static int HALF_BTN_EDGE = 7;
		/**
		 * Radius in unscaled pixels around each button's center that counts as a hit.
		 */
		private final static float TOUCH_ACTION_REGION = 30;
		
		// 3 rows represent different difficulty's computer car param percent
		// compared with user car param
		private final float[][][] COMPUTER_PARAMS = new float[][][]{
				new float[][]{
						new float[]{0.8f, 0.7f, 0.6f, 0.9f, 1.0f}, 
						new float[]{0.8f, 0.8f, 1.1f, 0.7f, 0.6f}, 
						new float[]{1.7f, 1.2f, 1.7f, 1.0f, 2.2f}, 
						new float[]{0.9f, 0.8f, 0.7f, 0.6f, 0.5f}, 
				}, 
				new float[][]{
						new float[]{1.0f, 0.9f, 0.8f, 1.1f, 1.2f}, 
						new float[]{1.0f, 1.0f, 1.0f, 0.9f, 0.8f}, 
						new float[]{2.0f, 1.5f, 2.0f, 1.0f, 2.5f}, 
						new float[]{0.8f, 0.7f, 0.6f, 0.5f, 0.4f}, 
				}, 
				new float[][]{
						new float[]{1.1f, 1.0f, 0.9f, 1.2f, 1.3f}, 
						new float[]{1.2f, 1.3f, 1.4f, 1.1f, 1.0f}, 
						new float[]{2.2f, 1.7f, 2.2f, 1.2f, 2.7f}, 
						new float[]{0.7f, 0.6f, 0.5f, 0.4f, 0.3f}, 
				}, 
		};
		
		private RectF tmpRect = new RectF();
		
		/**
		 * Only a down is handled. The buttons are tested in order, and the first one within
		 * TOUCH_ACTION_REGION is chosen and plays the click. Touches left of the dialog edge
		 * belong to the tab column and are skipped.
		 */
		public void onTouchEvent(final MotionEvent event) {
			final float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
			final float yFixed = event.getRawY() / PublicDataMgr.Info.scale;
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	if (xFixed > dialogBgPos.x) {
		        	float dis = getDistance(xFixed, yFixed, 
		        			BOARD_POS.x + BTN_POS[0].x, BOARD_POS.y + BTN_POS[0].y);
		        	if (dis < TOUCH_ACTION_REGION) {
		        		freeplayDiff = 0;
		        		if (PublicDataMgr.Info.isSoundOn) {
		        			AudioController.playSound(0, false);
		        		}
		        	} else {
		        		dis = getDistance(xFixed, yFixed, 
			        			BOARD_POS.x + BTN_POS[1].x, BOARD_POS.y + BTN_POS[1].y);
		        		if (dis < TOUCH_ACTION_REGION) {
		        			freeplayDiff = 1;
			        		if (PublicDataMgr.Info.isSoundOn) {
			        			AudioController.playSound(0, false);
			        		}
		        		} else {
		        			dis = getDistance(xFixed, yFixed, 
				        			BOARD_POS.x + BTN_POS[2].x, BOARD_POS.y + BTN_POS[2].y);
		        			if (dis < TOUCH_ACTION_REGION) {
		        				freeplayDiff = 2;
				        		if (PublicDataMgr.Info.isSoundOn) {
				        			AudioController.playSound(0, false);
				        		}
		        			}
		        		}
		        	}
	        	}
	        	break;
			}
		}
		
		public void onDraw(final Canvas canvas) {
			// draw tabs with the difficulty tab opened
	    	drawTabs(canvas, 3);
	    	// draw level's board
	    	drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_freeplay_level_board.getBmp(), BOARD_POS.x, BOARD_POS.y);
	    	// draw level's light
	    	drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_setting_system_on.getBmp(), 
	    			BOARD_POS.x + BTN_POS[freeplayDiff].x, BOARD_POS.y + BTN_POS[freeplayDiff].y);
		}
		
		// init computer car's data
		public void initComputersParams(final CarDef user, int size, final ArrayList<CarDef> carsDef) {
			// Computer car i gets bitmap id i + 1, except that the id equal to the player's car is
			// replaced by 0, so no opponent shares the player's car image. Example: player car 2
			// with four opponents gives ids 1, 0, 3, 4. Each parameter row has five entries, so
			// size must not exceed five.
			for (int i = 0; i < size; i++) {
				CarDef def = new CarDef();
				int id = 1 + i;
				if (id == carItem.select.getFreeplayCar()) {
					id = 0;
				}
				def.bmpID = id;
				// Each value is the player's value times
				// COMPUTER_PARAMS[difficulty][parameter][i]. Example: on difficulty 1 the first
				// opponent keeps the player's maxSpeed (times 1.0) and gets twice its rotateUnit.
				def.maxSpeed = user.maxSpeed * COMPUTER_PARAMS[freeplayDiff][0][i];
				def.linearAcc = user.linearAcc * COMPUTER_PARAMS[freeplayDiff][1][i];
				def.rotateUnit = user.rotateUnit * COMPUTER_PARAMS[freeplayDiff][2][i];
				def.drift = user.drift * COMPUTER_PARAMS[freeplayDiff][3][i];
				carsDef.add(def);
			}
		}
		
		/**
		 * Measures from the touch to the button's center, which is the bitmap's top-left offset
		 * plus HALF_BTN_EDGE on each axis. Example: the first button's top-left is at dialog (201,
		 * 97), so its center is dialogBgPos plus (208, 104).
		 */
		private float getDistance(final float xTouch, final float yTouch, 
				final float xBmpOffsetLeft, final float yBmpOffsetTop) {
			float dx = xTouch - (dialogBgPos.x + xBmpOffsetLeft + HALF_BTN_EDGE);
			float dy = yTouch - (dialogBgPos.y + yBmpOffsetTop + HALF_BTN_EDGE);
			
			return (float)Math.sqrt(dx * dx + dy * dy);
		}
	}
}
