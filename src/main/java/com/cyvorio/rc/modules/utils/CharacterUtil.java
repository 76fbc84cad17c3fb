/*
 * Produces a random string of the requested length from upper-case letters, lower-case letters and
 * digits.
 */
package com.cyvorio.rc.modules.utils;

import java.util.Random;

public class CharacterUtil {
	public static String randomString(int length) {
		Random rand = new Random();
		StringBuffer sb = new StringBuffer();
		// Each character first picks one of three kinds with equal chance; a length of zero or
		// less gives an empty string.
		for (int j = 0; j < length; ++j)
			switch (rand.nextInt(3)) {
			// Math.round over 0..25 makes A and Z half as likely as the other letters; 0.5 * 25 =
			// 12.5 rounds to 13, which gives 'N'.
			case 0:
				sb.append(String.valueOf((char) (65 + Math.round(Math.random() * 25))));// 产生随机大写字母
				break;
			case 1:
				sb.append(String.valueOf((char) (97 + Math.round(Math.random() * 25))));// 产生随机小写字母
				break;
			case 2:
				Random r = new Random();
				sb.append(r.nextInt(10));// 产生小于10的随机数
				break;
			}

		return sb.toString();
	}
}
