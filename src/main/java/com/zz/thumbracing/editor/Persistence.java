package com.zz.thumbracing.editor;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The player's saved tracks, one file a track in the app's private storage ("tracks/0", "tracks/1",
 * ...): one background byte, then the 64 cells of the 8 x 8 grid. A new install has none.
 */
public class Persistence {
	private static final String DIR = "tracks";
	private final File dir;

	public Persistence(Context context) {
		dir = new File(context.getFilesDir(), DIR);
	}

	public int size() {
		String[] names = dir.list();
		// Counts every entry in the folder. list returns null when the folder doesn't exist yet,
		// which gives 0.
		return names == null ? 0 : names.length;
	}

	/**
	 * Fills bg and cells from saved track index; false when that track can't be read whole.
	 */
	public boolean getMapData(int index, byte[] bg, byte[] cells) {
		// The lengths of bg and cells set how many bytes are read. A shorter file ends in an
		// EOFException, so false; extra bytes are ignored.
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, String.valueOf(index))))) {
			in.readFully(bg);
			in.readFully(cells);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
