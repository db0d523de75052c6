/*
 * Holds a single title string for one item.
 */
package com.talterel.ring.entity;

public class UserHomeItemEntity {
	public String title;

}
