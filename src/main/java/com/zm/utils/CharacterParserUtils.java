package com.zm.utils;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin without tones or spaces (e.g. 长沙理工 gives changshaligong), for
 * searching names by their first letters; other characters stay as they are.
 */
public class CharacterParserUtils {
	private static CharacterParserUtils instance;
	private final Transliterator transliterator = Transliterator
			.getInstance("Han-Latin/Names; Latin-ASCII; [:White_Space:] Remove");

	public static synchronized CharacterParserUtils getInstance() {
		if (instance == null) {
			instance = new CharacterParserUtils();
		}
		return instance;
	}

	public String getSelling(String chinese) {
		return transliterator.transliterate(chinese);
	}
}
