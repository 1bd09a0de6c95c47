/*
 * Shows saved best-run records as a vertically scrolling column of track tiles, each with a stats
 * panel, and opens a replay when a tile is tapped. The constructor turns up to twenty preference
 * files into Tile objects and clamps the scroll offset. onTouchEvent then drags leftTopContent.y
 * and tracks which tile is pressed, and onDraw paints the column, frame, scrollbar thumb and title
 * from that same offset. While the ReplayView is on, touch and draw go to it instead, and the back
 * key closes it. Positions are in design units and are converted with PublicDataMgr.Info.scale and
 * SCROLL_SCALE.
 */
package com.zz.thumbracing.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.tools.TextBuilder;

import java.util.ArrayList;

public class LeaderBoardScroll 
{
	private static final int DIALOG_WIDTH = 582;
	private static final int DIALOG_HEIGHT = 341;
	/**
	 * Y offsets inside a stats panel where the side_ver strip is drawn, four in all, built as
	 * running sums; the last is 43+68+68+71 = 250.
	 */
	private static final int[] SIDE_VERTICAL = {
			43,43+ 68,43+  68+ 68,43+  68+ 68+ 71 };
	private static final int SIDE_HORIZONTAL = 44;
	private static final int CONTENT_WIDTH = 622;
	private static final int BETWEEN_SPACING_Y = 50;
	/**
	 * Gap of 40 between a tile's right edge and its stats panel.
	 */
	private static final int DIALOG_LEFT_SPACING = SIDE_HORIZONTAL - 4;
	private static final int TILE_EDGE = 256;
	private static final int HALF_EDGE = (TILE_EDGE >> 1);
	/**
	 * Tile height used for hit-testing and for centring rows, 217 with a half of 108, smaller than
	 * the 256 bitmap edge.
	 */
	private static final int TILE_EDGE_REAL = 192 + 25;
	private static final int HALF_EDGE_REAL = (TILE_EDGE_REAL >> 1);
	private static final float SCROLL_SCALE = 0.85f;
	/**
	 * Play button offset from the tile's top-left, 98 on each axis in the 0.85-scaled space.
	 */
	private static final int PLAY_OFFSET_X = (HALF_EDGE - 30);
	private static final int PLAY_OFFSET_Y = (HALF_EDGE - 30);
	/**
	 * Scrollbar track in frame coordinates: x 737, running from y 65 to y 437, which gives a track
	 * 372 long.
	 */
	private final Point SCROLL_TOP = new Point(809 - 72, 65);
	private final Point SCROLL_BOTTOM = new Point(809 - 72, 437);
	/**
	 * Step between tile centres in the 0.85-scaled space; 260 * 0.85 = 221 design units on screen.
	 */
	private static final int SCROLL_ITEM_SPACING = 260;
	private static final int SCROLL_WIDTH = 9; 
	/**
	 * A finger that moves less than this from its first touch still counts as a tap rather than a
	 * drag.
	 */
	private static final int TOUCH_MODE_TOL = 15;
	/**
	 * Number of record slots read, named TAP_RECORD0 to TAP_RECORD19.
	 */
	private static final int MAP_COUNT = 20;
	private final Point REVERSE_OFFSET = new Point(-16, -9);
	private static final int DRAWN_MAX_ALPHA = 255;
	private static final int DRAWN_MIN_ALPHA = 64;
	private ArrayList<Tile> tiles = new ArrayList<Tile>();
	private Point leftTopFrame = new Point();
	private Point leftTopContent = new Point();
	/**
	 * -1 in these four fields means no gesture is in progress or no tile is under the finger.
	 */
	private float lastTouchY = -1;
	private float firstTouchY = -1;
	private int lastChoose = -1;
	private int currChoose = -1;
	private NinePatch scroll = null;
	private Rect scrollRegion = null;
	private ReplayView replayView = null;
	private MainActivity main = null;
	public boolean isEmpty(){ return tiles.isEmpty(); }
	/**
	 * Screen size in design units, and half its height, which is the centre line the fade is
	 * measured from.
	 */
	private float scrWidth, scrHeight, halfScrHeight;
	public void pause(){
		if(replayView != null && replayView.isStateOn()) replayView.pause();
	}
	
	public void resume(){
		if(replayView != null && replayView.isStateOn()) replayView.resume();
	}
	
