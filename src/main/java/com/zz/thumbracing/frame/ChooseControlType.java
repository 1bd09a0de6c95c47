/*
 * Shows the control-type choice screen: a title, a help image and a note stacked from the top, and
 * two buttons (tilt, then touch) along the bottom. A press is remembered from ACTION_DOWN to
 * ACTION_UP in pressed (0 tilt, 1 touch, -1 none), and onDraw uses it to pick the pressed sprite.
 * The caller drives open, onDraw and onTouchEvent, and the layout is worked out again on each draw
 * and each touch.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.data.PublicDataMgr.Info;

/**
 * Before the first career race: tilt or touch control. onTouchEvent and onBack answer 1 once a
 * control is chosen (Info.isGravityOn set), 0 to close, -1 for nothing.
 */
public class ChooseControlType {
	public static final int CHOSEN = 1;
	public static final int CLOSE = 0;
	public static final int NOTHING = -1;
	private static final int TOP = 20;

	private boolean open = false;
	private int pressed = -1;
	private final Rect gravity = new Rect(), touch = new Rect();

	public void open() {
		open = true;
		pressed = -1;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public int onBack() {
		return CLOSE;
	}

	/**
	 * Both buttons take the tilt button's size, and gap splits the spare width into three equal
	 * parts: 480 wide with 120-px buttons gives gap 80, so tilt spans 80 to 200 and touch spans
	 * 280 to 400.
	 */
	private void layout() {
		float width = Info.screenWidth / Info.scale, height = Info.screenHeight / Info.scale;
		Bitmap btn = Bmps.ui_setting_control_gravity.getBmp();
		int top = (int) (height - btn.getHeight() - TOP);
		int gap = (int) (width - 2 * btn.getWidth()) / 3;
		gravity.set(gap, top, gap + btn.getWidth(), top + btn.getHeight());
		touch.set(gravity.right + gap, top, gravity.right + gap + btn.getWidth(), top + btn.getHeight());
	}

	public void onDraw(Canvas canvas) {
		layout();
		float width = Info.screenWidth / Info.scale;
		Bitmap choose = Bmps.ui_help_text_choose.getBmp();
		canvas.drawBitmap(choose, (width - choose.getWidth()) / 2, TOP, null);
		Bitmap help = Bmps.ui_help_img_help.getBmp();
		float helpTop = TOP + choose.getHeight() + 5;
		canvas.drawBitmap(help, (width - help.getWidth()) / 2, helpTop, null);
		Bitmap note = Bmps.ui_help_text_help.getBmp();
		canvas.drawBitmap(note, (width - note.getWidth()) / 2, helpTop + help.getHeight(), null);
		canvas.drawBitmap((pressed == 0 ? Bmps.ui_setting_control_gravity_press : Bmps.ui_setting_control_gravity).getBmp(), gravity.left, gravity.top, null);
		canvas.drawBitmap((pressed == 1 ? Bmps.ui_setting_control_touch_press : Bmps.ui_setting_control_touch).getBmp(), touch.left, touch.top, null);
	}

	public int onTouchEvent(MotionEvent event) {
		layout();
		// Raw screen pixels divided by the scale land in the same layout units as the button
		// rects.
		int x = (int) (event.getRawX() / Info.scale), y = (int) (event.getRawY() / Info.scale);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressed = gravity.contains(x, y) ? 0 : touch.contains(x, y) ? 1 : -1;
			if (pressed != -1 && Info.isSoundOn) {
				AudioController.playSound(0, false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A choice counts only when the finger lifts inside the button it went down on.
			// pressed is cleared first, so the next draw shows neither button pressed. With no
			// ACTION_MOVE case, a button stays lit while the finger slides off it.
			int chosen = pressed;
			pressed = -1;
			if (chosen == 0 && gravity.contains(x, y)) {
				Info.isGravityOn = true;
				return CHOSEN;
			}
			if (chosen == 1 && touch.contains(x, y)) {
				Info.isGravityOn = false;
				return CHOSEN;
			}
			break;
		}
		return NOTHING;
	}
}
