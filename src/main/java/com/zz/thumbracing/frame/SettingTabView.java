/*
 * Draws the settings screen and turns taps on it into changed, stored settings. The three tabs are
 * always drawn. The control tab adds two mode buttons; the other tabs add a board image. Each tab
 * then gets one labelled on/off switch per entry in LABELS. Touch handling hit-tests with the same
 * rect helpers as drawing, so layout changes stay in step. Every helper writes into the shared tmp
 * rect, so a rect must be used before the next helper call.
 */
package com.zz.thumbracing.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.data.PublicDataMgr.Info;

/**
 * The settings screen: tabs for control, effects and sound. A tap switches an option and stores it
 * at once. Drawn in layout units.
 */
public class SettingTabView {
	public static final int TAB_CONTROL = 0, TAB_EFFECT = 1, TAB_SOUND = 2;
	private static final int TAB_TOP = 20, BOARD_TOP = 100, ROW_HEIGHT = 70, SWITCH_RIGHT = 60, SWITCH_SIZE = 44;
	/**
	 * Each tab's label count sets how many switch rows are drawn and hit-tested; the row index
	 * picks the option in getOption and toggle.
	 */
	private static final String[][] LABELS = {
		{ "Stick on the left" },
		{ "Tyre marks", "Sparks", "Dust" },
		{ "Sound", "Music", "Vibration" },
	};

	private final MainActivity main;
	private int tab = TAB_CONTROL;
	/**
	 * Overwritten by every rect helper call.
	 */
	private final Rect tmp = new Rect();
	private final Paint paint = new Paint();

	public SettingTabView(MainActivity main) {
		this.main = main;
	}

	/**
	 * Screen width in layout units; for example, a 1280 px screen at scale 2 gives 640.
	 */
	private float width() {
		return Info.screenWidth / Info.scale;
	}

	private void tabRect(int i, Rect r) {
		Bitmap t = Bmps.ui_setting_tab.getBmp();
		// Centres three tabs side by side. For example, a width of 640 and 160-wide tabs give
		// lefts of 80, 240 and 400.
		int left = (int) (width() - 3 * t.getWidth()) / 2 + i * t.getWidth();
		r.set(left, TAB_TOP, left + t.getWidth(), TAB_TOP + t.getHeight());
	}

	private void boardRect(Rect r) {
		Bitmap b = Bmps.ui_setting_effect_board.getBmp();
		int left = (int) (width() - b.getWidth()) / 2;
		r.set(left, BOARD_TOP, left + b.getWidth(), BOARD_TOP + b.getHeight());
	}

	/** the on/off switch of row i of a board */
	private void switchRect(int i, Rect r) {
		boardRect(r);
		// Rows start 30 below the board top and are 70 apart; the switch sits SWITCH_RIGHT in from
		// the board's right edge.
		int top = r.top + 30 + i * ROW_HEIGHT;
		r.set(r.right - SWITCH_RIGHT - SWITCH_SIZE, top, r.right - SWITCH_RIGHT, top + SWITCH_SIZE);
	}

	/** the gravity (0) and touch (1) buttons of the control tab */
	private void controlRect(int i, Rect r) {
		Bitmap b = Bmps.ui_setting_control_gravity.getBmp();
		// Leaves three equal gaps around the two buttons. For example, a width of 640 and 200-wide
		// buttons give a gap of 80 and lefts of 80 and 360.
		int gap = (int) (width() - 2 * b.getWidth()) / 3;
		int left = gap + i * (gap + b.getWidth());
		r.set(left, BOARD_TOP, left + b.getWidth(), BOARD_TOP + b.getHeight());
	}

	/**
	 * The control tab has one option whatever the row; on other tabs, any row past 1 reads the
	 * third option.
	 */
	private boolean getOption(int tab, int row) {
		switch (tab) {
		case TAB_CONTROL:
			return Info.isCtlLeft;
		case TAB_EFFECT:
			return row == 0 ? Info.isTraceOn : row == 1 ? Info.isSparkOn : Info.isDustOn;
		default:
			return row == 0 ? Info.isSoundOn : row == 1 ? Info.isMusicOn : Info.isVibrationOn;
		}
	}

