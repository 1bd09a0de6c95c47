package com.zz.thumbracing.single;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.data.PublicDataMgr.Utility;

/**
 * The race's texts, drawn in layout units (the canvas is scaled by Info.scale) with the shared Paint,
 * outlined so that they read over the track.
 */
public class PromptMsg {
	/** ms that a one-off message stays */
	public static final long SHOW_TIME = 2000;

	/** a text at a place; drawn while it has text */
	public static class Msg {
		/**
		 * null hides the message.
		 */
		protected String text = null;
		private final float x, y, size;
		private final Paint.Align align;

		Msg(float x, float y, float size, Paint.Align align) {
			this.x = x;
			this.y = y;
			this.size = size;
			this.align = align;
		}

		protected boolean isShown() {
			return text != null;
		}

		public void draw(Canvas canvas) {
			if (!isShown()) {
				return;
			}
			// CENTER ignores x and uses the middle of the width. RIGHT measures x in from the
			// right edge, so at width 800, x = 20 draws at 780.
			float left = align == Paint.Align.CENTER ? Info.gScreenWidthScaleRatio / 2 : align == Paint.Align.RIGHT ? Info.gScreenWidthScaleRatio - x : x;
			Paint p = Utility.paint;
			p.reset();
			p.setAntiAlias(true);
			p.setTextSize(size);
			p.setTextAlign(align);
			// The black stroke goes first so the yellow fill covers its inner half and leaves an
			// outline.
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(4);
			p.setColor(Color.BLACK);
			canvas.drawText(text, left, y, p);
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.YELLOW);
			canvas.drawText(text, left, y, p);
			// Reset again so the next user of the shared Paint gets none of these settings.
			p.reset();
		}
	}

	/** "Lap n/m" */
	public static class LapMsg extends Msg {
		LapMsg() {
			super(20, 40, 30, Paint.Align.LEFT);
		}

		public void init(int lap, int laps) {
			// The lap is capped at laps, so a finished race shows 3/3 rather than 4/3.
			text = "Lap " + Math.min(lap, laps) + "/" + laps;
		}
	}

	/** the player's rank */
	public static class RankMsg extends Msg {
		RankMsg() {
			// Shares the top-right spot with TimeMsg.
			super(20, 40, 30, Paint.Align.RIGHT);
		}

		public void init(int rank) {
			String suffix = rank == 1 ? "st" : rank == 2 ? "nd" : rank == 3 ? "rd" : "th";
			text = rank + suffix;
		}
	}

	/** the lap clock of a lone car */
	public static class TimeMsg extends Msg {
		TimeMsg() {
			super(20, 40, 30, Paint.Align.RIGHT);
		}

		public void init(float seconds) {
			// Locale.US so that the decimal mark is always a dot.
			text = String.format(java.util.Locale.US, "%.1f s", seconds);
		}
	}

	/** a message shown for a moment after init */
	public static class FlashMsg extends Msg {
		private final String message;
		private long shownAt = 0;

		FlashMsg(String message) {
			super(0, 200, 44, Paint.Align.CENTER);
			this.message = message;
			// The text is fixed, so only the timing in isShown decides whether it shows.
			text = message;
		}

		public void init() {
			shownAt = System.currentTimeMillis();
		}

		void clear() {
			shownAt = 0;
		}

		@Override
		protected boolean isShown() {
			// shownAt of 0 means never shown or cleared.
			return shownAt != 0 && System.currentTimeMillis() - shownAt < SHOW_TIME;
		}
	}

	public LapMsg lapMsg = new LapMsg();
	public RankMsg rankMsg = new RankMsg();
	public TimeMsg timeMsg = new TimeMsg();
	public FlashMsg lastLapMsg = new FlashMsg("Last lap");
	public FlashMsg wrongDirMsg = new FlashMsg("Wrong direction");
	public FlashMsg newRecordMsg = new FlashMsg("New record");

	public void reset() {
		lastLapMsg.clear();
		wrongDirMsg.clear();
		newRecordMsg.clear();
	}
}
