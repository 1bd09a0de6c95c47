package com.zz.thumbracing.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.MapDataDef;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.single.RacingView;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The game's one view: it draws the UI or the race, a frame at a time, and hands them the touches
 * and back presses.
 */
public class GameView extends View {
	/** the sound ids that MainActivity loads */
	private static final int SOUND_COUNT = 11;

	/** one back press, handled at the next frame */
	public static class Event {
	}

	/**
	 * Back presses wait here and are handled at the start of the next onDraw, so a press is never
	 * acted on in the middle of drawing a frame.
	 */
	public ConcurrentLinkedQueue<Event> eventQue = new ConcurrentLinkedQueue<Event>();
	public UIView uiView = null;
	public RacingView racingView = null;
	public MapDataDef mapDataDef = new MapDataDef();
	public boolean isOnUIView = true;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void initView(MainActivity main) {
		uiView = new UIView(main);
		racingView = new RacingView(main);
		isOnUIView = true;
	}

	public void stopSounds() {
		for (int id = 0; id < SOUND_COUNT; id++) {
			AudioController.stopSound(id);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before initView there is nothing to draw. This returns before invalidate(), so no
		// further frame is asked for.
		if (uiView == null) {
			return;
		}
		// Each queued event is one back press, and all of them are handled before this frame is
		// drawn.
		for (Event e = eventQue.poll(); e != null; e = eventQue.poll()) {
			onBack();
		}
		if (isOnUIView) {
			uiView.onDraw(canvas);
		} else {
			racingView.onDraw(canvas);
		}
		// Asks for the next frame at once. This endless redraw is what runs both the UI and the
		// race.
		invalidate();
	}

	/**
	 * A back press: the UI's screen takes it, or else asks whether to leave the game; a finished
	 * race goes back to the UI; a running race asks whether to leave it.
	 */
	private void onBack() {
		if (isOnUIView) {
			if (!uiView.onBackKeyDown()) {
				uiView.showExitDialog();
			}
		} else if (racingView.isFinishState()) {
			backToUI();
		} else {
			racingView.showExitDialog();
		}
	}

	/**
	 * Leaves the race for the UI, where the screen that started it is still current.
	 */
	void backToUI() {
		isOnUIView = true;
		racingView.closeView();
		PublicDataMgr.Bmps.clearAllBmps();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (uiView == null) {
			// Touches that come before initView are not taken.
			return false;
		}
		if (isOnUIView) {
			return uiView.onTouchEvent(event);
		}
		return racingView.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change before initView has run.
		if (uiView == null) {
			return;
		}
		if (hasFocus) {
			if (isOnUIView) {
				uiView.resume();
			} else {
				racingView.resume();
			}
		} else {
			if (isOnUIView) {
				uiView.pause();
			} else {
				racingView.pause();
			}
		}
	}
}
