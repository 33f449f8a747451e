/*
 * Adapts OnDataListener callbacks to an ILoadDatasListener: doInBackground hands the request code
 * to the subclass's AbstractDoInBackground, and onSuccess and onFailure forward their result
 * tagged with the stored loadType, dropping the request code and failure state.
 */
package com.solveren.weilian.basic.common;

import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;

public abstract class BaseOnDataRequest implements OnDataListener{
	private ILoadDatasListener listener;
	/**
	 * Stays 0 when the single-argument constructor is used, so every callback then reports load
	 * type 0.
	 */
	private int loadType = 0;
	public BaseOnDataRequest(int loadType, ILoadDatasListener list){
		this.loadType = loadType;
		listener = list;
	}
	public BaseOnDataRequest(ILoadDatasListener list){
		listener = list;
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		return AbstractDoInBackground(requsetCode);
	}
	public abstract Object AbstractDoInBackground(int requsetCode) throws HttpException;
	@Override
	public void onSuccess(int requestCode, Object result) {
		// With a null listener the result is silently discarded.
		if(listener != null){
			listener.loadSuccess(loadType, result);
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if(listener != null){
			listener.loadFaile(loadType, result);
		}
	}
	@Override
	public boolean interceptBeforeFailure(int requestCode, int state, Object result) {
		
		return false;
	}
	@Override
	public boolean interceptBeforeSuccess(int requestCode, Object result) {
		
		return false;
	}

}
