/*
 * Holds a list row's position and whether it is checked. The position can only be set, while the
 * checked state can be read and set.
 */
package com.talterel.ring.entity;

/**
 * 列表中某一行的勾选状态
 */
public class CheckEntity {

	/** 行位置 */
	private int position;
	/** 是否勾选 */
	private boolean check;

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
