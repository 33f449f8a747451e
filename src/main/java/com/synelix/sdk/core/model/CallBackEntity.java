/*
 * Mutable bean carrying the four fields that doMakeCallBack sends: src goes to <from>, dest to
 * <to>, srcSerNum to <fromSerNum> and destSerNum to <customerSerNum>. A field left unset is null
 * and goes out as an empty element.
 */
package com.synelix.sdk.core.model;

/**
 * 回拨参数：主叫号码、被叫号码和各自显示的号码
 */
public class CallBackEntity {

	private String src;
	private String srcSerNum;
	private String dest;
	private String destSerNum;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrcSerNum() {
		return srcSerNum;
	}

	public void setSrcSerNum(String srcSerNum) {
		this.srcSerNum = srcSerNum;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getDestSerNum() {
		return destSerNum;
	}

	public void setDestSerNum(String destSerNum) {
		this.destSerNum = destSerNum;
	}
}
