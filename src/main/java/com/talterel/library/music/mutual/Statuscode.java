/*
 * Holds a result code, message and timestamp; isPass treats a ret of zero as success and any other
 * value as failure.
 */
package com.talterel.library.music.mutual;

public class Statuscode {

	private int ret;

	private String syn_msg;

	private long syn_ts;

	public boolean isPass() {
		return ret == 0;
	}
	
	public int getRet() {
		return ret;
	}
	
	public void setRet(int ret) {
		this.ret = ret;
	}
	
	public String getSyn_msg() {
		return syn_msg;
	}
	
	public void setSyn_msg(String syn_msg) {
		this.syn_msg = syn_msg;
	}
	
	public long getSyn_ts() {
		return syn_ts;
	}
	
	public void setSyn_ts(long syn_ts) {
		this.syn_ts = syn_ts;
	}
	
	
}
