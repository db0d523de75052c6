package com.talterel.ring.function.pinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

	@Test
	public void spellsChineseAndKeepsOtherCharacters() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("lvxiaoming2", parser.getSelling("吕小明2"));
		assertEquals("Tom", parser.getSelling("Tom"));
	}
}
