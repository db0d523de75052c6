/*
 * Holds one tagged group: its title, image, tag id and list of ring items.
 */
package com.talterel.ring.mutual.entity;

import java.util.ArrayList;

public class SortRingEntity {

	// 标签名称列表
	public String title;

	// 列表图
	public String image;

	// 标签ID
	public int classify_id;

	public ArrayList<RingListItemEntity> tone_list;
}
