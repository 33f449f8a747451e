package com.solveren.im.utils;

import android.content.Context;

/**
 * ClassName: AppSharedPreferences  <br/>
 * Description: SDK与应用共用的属性存储,保存在AppConfig的加密属性文件中 <br/>
 */
public class AppSharedPreferences {

	private static AppSharedPreferences instance;
	private final AppConfig appConfig;

	private AppSharedPreferences(Context context) {
		appConfig = AppConfig.getAppConfig(context.getApplicationContext());
	}

	public static synchronized AppSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppSharedPreferences(context);
		}
		return instance;
	}

	public void set(String key, String value) {
		appConfig.set(key, value);
	}

	public String get(String key) {
		return appConfig.get(key);
	}

	public void remove(String... key) {
		appConfig.remove(key);
	}
}
