/*
 * Formats counts as zero-padded clock strings: timeFont turns seconds into "mm:ss", and timeFont2
 * turns milliseconds into "mm:ss:tt".
 */
package com.quavidex.btsmart.ledshoes.utils;

public class Timefont {
	/**
	 * For example, 125 gives "02:05"; minutes above 99 print in full, so 6000 gives "100:00".
	 */
	public static String timeFont(int count) {
		StringBuffer mTitle = new StringBuffer();
		int i = count / 60;
		if (i < 10) {
			mTitle.append("0");
		}
		mTitle.append(i + ":");
		int sec = count % 60;

		if (sec < 10) {
			mTitle.append("0");
		}
		mTitle.append(sec);
		return mTitle.toString();
	}

	/**
	 * The last field is tenths of a second, padded to two digits: 65432 gives "01:05:04".
	 */
	public static String timeFont2(Integer count) {
		StringBuffer mTitle = new StringBuffer();
		int i = count / 1000 / 60;
		if (i < 10) {
			mTitle.append("0");
		}
		mTitle.append(i + ":");
		int o = count / 1000 % 60;
		if (o < 10) {
			mTitle.append("0");
		}
		mTitle.append(o + ":");
		int p = count % 1000 / 100;
		if (p < 10) {
			mTitle.append("0");
		}
		mTitle.append(p);
		return mTitle.toString();
	}
}
