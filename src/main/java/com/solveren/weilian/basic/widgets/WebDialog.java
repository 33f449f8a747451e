/*
 * Shows a full-screen, dimmed dialog whose WebView displays a bundled splash page, and can then
 * hand off to TabWebActivity once that page has loaded. The flag field ties the steps together.
 * loadUrl sets it and reloads the page, and the WebViewClient's onPageFinished sees it and
 * schedules a launch 4 seconds later. The back or search key clears it, so the delayed launch is
 * skipped. Only the single-argument constructor sets up the WebView; the other two constructors
 * only pass their arguments to Dialog.
 */
package com.solveren.weilian.basic.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solveren.mis.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.TabWebActivity;

public class WebDialog extends Dialog{
    private WebView pre_webview;
    private Context mContext;
    // When set, the tab page is opened once the splash page has finished loading
    private boolean flag = false;
    @SuppressLint("SetJavaScriptEnabled")
    public WebDialog(Context context) {
        super(context, R.style.ActionSheet);
        mContext = context;
		setContentView(com.solveren.huanjing.R.layout.basic_activity_webview_pre);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dimming is set through the window flags at half strength, and the next step stretches
        // the window to fill the screen in both directions.
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT); 

		
		pre_webview = (WebView) findViewById(com.solveren.huanjing.R.id.pre_webview);
		// Because flag starts false, finishing this first load schedules nothing; a launch needs
		// loadUrl to set flag and reload the page.
		pre_webview.loadUrl("file:///android_asset/www/splash/index.html");
		pre_webview.getSettings().setJavaScriptEnabled(true);
		pre_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
              if (flag) {
            	  pre_webview.postDelayed(new Runnable() {
  					@Override
  					public void run() {
  						// Checked again when the delay ends, so a back or search press during the
  						// 4000 ms, which clears flag, cancels the launch.
  						if (flag) {
  							   Intent vpointIntent0 = new Intent(mContext,TabWebActivity.class);
  							   // The tab titles come from a string-array resource converted by
  							   // WeiLian.getTabData and passed under the extra key headDatas.
  							   vpointIntent0.putExtra("headDatas", WeiLian.getTabData(com.solveren.huanjing.R.array.yititles)); 
  				        	   mContext.startActivity(vpointIntent0);
  				        	   dismiss();

  						}
  					}
  				}, 4000);
			}
			}
		});
    }
    

    public WebDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WebDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean vbackFlag = true;

        // Back and search close the dialog, clear flag and report the key as handled; every other
        // key goes to Dialog's default handling, whose result is returned.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH){

            dismiss();
            flag = false;

        }else{
            vbackFlag = super.onKeyDown(keyCode, event);
        }

        return vbackFlag;

    }
    /**
    * Closes the given dialog, reloads its page and shows this dialog.
    * @param dialog the dialog whose page is reloaded
    */
    public void loadUrl(WebDialog dialog) {
    	// Set before the null check, so flag stays true even when dialog is null and nothing is
    	// shown.
    	flag = true;
        if(dialog != null) {
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            pre_webview = (WebView) dialog.findViewById(com.solveren.huanjing.R.id.pre_webview);
            if(pre_webview != null) {
                // Reloading re-runs the splash page, so the WebViewClient attached to that view
                // gets onPageFinished again.
                pre_webview.reload();
            }
           // show acts on this dialog, whichever dialog was passed in.
           show();
        }
    }


	public boolean isFlag() {
		return flag;
	}


	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
