package com.zz.thumbracing.tools;

/**
 * Builds a line of text in a reused char buffer, so drawing a number each frame makes no garbage.
 */
public class TextBuilder {
	private char[] text = new char[64];
	private int length = 0;

	/**
	 * Moves the write position; position(0) starts a new line.
	 */
	public void position(int pos) {
		length = pos;
	}

	public void add(String s) {
		for (int i = 0; i < s.length(); i++) {
			put(s.charAt(i));
		}
	}

	public void add(int n) {
		if (n < 0) {
			put('-');
			n = -n;
		}
		int div = 1;
		// Finds the highest power of ten not above n. For 305, div ends at 100, so the digits are
		// 3, 0, 5.
		while (n / div >= 10) {
			div *= 10;
		}
		for (; div > 0; div /= 10) {
			put((char) ('0' + (n / div) % 10));
		}
	}

	/**
	 * Adds f rounded to the given number of decimals, e.g. 12.345 with 1 gives "12.3".
	 */
	public void floatFormat(float f, int decimals) {
		if (f < 0) {
			put('-');
			f = -f;
		}
		int scale = 1;
		for (int i = 0; i < decimals; i++) {
			scale *= 10;
		}
		// Rounds once, on the scaled value in double. 12.345 with 1 decimal becomes 123, which
		// prints as 12 then 3.
		long all = Math.round((double) f * scale);
		add((int) (all / scale));
		if (decimals > 0) {
			put('.');
			int frac = (int) (all % scale);
			// Fraction digits keep their leading zeros: 1.05 with 2 decimals gives frac 5, printed
			// as "05".
			for (int div = scale / 10; div > 0; div /= 10) {
				put((char) ('0' + (frac / div) % 10));
			}
		}
	}

	public char[] getText() {
		return text;
	}

	public int getLength() {
		return length;
	}

	private void put(char c) {
		// Grows by doubling, so getText may return a different array after an add.
		if (length == text.length) {
			char[] bigger = new char[text.length * 2];
			System.arraycopy(text, 0, bigger, 0, length);
			text = bigger;
		}
		text[length++] = c;
	}
}
