package com.talmetra.arena.tools;

public class StrUtils {

	/** Half-width characters to full-width, so Chinese text with ASCII punctuation lines up. */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** Milliseconds as "x分y秒" (minutes left out when 0). */
	public static String formatDuring(long millis) {
		long seconds = millis / 1000;
		return (seconds >= 60 ? seconds / 60 + "分" : "") + seconds % 60 + "秒";
	}
}
