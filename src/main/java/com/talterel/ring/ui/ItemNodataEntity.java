/*
 * Plain holder for a placeholder list item: a ShowType (loading, error or no data) plus an
 * optional click listener, defaulting to NO_DATA with no listener.
 */
package com.talterel.ring.ui;

import android.view.View;

/***
 * 
 *         描述：加载等没有数据的item视图实体类
 * 
 ***/
public class ItemNodataEntity {

	public enum ShowType {
		LOADING, ERROR, NO_DATA
	}

	public ItemNodataEntity() {
		this.type = ShowType.NO_DATA;
	}
	public ItemNodataEntity(ShowType type,View.OnClickListener click) {
		this.type = type;
		this.click=click;
	}

	public View.OnClickListener click;
	/**
	 * 显示数据类型
	 */
	public ShowType type;

}
