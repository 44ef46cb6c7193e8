/*
 * Pulls the payload from a comma-separated reply: the third field, minus its last character,
 * trimmed.
 */
package com.branora.qgjzqqt.bean;

public class Parser {
	public static String trim(String pkg) {
		// Limit 3 keeps commas inside the payload, unlike BaseTrim and verifyTrim; fewer than
		// three fields gives null.
		String[] msg = pkg.split(",", 3);
		return (msg.length < 3) ? null : msg[2]
				.substring(0, msg[2].length() - 1).trim();
	}

	public static String loginTrim(String pkg) {
		String[] msg = pkg.split(",", 3);
		return msg[2].substring(msg[2].indexOf("@") - 1,
				msg[2].length() - 1).trim();
	}

	public static String verifyTrim(String pkg) {
		String[] msg = pkg.split(",");
		return msg[2].substring(0, msg[2].length() - 1).trim();
	}
	
	public static String BaseTrim(String pkg) {
		String[] msg = pkg.split(",");
		return msg[2].substring(0, msg[2].length() - 1).trim();
	}
}
