package com.zz.thumbracing.editor;

import android.content.Context;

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
		return names == null ? 0 : names.length;
	}

	/**
	 * Fills bg and cells from saved track index; false when that track can't be read whole.
	 */
	public boolean getMapData(int index, byte[] bg, byte[] cells) {
		try (FileInputStream in = new FileInputStream(new File(dir, String.valueOf(index)))) {
			return readFully(in, bg) && readFully(in, cells);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean readFully(FileInputStream in, byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				return false;
			}
			off += n;
		}
		return true;
	}
}
