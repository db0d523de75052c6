/*
 * Record whose key and content ResidentService.wasteData reads to choose which cached files to
 * delete.
 */
package com.talterel.library.music.mutual.resident;

public class Carrier {
	public String key;
	public String content;
	
	public int id;
	public int second;
	
	public int activeRun;
	public String activeImg;
	
	public int agreeCheck;
	
	public int autoPop;
	
	public int ringtonefree;
	
	public int smsFilter;
	
	public String splashImg;
	
	public int upGradeHide;

}
