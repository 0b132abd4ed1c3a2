package com.talsarel.common.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names for the address-book search, lower case and without tones: getSelling
 * gives the full pinyin ("张三" -> "zhangsan"), getMSerach the first letter of each character's
 * pinyin ("张三" -> "zs"). Other characters are kept, in lower case.
 */
public class CharacterParser {

	private static CharacterParser sInstance;

	private final Transliterator transliterator;

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
	}

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/** Pinyin of one character, or the character itself in lower case. */
	private synchronized String convert(String ch) {
		String latin = transliterator.transliterate(ch);
		return latin == null ? ch.toLowerCase() : latin.replace(" ", "");
	}

	/** 全拼: the full pinyin of every character, joined. */
	public String getSelling(String chs) {
		return join(chs, false);
	}

	/** 首字母: the first letter of each character's pinyin, joined. */
	public String getMSerach(String chs) {
		return join(chs, true);
	}

	/** The pinyin of each character of chs (or only its first letter), joined; "" for null. */
	private String join(String chs, boolean firstLetters) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); ) {
			int cp = chs.codePointAt(i);
			String py = convert(new String(Character.toChars(cp)));
			if (!firstLetters) {
				sb.append(py);
			} else if (py.length() > 0) {
				sb.append(py.charAt(0));
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
