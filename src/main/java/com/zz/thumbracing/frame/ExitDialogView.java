/*
 * Draws and runs a yes/no exit dialog. While it is open, the background and two buttons are laid
 * out in the middle of the screen on every draw and touch, and the held button is tracked from
 * finger down to up. Releasing on Yes closes the dialog and either ends the activity (isUI) or
 * returns main's view to the UI. Releasing on No only closes it. While closed, onDraw and
 * onTouchEvent do nothing.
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
 * Asks whether to leave: the game (isUI) or the race. Yes leaves, No closes the dialog. Drawn in
 * layout units, centred on the screen.
 */
public class ExitDialogView {
	private static final int TEXT_TOP = 70;
	private static final int BUTTON_BOTTOM = 40;

	private final MainActivity main;
	private final boolean isUI;
	private boolean open = false;
	private boolean yesPressed = false, noPressed = false;
	private final Rect yes = new Rect(), no = new Rect();
	private float left, top;

	public ExitDialogView(MainActivity main, boolean isUI) {
		this.main = main;
		this.isUI = isUI;
	}

	public void open() {
		open = true;
		yesPressed = noPressed = false;
	}

	public boolean isOpen() {
		return open;
	}

	/** places the dialog in the middle of the screen, and its buttons */
	private void layout() {
		Bitmap bg = Bmps.ui_dialog_bg.getBmp();
		Bitmap btn = Bmps.ui_exit_btn_yes.getBmp();
		left = (Info.screenWidth / Info.scale - bg.getWidth()) / 2;
		top = (Info.screenHeight / Info.scale - bg.getHeight()) / 2;
		// Buttons sit BUTTON_BOTTOM above the dialog's bottom edge and share the yes button's
		// size. gap splits the spare width in three, so a 400-wide dialog with 120-wide buttons
		// gives gap 53, with the buttons starting 53 and 226 past left.
		int btnTop = (int) (top + bg.getHeight() - BUTTON_BOTTOM - btn.getHeight());
		int gap = (bg.getWidth() - 2 * btn.getWidth()) / 3;
		yes.set((int) left + gap, btnTop, (int) left + gap + btn.getWidth(), btnTop + btn.getHeight());
		no.set(yes.right + gap, btnTop, yes.right + gap + btn.getWidth(), btnTop + btn.getHeight());
	}

	public void onDraw(Canvas canvas) {
		if (!open) {
			return;
		}
		layout();
		Bitmap bg = Bmps.ui_dialog_bg.getBmp();
		canvas.drawBitmap(bg, left, top, null);
		Bitmap text = Bmps.ui_exit_text.getBmp();
		canvas.drawBitmap(text, left + (bg.getWidth() - text.getWidth()) / 2f, top + TEXT_TOP, null);
		canvas.drawBitmap((yesPressed ? Bmps.ui_exit_btn_yes_press : Bmps.ui_exit_btn_yes).getBmp(), yes.left, yes.top, null);
		canvas.drawBitmap((noPressed ? Bmps.ui_exit_btn_no_press : Bmps.ui_exit_btn_no).getBmp(), no.left, no.top, null);
	}

	public void onTouchEvent(MotionEvent event) {
		if (!open) {
			return;
		}
		layout();
		int x = (int) (event.getRawX() / Info.scale), y = (int) (event.getRawY() / Info.scale);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			yesPressed = yes.contains(x, y);
			noPressed = no.contains(x, y);
			if ((yesPressed || noPressed) && Info.isSoundOn) {
				AudioController.playSound(0, false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// &= can only clear a press: once the finger slides off a button, coming back over it
			// does not light it again, and lifting there does nothing.
			yesPressed &= yes.contains(x, y);
			noPressed &= no.contains(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (yesPressed && yes.contains(x, y)) {
				open = false;
				if (isUI) {
					main.finish();
				} else {
					main.view.backToUI();
				}
			} else if (noPressed && no.contains(x, y)) {
				open = false;
			}
			// Cleared after any release, so a lift outside both buttons leaves the dialog open
			// with neither button pressed.
			yesPressed = noPressed = false;
			break;
		}
	}
}
