/*
 * Receives success or failure results tagged with the caller's load type.
 */
package com.solveren.weilian.basic.common;

public interface ILoadDatasListener {
	public void loadFaile(int loadType, Object result);
	public void loadSuccess(int loadType, Object result);
}
