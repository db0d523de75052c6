/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common.data;

/** A ring-back tone (CRBT) in the user's tone box. */
public class ToneInfo {
	private final String toneID;
	private final String toneName;
	private final String singerName;
	private final String price;
	private final String toneValidDay;
	private final String info;
	private final String tonePreListenAddress;

	public ToneInfo(String toneID, String toneName, String singerName, String price, String toneValidDay,
			String info, String tonePreListenAddress) {
		this.toneID = toneID;
		this.toneName = toneName;
		this.singerName = singerName;
		this.price = price;
		this.toneValidDay = toneValidDay;
		this.info = info;
		this.tonePreListenAddress = tonePreListenAddress;
	}

	public String getToneID() {
		return toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getPrice() {
		return price;
	}

	public String getToneValidDay() {
		return toneValidDay;
	}

	public String getInfo() {
		return info;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}
}