	/**
	 * One saved record: preview bitmap, stats, bridge overlays in cross and the car bitmap id.
	 * mapID holds the record slot 0-19, not the preview index.
	 */
	public static class Tile 
	{
		public ArrayList<MapData.CrossUpper> cross = new ArrayList<MapData.CrossUpper>(4);
		private PublicDataMgr.Bmps.BmpRes bmpRes;	
		private float time;
		private float dis;
		private float maxSpeed;
		private float avgSpeed;
		private int collisionTimes;
		private boolean isReverse;
		public int carBmpID;
		public int mapID;
		private TextBuilder mTextBuilder = new TextBuilder();
		private static final String TIME_INFO = "Cost time";
		private static final String DISTANCE_INFO = "Distance";
		private static final String MAX_SPEED_INFO = "Max speed";
		private static final String AVG_SPEED_INFO = "Avg. speed";
		private static final String COLLISION_INFO = "Collision times";
		public void drawInfo(Canvas canvas, float left, float top, Paint p)
		{
			int alpha = p.getAlpha();
			p.setTextSize(34);
			p.setColor(Color.GRAY);
			// setColor with an opaque colour overwrites the alpha, so the caller's fade alpha is
			// put back afterwards.
			p.setAlpha(alpha);
			p.setAntiAlias(true);
			float offset = 40;
			// The one builder is rewound and reused for each line instead of building new strings.
			mTextBuilder.position(0);
			mTextBuilder.add(TIME_INFO);
			mTextBuilder.add(": ");
			mTextBuilder.floatFormat(time, 1);
			mTextBuilder.add(" s");
			canvas.drawText(mTextBuilder.getText(), 0, mTextBuilder.getLength(), left + 10, top + offset, p);
			offset += BETWEEN_SPACING_Y;
			mTextBuilder.position(0);
			mTextBuilder.add(DISTANCE_INFO);
			mTextBuilder.add(": ");
			mTextBuilder.floatFormat(dis, 1);
			mTextBuilder.add(" m");
			canvas.drawText(mTextBuilder.getText(), 0, mTextBuilder.getLength(), left + 10, top + offset, p);
			offset += BETWEEN_SPACING_Y;
			mTextBuilder.position(0);
			mTextBuilder.add(MAX_SPEED_INFO);
			mTextBuilder.add(": ");
			mTextBuilder.floatFormat(maxSpeed, 1);
			mTextBuilder.add(" km/h");
			canvas.drawText(mTextBuilder.getText(), 0, mTextBuilder.getLength(), left + 10, top + offset, p);
			offset += BETWEEN_SPACING_Y;
			mTextBuilder.position(0);
			mTextBuilder.add(AVG_SPEED_INFO);
			mTextBuilder.add(": ");
			mTextBuilder.floatFormat(avgSpeed, 1);
			mTextBuilder.add(" km/h");
			canvas.drawText(mTextBuilder.getText(), 0, mTextBuilder.getLength(), left + 10, top + offset, p);
			offset += BETWEEN_SPACING_Y;
			mTextBuilder.position(0);
			mTextBuilder.add(COLLISION_INFO);
			mTextBuilder.add(": ");
			mTextBuilder.add(collisionTimes);
			canvas.drawText(mTextBuilder.getText(), 0, mTextBuilder.getLength(), left + 10, top + offset, p);
			offset += BETWEEN_SPACING_Y;
		}
	}
	
	/**
	 * Largest content top: the first tile may move down until its scaled 217.6 edge meets the
	 * window bottom.
	 */
	private float getMaxY(){
		return ChooseLevelMap.WINDOW_SCOPE.bottom - TILE_EDGE * SCROLL_SCALE;
	}
	
	/**
	 * Smallest content top, where the last tile's top reaches the window top; with three tiles
	 * that is top - 2 * 306 * 0.85 = top - 520.2.
	 */
	private float getMinY(){
		return ChooseLevelMap.WINDOW_SCOPE.top - (tiles.size() - 1) * (TILE_EDGE + BETWEEN_SPACING_Y) * SCROLL_SCALE;
	}
	
	private void fixedTopPos(){
		// max is applied before min, so getMaxY wins if the two limits cross.
		leftTopContent.y = (int) Math.min(Math.max(getMinY(), leftTopContent.y), getMaxY());
	}
	
	/**
	 * Returns the tile index under a touch point, placed by the frame and content offsets as the
	 * tiles are drawn, or -1 if outside the tile column or in a gap between rows.
	 */
	private int queryIndexByPos(float x, float y)
	{
		// Only a strip one unscaled TILE_EDGE wide, starting at the content's left edge, can hit.
		if(x < getAbsoluteX(0) || x > getAbsoluteX(TILE_EDGE))
			return -1;
		for(int i = 0; i < tiles.size(); ++ i)
		{
			// Row tops are (256 + 50) * 0.85 = 260.1 apart, and each row is hit over 217 units
			// below its top.
			float top = getAbsoluteY(i * (TILE_EDGE + BETWEEN_SPACING_Y) * SCROLL_SCALE);
			if(y > top && y < TILE_EDGE_REAL + top)
				return i;
		}
		return -1;
	}
	
