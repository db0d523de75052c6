/*
 * Search-screen event that adds a keyword. The keyword stays null until setKeyword is called.
 */
package com.talterel.ring.event;

/**
 * 搜索界面事件, 带搜索关键字
 */
public class SearchUiEvent extends UiEvent {

	private String keyword;

	public SearchUiEvent(String type) {
		super(type);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
