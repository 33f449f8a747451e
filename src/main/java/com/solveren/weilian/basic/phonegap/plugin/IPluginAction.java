package com.solveren.weilian.basic.phonegap.plugin;

import org.apache.cordova.CordovaWebView;

/**
 * Contract the Cordova host activity must implement. CPlugin casts its activity to this type on
 * every call, so a host without it fails with ClassCastException.
 */
public interface IPluginAction {
	/**
	 * 获取当前支持h5的webview
	 * 
	 * @return
	 */
	CordovaWebView getAppView();
	
	/**
	 * 显示h5请求加载弹窗
	 * 
	 * @param title 提示内容
	 */
	void showH5LoadDialog(String title);

	/**
	 * 关闭h5请求加载弹窗
	 */
	void hideH5LoadDialog();

	/**
	 * 隐藏显示标题栏
	 * 
	 * @param title
	 * @param showFlag
	 *            true 代表显示标题栏，否则隐藏标题栏
	 * @param model
	 */
	void showhead(String title, boolean showFlag, String model);

	/**
	 * 设置h5加载是否返回标识
	 * 
	 * @param flag
	 */
	void setBackModel(String flag);

	/**
	 * 获取返回标识
	 * 
	 * @return
	 */
	String getBackModel();

	/**
	 * 设置标题内容
	 * 
	 * @param title
	 */
	void setTitle(String title);

	/**
	 * 返回处理
	 * 
	 * @param backModel
	 * @return
	 */
	boolean back(String backModel);

	/**
	 * 返回处理
	 * 
	 * @return
	 */
	boolean back();

	/**
	 * 隐藏标题栏
	 */
	void hideH5TitleBar();

	/**
	 * 设置当前webview
	 * 
	 * @param view
	 */
	void setAppView(CordovaWebView view);
}
