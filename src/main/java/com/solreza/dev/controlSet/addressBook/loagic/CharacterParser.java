package com.solreza.dev.controlSet.addressBook.loagic;

import com.frame.util.sort.HanziToPinyin;

import java.util.Locale;

/**
 * 汉字转拼音: getSelling gives a name's pinyin in lower case ("张三" gives "zhangsan"), Latin
 * letters and digits as they are, other characters kept; the address book sorts and filters by it.
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of the text, lower case; empty for null or empty text. */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
			sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
		}
		return sb.toString().toLowerCase(Locale.ENGLISH);
	}
}
