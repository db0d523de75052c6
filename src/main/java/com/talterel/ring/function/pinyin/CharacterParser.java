/*
 * Converts a string to toneless lowercase pinyin one character at a time, using a single lazily
 * created instance that holds the shared output format.
 */
package com.talterel.ring.function.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音, 联系人按拼音首字母分组用 (见 PinyinComparator)
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final HanyuPinyinOutputFormat format;

	/**
	 * ü is written as v, so 绿 becomes lv and the output stays ASCII.
	 */
	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把一个词语转成拼音: 每个汉字取它的第一个读音, 其他字符原样保留
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] spells = null;
			try {
				spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// WITH_V 与 WITHOUT_TONE 是合法组合, 不会发生
			}
			// For characters that aren't Chinese the library returns null, so the original char is
			// kept.
			if (spells != null && spells.length > 0) {
				buffer.append(spells[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
