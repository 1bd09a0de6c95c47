/*
 * Checks small helpers: Timer's progress when looping, once and slowed; TextBuilder writing
 * numbers into one reused buffer; the cells of the characters bitmap; and that stopping
 * DoodleHelper drops a queued score submit and closes its upload dialog even when the upload
 * answers after the stop.
 */
package com.zz.thumbracing.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import com.zz.thumbracing.widget.CharactersBmp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	@Test
	public void timerLoopsOrStopsAtOne() throws Exception {
		Timer loop = new Timer(100, true, 1);
		Timer once = new Timer(100, false, 1);
		Timer slow = new Timer(100, false, 0.5f);
		// After 150 ms of a 100 ms timer the looping one has wrapped below 0.9, the one-shot holds
		// at 1, and the half-speed one sits near 0.75.
		Thread.sleep(150);
		assertTrue(loop.getProcess() < 0.9f);
		assertEquals(1f, once.getProcess(), 0f);
		assertTrue(slow.getProcess() > 0.6f && slow.getProcess() < 1f);
		once.reset(false);
		assertTrue(once.getProcess() < 0.5f);
	}

	/**
	 * getText returns the whole buffer, so only the first getLength chars are the written text.
	 */
	private static String text(TextBuilder b) {
		return new String(b.getText(), 0, b.getLength());
	}

	@Test
	public void textBuilderWritesNumbersIntoOneBuffer() {
		TextBuilder b = new TextBuilder();
		b.position(0);
		b.add("Time: ");
		b.floatFormat(12.345f, 1);
		b.add(" s");
		assertEquals("Time: 12.3 s", text(b));
		b.position(0);
		b.add(-305);
		b.add("/");
		b.add(0);
		// add(0) writes 0 and floatFormat(0.05, 2) writes 0.05, giving 00.05 after the slash.
		b.floatFormat(0.05f, 2);
		assertEquals("-305/00.05", text(b));
		b.position(0);
		// 9.96 rounds up across the decimal point to 10.0.
		b.floatFormat(9.96f, 1);
		assertEquals("10.0", text(b));
	}

	@Test
	public void charactersCellsAreDigitsThenTheSlash() {
		Rect r = new Rect();
		// Cells are 45 wide and 40 high, so digit 7 starts at 7 × 45 = 315 and the slash, after
		// the ten digits, at 10 × 45 = 450.
		CharactersBmp.getNumSrc(7, r);
		assertEquals(new Rect(315, 0, 360, 40), r);
		CharactersBmp.getDivideSign(r);
		assertEquals(new Rect(450, 0, 495, 40), r);
	}

	@Test
	public void aStoppedDoodleHelperDropsItsQueuedWorkAndClosesTheUploadDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a submit still queued at the stop
		DoodleHelper.onCreate(activity);
		DoodleHelper.getInstance().submitScore(100);
		DoodleHelper.onStop();
		// Idling the looper after onStop runs whatever the stop left queued.
		shadowOf(Looper.getMainLooper()).idle();
		// an upload whose answer comes after the stop
		List<Runnable> uploads = new ArrayList<>();
		// Uploads are kept instead of run, so the test decides when the background work finishes.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add);
		DoodleHelper.onCreate(activity);
		DoodleHelper.getInstance().submitScore(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The upload finishes before onStop, but its answer reaches the main looper only after the
		// stop; the dialog must still end closed.
		uploads.get(0).run();
		DoodleHelper.onStop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
