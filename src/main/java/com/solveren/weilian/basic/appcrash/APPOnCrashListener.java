/*
 * Callback contract with two crash hooks: one taking a Context, one taking Properties.
 */
package com.solveren.weilian.basic.appcrash;

import android.content.Context;

import java.util.Properties;

public interface APPOnCrashListener {

	public void onCrashDialog(Context context);
	
	public void onCrashPost(Properties pp);
	
}