	/**
	 * Switches row of the tab and stores it; the music switch also starts or stops the menu music.
	 */
	private void toggle(int tab, int row) {
		boolean on = !getOption(tab, row);
		switch (tab) {
		case TAB_CONTROL:
			Info.isCtlLeft = on;
			// This is stored with the racing settings and returns early, so storeSystemSettings is
			// skipped.
			Info.storeRacingSettings();
			return;
		case TAB_EFFECT:
			if (row == 0) {
				Info.isTraceOn = on;
			} else if (row == 1) {
				Info.isSparkOn = on;
			} else {
				Info.isDustOn = on;
			}
			break;
		default:
			if (row == 0) {
				Info.isSoundOn = on;
			} else if (row == 1) {
				Info.isMusicOn = on;
				if (on) {
					AudioController.playMusic("sounds/music_ui.ogg", true);
				} else {
					AudioController.pauseMusic();
				}
			} else {
				Info.isVibrationOn = on;
			}
			break;
		}
		Info.storeSystemSettings();
	}

	public void onDraw(Canvas canvas) {
		for (int i = 0; i < 3; i++) {
			tabRect(i, tmp);
			canvas.drawBitmap((i == tab ? Bmps.ui_setting_tab : Bmps.ui_setting_tab_shadow).getBmp(), tmp.left, tmp.top, null);
			Bitmap text = Bmps.ui_setting_tab_text[i].getBmp();
			canvas.drawBitmap(text, tmp.centerX() - text.getWidth() / 2f, tmp.centerY() - text.getHeight() / 2f, null);
		}
		if (tab == TAB_CONTROL) {
			controlRect(0, tmp);
			// The pressed image marks the active mode: the gravity button while gravity is on, the
			// touch button while it is off.
			canvas.drawBitmap((Info.isGravityOn ? Bmps.ui_setting_control_gravity_press : Bmps.ui_setting_control_gravity).getBmp(), tmp.left, tmp.top, null);
			controlRect(1, tmp);
			canvas.drawBitmap((Info.isGravityOn ? Bmps.ui_setting_control_touch : Bmps.ui_setting_control_touch_press).getBmp(), tmp.left, tmp.top, null);
		} else {
			boardRect(tmp);
			canvas.drawBitmap((tab == TAB_EFFECT ? Bmps.ui_setting_effect_board : Bmps.ui_setting_sound_board).getBmp(), tmp.left, tmp.top, null);
		}
		// Recomputed because the control branch left a button rect in tmp; labels start 40 in from
		// the board's left.
		boardRect(tmp);
		int labelLeft = tmp.left + 40;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(28);
		paint.setColor(Color.WHITE);
		for (int row = 0; row < LABELS[tab].length; row++) {
			rowSwitch(row, tmp);
			canvas.drawText(LABELS[tab][row], labelLeft, tmp.centerY() + 10, paint);
			// With a null source rect, the on/off bitmap is scaled to fill the switch rect.
			canvas.drawBitmap((getOption(tab, row) ? Bmps.ui_setting_system_on : Bmps.ui_setting_system_off).getBmp(), null, tmp, null);
		}
	}

	/** the switch of row, on the board or, on the control tab, under the two buttons */
	private void rowSwitch(int row, Rect r) {
		switchRect(row, r);
		if (tab == TAB_CONTROL) {
			Bitmap b = Bmps.ui_setting_control_gravity.getBmp();
			// On the control tab, the switch keeps its board column but moves to 20 below the mode
			// buttons.
			r.offsetTo(r.left, BOARD_TOP + b.getHeight() + 20);
		}
	}

	public void onTouchEvent(MotionEvent event) {
		// Only the press counts, so one tap changes an option once.
		if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
			return;
		}
		// Raw screen coordinates are brought into the layout units the rects use.
		int x = (int) (event.getRawX() / Info.scale), y = (int) (event.getRawY() / Info.scale);
		// Tabs are tested first, then mode buttons, then switches, and the first hit ends the tap.
		for (int i = 0; i < 3; i++) {
			tabRect(i, tmp);
			if (tmp.contains(x, y)) {
				tab = i;
				click();
				return;
			}
		}
		if (tab == TAB_CONTROL) {
			for (int i = 0; i < 2; i++) {
				controlRect(i, tmp);
				if (tmp.contains(x, y)) {
					// Button 0 turns gravity control on, and button 1 turns it off.
					Info.isGravityOn = i == 0;
					Info.storeSystemSettings();
					click();
					return;
				}
			}
		}
		for (int row = 0; row < LABELS[tab].length; row++) {
			rowSwitch(row, tmp);
			if (tmp.contains(x, y)) {
				toggle(tab, row);
				click();
				return;
			}
		}
	}

	private void click() {
		if (PublicDataMgr.Info.isSoundOn) {
			AudioController.playSound(0, false);
		}
	}
}
