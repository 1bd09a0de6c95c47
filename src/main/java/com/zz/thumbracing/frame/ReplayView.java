/*
 * Replays a recorded race inside a framed window, driven by a wall clock. openOn loads the track
 * bitmap, a car, a camera and the TraceRecord, and turns the view on. Each onDraw turns the
 * elapsed replay time into seconds; drawReplay reads the record at that time, moves the car and
 * camera, draws the layers, and updates currFrame. Touches on the progress bar call
 * setProcessByPos, which rewinds the record and backdates startTime. On the last frame, a press
 * and release on the restart button rewinds to frame 0. openOn must run before turnOff or touch
 * handling, since they use the bitmap and record it sets.
 */
package com.zz.thumbracing.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.record.TraceRecord;
import com.zz.thumbracing.tools.Vector2;

import java.util.ArrayList;

public class ReplayView {
	
	public final static int		STATE_ON	 	 	= 0;
	public final static int		STATE_OFF		 	= 1;
	private int					state				= STATE_OFF;
	//------------------------------------------------------------------
	public long					during   			= 0;
	public long					startTime			= 0;

	private PublicDataMgr.Bmps.HugeImageRes
								trackBg    		 	= null;					    	// 跑道地图
	private Car           		car        		 	= null;
	private Camera        		camera     		 	= null;
	private TraceRecord   		record     			= null;   
	private int           		itemIndex   		= 0;  
	private ArrayList<MapData.CrossUpper>
							  	crosses     		= new ArrayList<MapData.CrossUpper>();
	//------------------------------------------------------------------
	private int						totFrame;
	private int						currFrame					= 0;
	
	private Point 						leftTopFrame;//外框左上角 所有的坐标都要修正这个坐标
	
	/**
	 * Restart hit box is 2 * 80 = 160 units square, starting at this point relative to the frame,
	 * so x runs from 320 to 480 and y from 160 to 320, both exclusive.
	 */
	private final static Point 			RESTART_POS    				= new Point(320, 160);
	private final static int 			RESTART_HALF_REGION         	= 80;
	private boolean isBtnRestartPressed								= false;

	/**
	 * Progress bar geometry in frame units: touches count in the band y 455 to 480, and the knob's
	 * left edge slides from 146 to 647.
	 */
	private final static Point 			PROCESS_LINE_POS    		= new Point(155, 455+7);
	private final static int			TOUCH_PROCESS_MAX_Y			= 455+25;
	private final static int			TOUCH_PROCESS_MIN_Y			= 455;

	private final static int			PROCESS_BTN_TOP				= 455;
	private final static int			PROCESS_BTN_LEFT_MIN		= 146;
	private final static int			PROCESS_BTN_LEFT_MAX		= 647;
	
	/**
	 * Reused on every draw so bridge outlines need no per-frame allocation.
	 */
	private Path        						path         	 	= new Path();
	private Vector2							tmpPos0				= new Vector2();
	private Vector2							tmpPos1				= new Vector2();
	private int        							topLayer;//最上层: 先画没有桥的 再画 比currLayer大的
	//------------------------------------------------------------------
	public ReplayView(Point leftTopFrame) {
		this.leftTopFrame = leftTopFrame;
	}
	
	//------------------------------------------------------------------
	// 暂停
	public void pause() {
		// Adds the time since startTime to during; resume then restarts the clock so the paused
		// interval is not counted.
		during += System.currentTimeMillis() - startTime;
		startTime = System.currentTimeMillis();
	}
	// 继续
	public void resume() {
		startTime = System.currentTimeMillis();
	}

	public boolean isStateOn(){
		return state == STATE_ON;
	}
	
