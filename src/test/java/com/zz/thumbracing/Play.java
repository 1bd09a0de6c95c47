package com.zz.thumbracing;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The launcher: runs the game on an 800x480 screen and plays the script named by -Dplay.script,
 * one action a line: wait MS, tap X Y, drag X1 Y1 X2 Y2 MS, hold X Y MS, back, tilt X Y, shot NAME
 * (target/play/NAME.png). Without a script it saves the loading screen and the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	@Test
	public void play() throws Exception {
		GameHost host = new GameHost();
		// With no property set, the default script below runs.
		String script = System.getProperty("play.script", "");
		List<String> lines = script.isEmpty() ? List.of("wait 1000", "shot loading", "wait 5000", "shot menu")
				: Files.readAllLines(Paths.get(script));
		for (String line : lines) {
			// Splits on runs of whitespace. A blank line gives "" and falls through to the default
			// case.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "wait":
				host.run(Long.parseLong(w[1]));
				break;
			case "tap":
				host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "hold":
				host.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				host.run(Long.parseLong(w[3]));
				host.touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "drag":
				float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]), x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
				host.touch(MotionEvent.ACTION_DOWN, x1, y1);
				long ms = Long.parseLong(w[5]), start = System.currentTimeMillis();
				// Follows the line by elapsed real time, one move per frame. The last move stops
				// short of the end, and the UP is sent at x2, y2.
				for (long t = 0; t < ms; t = System.currentTimeMillis() - start) {
					host.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * t / ms, y1 + (y2 - y1) * t / ms);
					host.run(GameHost.FRAME_MS);
				}
				host.touch(MotionEvent.ACTION_UP, x2, y2);
				break;
			case "back":
				host.back();
				break;
			case "tilt":
				host.tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "shot":
				// Draws a fresh frame first, so the image shows the latest state.
				host.frame();
				host.shot(w[1]);
				break;
			default:
				// Unknown words are skipped.
				break;
			}
		}
	}
}
