/*
 * Writes raw track files into a tracks folder under the app's files directory, then checks that
 * Persistence counts them and that getMapData copies a saved track into a one-byte background
 * buffer and a 64-byte cell buffer. A file too short to fill both must be refused, and an install
 * with no files has no tracks.
 */
package com.zz.thumbracing.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void save(int index, byte[] data) throws Exception {
		File dir = new File(context.getFilesDir(), "tracks");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(index)))) {
			out.write(data);
		}
	}

	@Test
	public void aNewInstallHasNoTrack() {
		Persistence p = new Persistence(context);
		assertEquals(0, p.size());
		// With nothing saved, the count is 0 and reading index 0 fails.
		assertFalse(p.getMapData(0, new byte[1], new byte[64]));
	}

	@Test
	public void readsASavedTrackWholeAndRefusesAShortOne() throws Exception {
		// Each byte holds its own offset, so byte 0 must land in bg and bytes 1 to 64 in cells,
		// giving cells[63] = 64.
		byte[] track = new byte[65];
		for (int i = 0; i < track.length; i++) {
			track[i] = (byte) i;
		}
		save(0, track);
		// 30 bytes is less than the 65 that one background byte and 64 cells take.
		save(1, new byte[30]);
		Persistence p = new Persistence(context);
		assertEquals(2, p.size());
		byte[] bg = new byte[1], cells = new byte[64];
		assertTrue(p.getMapData(0, bg, cells));
		assertEquals(0, bg[0]);
		assertEquals(64, cells[63]);
		assertArrayEquals(new byte[] { 1, 2, 3 }, new byte[] { cells[0], cells[1], cells[2] });
		assertFalse(p.getMapData(1, bg, cells));
	}
}