	/**
	 * Track index folded from the tile's id: 0–4 and 5–9 map to 0–4, 10–14 and 15–19 map to 5–9,
	 * e.g. tile 12 gives 7. Ids outside 0–19 keep the previous value.
	 */
	private int mapID;
	//------------------------------------------------------------------
	// 打开回放窗口
	public void openOn(Context context, LeaderBoardScroll.Tile tile) {
		//------------------------------------------------------------------
		if(tile.mapID >= 0 && tile.mapID < 5)
		    mapID = tile.mapID;
        else if (tile.mapID >= 5 && tile.mapID < 10)
            mapID = tile.mapID - 5;
        else if (tile.mapID >= 10 && tile.mapID < 15)
            mapID = tile.mapID - 5;
        else if (tile.mapID >= 15 && tile.mapID < 20)
            mapID = tile.mapID - 10;
		//------------------------------------------------------------------
		// 地图
		trackBg = PublicDataMgr.Bmps.originalTrack[mapID].initBitmap();
		// 车子
		 car = new Car(tile.carBmpID, true);
		
		camera = new Camera();
		//------------------------------------------------------------------
		record = new TraceRecord(context, tile.mapID);
		
		// The record is opened with the unfolded tile id, while the track bitmap uses the folded
		// mapID.
		totFrame = record.frameSize();
		currFrame = 0;
		//------------------------------------------------------------------
		state = STATE_ON;
		startTime = System.currentTimeMillis();
		//------------------------------------------------------------------
		crosses = tile.cross;
		// Highest bridge layer, at least 0; drawReplay loops layers from -1 up to this.
		topLayer = 0;
		for (MapData.CrossUpper upper : crosses)
			if (upper.layer > topLayer)
				topLayer = upper.layer;
		//------------------------------------------------------------------
	}

	//------------------------------------------------------------------
	// 关闭回放窗口并释放跑道图
	public void turnOff() {
		state = STATE_OFF;
		// Releases the bitmap that openOn loaded, so a new openOn is needed before drawing again.
		trackBg.recycle();
	}
	
