/*
 * Plain holder pairing a resource URL with the headline shown for it.
 */
package com.talterel.ring.entity;

public class ExtrasEntity {
	/**url资源地址*/
	public String url;
	/**标题*/
	public String headline;

}
