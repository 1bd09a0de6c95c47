package com.zz.thumbracing.widget;

import android.graphics.Rect;

/**
 * Cells of PublicDataMgr.Bmps.characters: the digits 0 to 9, then '/', each 45 x 40 in one row.
 */
public class CharactersBmp {
	private static final int CELL_WIDTH = 45;
	private static final int CELL_HEIGHT = 40;
	private static final int DIVIDE_SIGN = 10;

	public static void getNumSrc(int digit, Rect src) {
		getCell(digit, src);
	}

	public static void getDivideSign(Rect src) {
		getCell(DIVIDE_SIGN, src);
	}

	private static void getCell(int index, Rect src) {
		// Cell i spans x from 45 * i to 45 * (i + 1), so the '/' at index 10 spans 450 to 495.
		src.set(index * CELL_WIDTH, 0, (index + 1) * CELL_WIDTH, CELL_HEIGHT);
	}
}