	//------------------------------------------------------------------
	public void onTouchEvent(MotionEvent event) {
		// Raw screen pixels divided by the scale give the unscaled design coordinates that
		// leftTopFrame and the constants use.
		int xFixed = (int) (event.getRawX() / PublicDataMgr.Info.scale);
		int yFixed = (int) (event.getRawY() / PublicDataMgr.Info.scale);
		// The mask drops the pointer index, so secondary-pointer actions fall through to default.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		{
			// The progress band is checked first and only by y, so any x in the band scrubs and a
			// touch there never arms restart.
			if(isPosInProcessRegion(xFixed, yFixed)){
				setProcessByPos(xFixed);
				break;
			} 
			else if(currFrame == totFrame - 1){
				// Restart can only be armed once the replay has reached its last frame.
				if(isPosInRestartRegion(xFixed, yFixed)){
					if(PublicDataMgr.Info.isSoundOn)AudioController.playSound(0, false);
					isBtnRestartPressed = true;
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			if(isPosInProcessRegion(xFixed, yFixed)){
				setProcessByPos(xFixed);
				
				break;
			} else {
				if(currFrame == totFrame - 1){
					// Sliding off the button disarms it, so the later release does not restart.
					if(isBtnRestartPressed && !isPosInRestartRegion(xFixed, yFixed))isBtnRestartPressed = false;
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			// A restart needs both a press on the button and the replay still being on its last
			// frame at release. It rewinds the record and the clock to frame 0. Every release ends
			// the press.
			if(isBtnRestartPressed){
				if(currFrame == totFrame - 1){
					currFrame = 0;
					record.resetToRead(currFrame);
					during = 0L;
					startTime = System.currentTimeMillis();
				}
				isBtnRestartPressed = false;
			}
		}
			break; 
		default:
			break;
		}
	}
	
	//------------------------------------------------------------------
	public void onDraw(Canvas canvas) {
		if (state == STATE_OFF)
			return;
		//------------------------------------------------------------------
		canvas.save();
		canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
		// Clip to the replay window in design coordinates, after scaling, so the track never draws
		// over the frame.
		canvas.clipRect(leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.left, 
				leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.top, 
				leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.right, 
				leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.bottom);
		
		drawReplay(canvas, (System.currentTimeMillis() - startTime + during) / 1000.0f);
		canvas.restore();
		
		//缩放
		canvas.save();
		canvas.scale(PublicDataMgr.Info.scale, PublicDataMgr.Info.scale);
		// Drawn after restore, outside the clip, so the frame and controls cover the window
		// border.
		canvas.drawBitmap(PublicDataMgr.Bmps.ui_chooseLevelFrame.getBmp(), leftTopFrame.x, leftTopFrame.y, null);
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_setting_line.getBmp(), PROCESS_LINE_POS.x, PROCESS_LINE_POS.y);
		// 进度条按钮位置
		float process = Math.min(1.f, currFrame / (float)totFrame );
		int btnLeft = (int) (PROCESS_BTN_LEFT_MIN + (PROCESS_BTN_LEFT_MAX - PROCESS_BTN_LEFT_MIN) * process);
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_setting_button.getBmp(), btnLeft, PROCESS_BTN_TOP);
		
		if(currFrame == totFrame - 1) {
			if(!isBtnRestartPressed){
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_replay_again.getBmp(), RESTART_POS.x, RESTART_POS.y);
			} else {
				drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_replay_again_press.getBmp(), RESTART_POS.x, RESTART_POS.y);
			}
		}
		canvas.restore();
	}
	
	//------------------------------------------------------------------
	private void drawReplay(Canvas canvas, float time) {
		// A null item leaves the car where it was from the previous draw.
		TraceRecord.RecordItemEachFrame item = record.readRecord(time);
		
		if (item != null) {
			car.setPos(item.x, item.y, item.rotate);
			car.layer = (int) item.layer;
			//最后 camera 自动到 最终 结束位置
			if(currFrame != totFrame - 1){
				// The camera follows with factor 0.15 until the last frame, then stops updating.
				camera.update(car, 0.15f);
			}
		}
		canvas.drawColor(Color.BLACK);
		camera.drawTrackBackground(trackBg, canvas, PublicDataMgr.Info.scale);
		
		// The track is drawn once before this loop, so the clipping here only shapes the car. For
		// each layer, bridges above it are cut from the clip with DIFFERENCE, and a bridge at this
		// layer resets the clip to the whole window with REPLACE. Because of this, the order of
		// crosses changes the result.
		for (int currLayer = -1; currLayer <= topLayer; currLayer++) {
			for (int i = 0; i < crosses.size(); i++) {// 第i个单元是否是bridge
				MapData.CrossUpper cross = crosses.get(i);
				if (cross.layer > currLayer) {// draw下面的桥 先不画上面的
					// A flat array of x,y pairs in map coordinates; an empty array draws no
					// outline.
					float[] bridge_pos = PublicDataMgr.Bmps.gBridgeRegion[cross.bridgeID];
					if (bridge_pos.length > 0) {
						path.reset();
						tmpPos0.set(bridge_pos[0], bridge_pos[1]);
						camera.transMapToScreen(tmpPos0, tmpPos1, PublicDataMgr.Info.scale);
						path.moveTo(tmpPos1.x, tmpPos1.y);
						float xFirst = tmpPos1.x;// move 存下来 最后close
						float yFirst = tmpPos1.y;
						// Visits pairs 1 to n-1; for 8 floats (4 points), j runs 1 to 3.
						for(int j = 1;j * 2 < bridge_pos.length;j++){
							tmpPos0.set(bridge_pos[j * 2], bridge_pos[j * 2 + 1]);
							camera.transMapToScreen(tmpPos0, tmpPos1, PublicDataMgr.Info.scale);
							path.lineTo(tmpPos1.x,tmpPos1.y);
						}
						// Returns to the first vertex to close the outline.
						path.lineTo(xFirst, yFirst);
						canvas.clipPath(path, Region.Op.DIFFERENCE);
					}
				}
				else if (cross.layer == currLayer) {
					
					float[] bridge_pos = PublicDataMgr.Bmps.gBridgeRegion[cross.bridgeID];
					if (bridge_pos.length > 0) {
						path.reset();
						tmpPos0.set(bridge_pos[0], bridge_pos[1]);
						camera.transMapToScreen(tmpPos0, tmpPos1, PublicDataMgr.Info.scale);
						path.moveTo(tmpPos1.x, tmpPos1.y);
						float xFirst = tmpPos1.x;// move 存下来 最后close
						float yFirst = tmpPos1.y;
						for(int j = 1;j * 2 < bridge_pos.length;j++){
							tmpPos0.set(bridge_pos[j * 2], bridge_pos[j * 2 + 1]);
							camera.transMapToScreen(tmpPos0, tmpPos1, PublicDataMgr.Info.scale);
							path.lineTo(tmpPos1.x,tmpPos1.y);
						}
						path.lineTo(xFirst, yFirst);
						canvas.clipRect(leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.left,
								leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.top,
								leftTopFrame.x + ChooseLevelMap.WINDOW_SCOPE.right,
								leftTopFrame.y + ChooseLevelMap.WINDOW_SCOPE.bottom, Region.Op.REPLACE);
					}
				}
			}
			if (car.layer == currLayer)
				car.draw(canvas, camera, false, MapDataInfo.MODE_TIME, false, PublicDataMgr.Info.scale);
		}
		currFrame = record.frameIndex();
		// The record may report an index past the end; clamping keeps the last-frame checks that
		// show the restart button working.
		if(currFrame > totFrame -1)currFrame = totFrame -1;
	}
	private void setProcessByPos(int x){
		// the knob's bounds are in the frame, which may sit off the screen's left edge
		x -= leftTopFrame.x;
		if(x <= PROCESS_BTN_LEFT_MIN){
			currFrame = 0;
		} else if (x >= PROCESS_BTN_LEFT_MAX){
			currFrame = totFrame -1;
		} else {
			// Example: x = 396 after the offset gives 250 / 501 ≈ 0.499, and with totFrame 200
			// this yields frame 99.
			float process = (x - PROCESS_BTN_LEFT_MIN)/((float)(PROCESS_BTN_LEFT_MAX - PROCESS_BTN_LEFT_MIN));
			currFrame = (int) (totFrame * process);
			if(currFrame < 0)currFrame = 0;
			else if(currFrame > totFrame - 1)currFrame = totFrame -1;
		}
		record.resetToRead(currFrame);
		during = 0L;
		// Zeroes during and backdates the clock by the frame's time in seconds times 1000, plus 50
		// ms, so the next draw reads from the chosen frame.
		startTime = System.currentTimeMillis() - (long)(record.getFrameTime(currFrame)* 1000) - 50;
		
	}
	
	
	private boolean isPosInRestartRegion(float x, float y) {
		return x > leftTopFrame.x + RESTART_POS.x && x < leftTopFrame.x + RESTART_POS.x + 2 * RESTART_HALF_REGION
			&& y > leftTopFrame.y + RESTART_POS.y && y < leftTopFrame.y + RESTART_POS.y + 2 * RESTART_HALF_REGION;
	}
	
	private boolean isPosInProcessRegion(float x, float y) {
		// Only y is tested, so the band spans the full width of the screen.
		return y > leftTopFrame.y + TOUCH_PROCESS_MIN_Y && y < leftTopFrame.y + TOUCH_PROCESS_MAX_Y;
	}
	
	//------------------------------------------------------------------
	private void drawComposedUnit(Canvas canvas, Bitmap bmp, int xOffset, int yOffset) {
		// Offsets are relative to the frame's top-left corner.
		canvas.drawBitmap(bmp, leftTopFrame.x + xOffset, leftTopFrame.y + yOffset, null);
	}
}
