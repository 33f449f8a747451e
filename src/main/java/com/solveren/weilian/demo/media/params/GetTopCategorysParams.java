/*
 * Mutable holder for an integer source flag and an enterprise code; the one-argument constructor
 * sets only the code, so sourceFlag keeps the int default of zero.
 */
package com.solveren.weilian.demo.media.params;

public class GetTopCategorysParams {
	public int sourceFlag;
	public String enterpriseCode;
	
	public int getSourceFlag() {
		return sourceFlag;
	}
	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
	}
	public String getEnterpriseCode() {
		return enterpriseCode;
	}
	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
	public GetTopCategorysParams(String enterpriseCode) {
		super();
		this.enterpriseCode = enterpriseCode;
	}
	public GetTopCategorysParams() {
		super();
	}
	
	
}
