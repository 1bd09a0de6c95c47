/*
 * Draws a car tuning dialog with four horizontal sliders, one per entry of carSetting.params, and
 * turns touches into slider values. drawComposedUnit places every bitmap relative to leftTopFrame
 * plus DIALOG_BG_POS, and onTouchEvent maps raw touch points back into that same frame. A DOWN on
 * a row selects that row and sets its value; MOVE keeps updating the selected row until UP clears
 * iChoose. onBackKeyDown stores the parameters.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.zz.thumbracing.data.PublicDataMgr;

public class ChangeCarView {

	private final static Point BTN_OFFSET = new Point(-9, -7);
	private final static int[] SIDE_VERTICAL = { 43, 111, 179, 250 };
	private final static int SIDE_HORIZONTAL = 44;
	private static final int CAR_TEXT_OFFSET_Y = -35;

	private final static int ITEM_LINE_LENGTH = 503;
	private final static int ITEM_LINE_HEIGHT = 8;
	private final static Point[] ITEMS_LINE_POS = { new Point(40, 127),
			new Point(40, 187), new Point(40, 247), new Point(40, 307) };
	private final static Point LOCK_OFFSET = new Point(-7, -11);
	private final static int ITEM_TOUCH_REGION_Y = 30;

	private final Point DIALOG_BG_POS = new Point(118, 97);

	private Point leftTopFrame = null;
	private CarSetting carSetting = null;
	private int iChoose = -1;

	public ChangeCarView(MainActivity main, Point leftTopFrame) {

		this.leftTopFrame = leftTopFrame;

		carSetting = new CarSetting(main);

	}

	public void onBackKeyDown() {
		carSetting.storeCarParams();
	}

	public void onDraw(Canvas canvas) {
		drawSettings(canvas);
	}

	private void drawSettings(Canvas canvas) {
		drawComposedUnit(canvas, PublicDataMgr.Bmps.ui_dialog_bg.getBmp(), 0,
				0);
		drawComposedUnit(canvas,
				PublicDataMgr.Bmps.ui_dialog_side_hor_long.getBmp(),
				SIDE_HORIZONTAL, 0);
		for (int i = 0; i < SIDE_VERTICAL.length; i++) {
			drawComposedUnit(canvas,
					PublicDataMgr.Bmps.ui_dialog_side_ver.getBmp(), 0,
					SIDE_VERTICAL[i]);
		}

		for (int i = 0; i < ITEMS_LINE_POS.length; i++) {
			drawComposedUnit(canvas,
					PublicDataMgr.Bmps.ui_setting_line.getBmp(),
					ITEMS_LINE_POS[i].x, ITEMS_LINE_POS[i].y);
		}
		drawComposedUnit(canvas,
				PublicDataMgr.Bmps.ui_freeplay_car_speed.getBmp(),
				ITEMS_LINE_POS[0].x, ITEMS_LINE_POS[0].y + CAR_TEXT_OFFSET_Y);
		drawComposedUnit(canvas,
				PublicDataMgr.Bmps.ui_freeplay_car_acc.getBmp(),
				ITEMS_LINE_POS[1].x, ITEMS_LINE_POS[1].y + CAR_TEXT_OFFSET_Y);
		drawComposedUnit(canvas,
				PublicDataMgr.Bmps.ui_freeplay_car_cornering.getBmp(),
				ITEMS_LINE_POS[2].x, ITEMS_LINE_POS[2].y + CAR_TEXT_OFFSET_Y);
		drawComposedUnit(canvas,
				PublicDataMgr.Bmps.ui_freeplay_car_friction.getBmp(),
				ITEMS_LINE_POS[3].x, ITEMS_LINE_POS[3].y + CAR_TEXT_OFFSET_Y);

		for (int i = 0; i < ITEMS_LINE_POS.length; i++) {

			// Percentages map linearly onto the 503-unit line that starts at x = 40. A value of
			// 0.5 puts the knob point at 40 + 251 = 291, and BTN_OFFSET then shifts the bitmap by
			// (-9, -7).
			float lockMin = carSetting.params[i].lockMinPercent;
			float lockMax = carSetting.params[i].lockMaxPercent;
			float value = carSetting.params[i].valPercent;
			int xLockMin = (int) (ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH
					* lockMin);
			int xLockMax = (int) (ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH
					* lockMax);
			int xValue = (int) (ITEMS_LINE_POS[0].x + ITEM_LINE_LENGTH * value);
			// A lock marker appears only where a bound is narrower than the full range, meaning a
			// minimum above 0 or a maximum below 1.
			if (lockMin != 0f)
				drawComposedUnit(canvas,
						PublicDataMgr.Bmps.ui_setting_lock.getBmp(),
						LOCK_OFFSET.x + xLockMin, ITEMS_LINE_POS[i].y
								+ LOCK_OFFSET.y);
			if (lockMax != 1f)
				drawComposedUnit(canvas,
						PublicDataMgr.Bmps.ui_setting_lock.getBmp(),
						LOCK_OFFSET.x + xLockMax, ITEMS_LINE_POS[i].y
								+ LOCK_OFFSET.y);
			drawComposedUnit(canvas,
					PublicDataMgr.Bmps.ui_setting_button.getBmp(),
					BTN_OFFSET.x + xValue, ITEMS_LINE_POS[i].y + BTN_OFFSET.y);
		}
	}

	public void onTouchEvent(MotionEvent event) {
		// Raw pixels are divided by the width and height scales to reach the same units as the
		// layout constants.
		int xFixed = (int) (event.getRawX() / PublicDataMgr.Info.scaleWidth);
		int yFixed = (int) (event.getRawY() / PublicDataMgr.Info.scaleHeight);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < ITEMS_LINE_POS.length; i++) {
				// A row is hit when the touch lies within 30 units above or below the middle of
				// its line (line y plus half of the 8-unit height). The first matching row wins
				// because of the break.
				int cy = leftTopFrame.y + DIALOG_BG_POS.y
						+ ITEMS_LINE_POS[i].y + ITEM_LINE_HEIGHT / 2;
				if (yFixed > cy - ITEM_TOUCH_REGION_Y
						&& yFixed < cy + ITEM_TOUCH_REGION_Y) {
					iChoose = i;
					// Converts x to a fraction of the line length, measured from the line's left
					// end. Touches beyond either end give values below 0 or above 1, and any
					// limiting of these values is left to setValue.
					float p = (xFixed - (leftTopFrame.x + DIALOG_BG_POS.x + ITEMS_LINE_POS[0].x))
							/ (float) ITEM_LINE_LENGTH;
					carSetting.params[iChoose].setValue(p);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the choice stops later MOVE events from changing a slider.
			iChoose = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (iChoose != -1) {
				float p = (xFixed - (leftTopFrame.x + DIALOG_BG_POS.x + ITEMS_LINE_POS[0].x))
						/ (float) ITEM_LINE_LENGTH;
				carSetting.params[iChoose].setValue(p);
			}
			break;
		}

	}

	private void drawComposedUnit(Canvas canvas, Bitmap bmp, int xOffset,
			int yOffset) {
		canvas.drawBitmap(bmp, leftTopFrame.x + DIALOG_BG_POS.x + xOffset,
				leftTopFrame.y + DIALOG_BG_POS.y + yOffset, null);
	}
}