	private float getAbsoluteX(float xOffset)
	{
		return leftTopFrame.x + leftTopContent.x + xOffset; 
	}
	
	private float getAbsoluteY(float yOffset)
	{
		return leftTopFrame.y + leftTopContent.y + yOffset;
	}
	
	public LeaderBoardScroll(MainActivity main)
	{
		this.main = main;
		scrWidth = PublicDataMgr.Info.gScreenWidthScaleRatio;
		scrHeight = PublicDataMgr.Info.gScreenHeightScaleRatio;
		halfScrHeight = scrHeight * 0.5f;
		// Centres the design-size screen in the scaled one; if the scaled width is 100 larger, x
		// becomes 50.
		leftTopFrame.x = ((int)(scrWidth - PublicDataMgr.Info.SCREEN_WIDTH) >> 1);
		leftTopFrame.y = ((int)(scrHeight - PublicDataMgr.Info.SCREEN_HEIGHT) >> 1);
		// Content starts 35% of the way into the window's spare width beyond CONTENT_WIDTH.
		leftTopContent.x = ChooseLevelMap.WINDOW_SCOPE.left + (int)(((ChooseLevelMap.WINDOW_SCOPE.right - ChooseLevelMap.WINDOW_SCOPE.left - 
				CONTENT_WIDTH) * 0.35f));
		leftTopContent.y = ChooseLevelMap.WINDOW_SCOPE.top;
		initScrollTiles(); 
		// Clamping needs the tile count, so it runs after the records are loaded.
		fixedTopPos();
		Bitmap bmp = PublicDataMgr.Bmps.ui_freeplay_scroll.getBmp();
		// Built from the bitmap's nine-patch chunk so the thumb can be stretched to any length.
		scroll = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
		scrollRegion = new Rect();
		// The ReplayView receives the same leftTopFrame Point object.
		replayView = new ReplayView(leftTopFrame);
	}
	
