package com.frame.util.sort;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits text into tokens for sorting by pronunciation: each Chinese character becomes a PINYIN
 * token whose target is its toneless pinyin in capitals ("张" gives "ZHANG"), a run of Latin
 * letters and digits a LATIN token, anything else an UNKNOWN token; source is the original text.
 */
public class HanziToPinyin {

	private static HanziToPinyin instance;

	private final Transliterator hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/** The tokens of the text in order; empty for null or empty text. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String s = String.valueOf(c);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				String pinyin = hanToLatin.transliterate(s).trim().toUpperCase(Locale.ENGLISH);
				tokens.add(new Token(Token.PINYIN, s, pinyin));
			} else {
				tokens.add(new Token(Token.UNKNOWN, s, s));
			}
		}
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
