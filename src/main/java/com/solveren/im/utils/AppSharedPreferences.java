/*
 * Wraps AppConfig in a process-wide singleton. Calls to set, get and remove are serialized on that
 * one instance's monitor.
 */
package com.solveren.im.utils;

import android.content.Context;

/**
 * ClassName: AppSharedPreferences  <br/>
 * Description: SDK与应用共用的属性存储,保存在AppConfig的加密属性文件中。
 * 各线程的读写依次进行:写入时文件先被清空,同时读到的是空属性 <br/>
 */
public class AppSharedPreferences {

	private static AppSharedPreferences instance;
	private final AppConfig appConfig;

	private AppSharedPreferences(Context context) {
		// Keeps the application context so the singleton does not hold on to a short-lived
		// Activity.
		appConfig = AppConfig.getAppConfig(context.getApplicationContext());
	}

	public static synchronized AppSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppSharedPreferences(context);
		}
		return instance;
	}

	public synchronized void set(String key, String value) {
		appConfig.set(key, value);
	}

	public synchronized String get(String key) {
		return appConfig.get(key);
	}

	public synchronized void remove(String... key) {
		appConfig.remove(key);
	}
}
