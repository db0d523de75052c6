/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common.data;

/** The answer to an order: result code and message, the order id and, for a ring, its download URL. */
public class OrderResult {
	private final String resCode;
	private final String resMsg;
	private final String orderId;
	private final String downUrl;

	public OrderResult(String resCode, String resMsg, String orderId, String downUrl) {
		this.resCode = resCode;
		this.resMsg = resMsg;
		this.orderId = orderId;
		this.downUrl = downUrl;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDownUrl() {
		return downUrl;
	}

	@Override
	public String toString() {
		return "OrderResult [resCode=" + resCode + ", resMsg=" + resMsg + ", orderId=" + orderId
				+ ", downUrl=" + downUrl + "]";
	}
}