	/**
	 * Returns true only when the back key was used up by closing an open replay.
	 */
	public boolean onBackKeyDown(){
		boolean isReseted = false;
		if(replayView.isStateOn()){
			replayView.turnOff();
			isReseted = true;
		}
		return isReseted;
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		// Raw pixels are divided by the scale to get design units, matching the drawing
		// coordinates.
		final float xFixed = event.getRawX() / PublicDataMgr.Info.scale;
		final float yFixed = event.getRawY() / PublicDataMgr.Info.scale;
		if(replayView != null && replayView.isStateOn())
			replayView.onTouchEvent(event);
		else{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				{
					lastTouchY = yFixed;
					firstTouchY = yFixed;
					lastChoose = queryIndexByPos(xFixed, yFixed);
				}
				break;
			case MotionEvent.ACTION_UP:
				{
					// An UP with no DOWN recorded in this view is ignored.
					if(lastTouchY != -1)
					{
						//detect press
						if(lastChoose != -1 && Math.abs(firstTouchY - yFixed) < TOUCH_MODE_TOL)
						{
							// A tap opens a replay only if the finger lifts on the same tile it
							// went down on and moved less than the tolerance.
							currChoose = queryIndexByPos(xFixed, yFixed);
							if(lastChoose == currChoose && !replayView.isStateOn())
							{
								if(PublicDataMgr.Info.isSoundOn) AudioController.playSound(0, false);
								// Bitmaps other than the scroll ones are released before the
								// replay opens.
								PublicDataMgr.Bmps.clearAllBmpsExceptScroll();
								replayView.openOn(main, tiles.get(lastChoose));
							}
						}
						
						// The last leg of the drag, from the final MOVE to UP, is applied before
						// the state is reset.
						leftTopContent.y += (yFixed - lastTouchY);
						fixedTopPos();
						lastTouchY = -1;
						firstTouchY = -1;
						currChoose = -1;
						lastChoose = -1;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				{
					if(lastTouchY != -1)
					{
						float offsetY = yFixed - lastTouchY;
						// lastTouchY advances only on moves over 1 unit, so smaller steps add up
						// until they pass that threshold.
						if(Math.abs(offsetY) > 1)
						{
							leftTopContent.y += offsetY;
							fixedTopPos();
							lastTouchY = yFixed;								
							// After the finger strays past the tolerance, lastChoose stays -1
							// until the next DOWN, so that gesture can no longer open a replay.
							if(Math.abs(firstTouchY - yFixed) > TOUCH_MODE_TOL){
								currChoose = -1;
								lastChoose = -1;
							} else
								currChoose = queryIndexByPos(xFixed, yFixed);
						}
					}
				}
				break;
			}
		}
	}
	
	public void onDraw(Canvas canvas)
	{
		if(replayView != null && replayView.isStateOn())
			replayView.onDraw(canvas);
		else{
			canvas.setDrawFilter(PublicDataMgr.Utility.smoothFilter);
			drawScroll(canvas);
		}
	}
	
	private void drawScroll(Canvas canvas){
		// With no records nothing is drawn here, not even the frame.
		if(tiles.isEmpty()) return;
		canvas.save();
		canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
		// Clip to the list window, in design units, after the global scale.
		canvas.clipRect(leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.left, leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.top,
				leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.right, leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.bottom);
		canvas.save();
		//draw items
		canvas.scale(SCROLL_SCALE, SCROLL_SCALE);
		// centerY is in the 0.85-scaled space; it starts at 108 and grows by 260 per tile.
		for(int i = 0, centerY = HALF_EDGE_REAL; i < tiles.size(); ++ i, centerY += SCROLL_ITEM_SPACING)
		{
			Tile tile = tiles.get(i);
			Paint p = PublicDataMgr.Utility.paint;
			// Fade factor is the distance from the screen's centre line over half the height; a
			// tile at the centre gets 0 and alpha 255, and one half a screen away gets 1 and alpha
			// 64.
			float scale = Math.abs(getAbsoluteY(0) + centerY - halfScrHeight) / halfScrHeight;
			scale = Math.min(Math.max(scale, 0f), 1f);
			// Tiles fade from full at the centre to DRAWN_MIN_ALPHA at the edges.
			int alpha = (int)(DRAWN_MAX_ALPHA - scale * (DRAWN_MAX_ALPHA - DRAWN_MIN_ALPHA));
			p.setAlpha(alpha);
			
			float baseY = getAbsoluteY(centerY - HALF_EDGE_REAL);
			// Positions are divided by SCROLL_SCALE so they land on design coordinates once the
			// canvas scale is applied.
			int left = (int) (getAbsoluteX(0) / SCROLL_SCALE);
			int top = (int) (baseY / SCROLL_SCALE);
			canvas.drawBitmap(tile.bmpRes.getBmp(), left, top, p);
			// The pressed play icon is drawn only while both the DOWN tile and the current tile
			// are this one.
			if(lastChoose == i && currChoose == i)
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_replay_play_press.getBmp(), left + PLAY_OFFSET_X, top + PLAY_OFFSET_Y, p);
			else
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_replay_play.getBmp(), left + PLAY_OFFSET_X, top + PLAY_OFFSET_Y, p);
			if(tile.isReverse)
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_freeplay_reverse.getBmp(), 
						(int)(REVERSE_OFFSET.x / SCROLL_SCALE) + left, (int)(REVERSE_OFFSET.y / SCROLL_SCALE) + top, p);
			canvas.save();
			// The panel art is drawn at a further scale, so its positions are divided by
			// dialogScale as well.
			float dialogScale = 0.75073314f;
			canvas.scale(dialogScale, dialogScale);
			left = (int)((getAbsoluteX(0) / SCROLL_SCALE / dialogScale) + (TILE_EDGE + DIALOG_LEFT_SPACING) / dialogScale);
			top = (int)(baseY / SCROLL_SCALE / dialogScale);
			canvas.drawBitmap(PublicDataMgr.Bmps.ui_dialog_bg.getBmp(), left, top, p);
			for(int j = 0; j < SIDE_VERTICAL.length; ++ j)
				canvas.drawBitmap(PublicDataMgr.Bmps.ui_dialog_side_ver.getBmp(), left, top + SIDE_VERTICAL[j], p);
			canvas.drawBitmap(PublicDataMgr.Bmps.ui_dialog_side_hor_long.getBmp(), left + SIDE_HORIZONTAL, top, p);
			canvas.restore();
			// Text is drawn back in the 0.85 space, at the panel's left edge and the tile's top.
			left = (int)(getAbsoluteX(0) / SCROLL_SCALE + TILE_EDGE + DIALOG_LEFT_SPACING);
			top = (int)(baseY/ SCROLL_SCALE);
			tile.drawInfo(canvas, left, top, p);
			// The shared paint is reset so the alpha and text settings do not carry over to the
			// next tile.
			p.reset();
		}
		// These two restores undo the item scale and then the clip and global scale.
		canvas.restore();
		canvas.restore();

		//draw frame 
		canvas.save();
		canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseLevelFrame.getBmp(), leftTopFrame.x, leftTopFrame.y, null);
		//draw scroll
		float scrollScope = getMaxY() - getMinY() + TILE_EDGE * 2 * SCROLL_SCALE;
		// Fraction of the content that is visible; the thumb is drawn only when this is below 1.
		float percent = (ChooseLevelMap.WINDOW_SCOPE.bottom - ChooseLevelMap.WINDOW_SCOPE.top) / scrollScope;
		if(percent < 1){
			int scrollLen = (int)((SCROLL_BOTTOM.y - SCROLL_TOP.y) * percent);
			float scale = (leftTopContent.y - getMinY()) / (getMaxY() - getMinY());
			// scale is 1 at getMaxY, which puts the thumb at the top, and 0 at getMinY, which puts
			// it at the bottom; with percent 0.5 the thumb is 186 long and scale 0.5 gives y = 65
			// + (437 - 186 - 65) * 0.5 = 158.
			int scrollY = (int)(SCROLL_TOP.y + (SCROLL_BOTTOM.y - scrollLen - SCROLL_TOP.y) * (1f - scale)); 
			scrollRegion.left = leftTopFrame.x + SCROLL_TOP.x;
			scrollRegion.right = scrollRegion.left + SCROLL_WIDTH;
			scrollRegion.top = leftTopFrame.y + scrollY;
			scrollRegion.bottom = scrollRegion.top + scrollLen;
			scroll.draw(canvas, scrollRegion);
		}
		canvas.restore();
		
		canvas.save();
		// The title is drawn at half scale, so its frame offset is halved on screen too.
		canvas.scale(PublicDataMgr.Info.scale * 0.5f, PublicDataMgr.Info.scale * 0.5f);
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_title.getBmp(), leftTopFrame.x + 20, leftTopFrame.y + 20, null);
		canvas.restore();
	}
	
	/**
	 * Reads slot i from the preference file TAP_RECORDi; a slot whose stored time is 0 is skipped.
	 */
	private void initScrollTiles()
	{
		for(int i = 0; i < MAP_COUNT; ++ i){
			SharedPreferences recordPrf = main.getSharedPreferences("TAP_RECORD" + i, Context.MODE_PRIVATE);
			float time = recordPrf.getFloat("KEY_TIME", 0);
			if(time != 0){
				Tile tile = new Tile();
				// record slots 5-9 and 15-19 are the reversed variants of the tracks
				int mapID = 0;
				// The preview index comes from the slot: 0-4 give 0-4, 5-9 give 0-4, 10-14 give
				// 5-9 and 15-19 give 5-9.
				if(i >= 0 && i < 5)
					mapID = i;
				else if(i >= 5 && i < 10)
					mapID = i - 5;
				else if(i >= 10 && i < 15)
					mapID = i - 5;
				else if(i >= 15 && i < 20)
					mapID = i - 10;
				tile.isReverse = (i >= 5 && i < 10) || (i >= 15 && i < 20);
				tile.mapID = i;
				tile.bmpRes = PublicDataMgr.Bmps.ui_preview_track[mapID];
				tile.time = time;
				tile.dis = recordPrf.getFloat("KEY_DISTANCE", 0);
				// Multiplying by 3.6 turns metres per second into the km/h shown in drawInfo.
				tile.maxSpeed = recordPrf.getFloat("KEY_MAX_SPEED", 0) * 3.6f;
				// Average speed is derived as distance over time; time is non-zero here because of
				// the check above.
				tile.avgSpeed = tile.dis / tile.time * 3.6f;
				tile.collisionTimes = recordPrf.getInt("KEY_COLLISION_TIMES", 0);
				tile.carBmpID = recordPrf.getInt("KEY_CAR_BMP_ID", 0);
				// Each high-layer bridge of the track becomes an overlay on layer 1 with no
				// rotation.
				if(MapDataInfo.highLayerBridgeID[mapID].length != 0){
					for(int j = 0; j < MapDataInfo.highLayerBridgeID[mapID].length; ++ j){
							MapData.CrossUpper upper = new MapData.CrossUpper();
							upper.bridgeID = MapDataInfo.highLayerBridgeID[mapID][j];
							upper.left = MapDataInfo.highLayerBridgePos[mapID][j][0];
							upper.top = MapDataInfo.highLayerBridgePos[mapID][j][1];
							upper.turnRightDegree = 0;
							upper.layer = 1;
							tile.cross.add(upper);
					}
				}
				tiles.add(tile);	
			}
		}
	}
}
