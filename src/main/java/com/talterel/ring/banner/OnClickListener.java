package com.talterel.ring.banner;

import com.talterel.ring.mutual.entity.BannerEntity;

/**
 * 广告栏控件的点击事件监听器
 * 
 */
public interface OnClickListener {

	/**
	 * 点击广告栏控件的回调
	 * 
	 * @param entity
	 */
	public void onClick(BannerEntity entity);
}
