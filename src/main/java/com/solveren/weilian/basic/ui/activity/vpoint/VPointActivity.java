/*
 * Shows a screen that hosts a Cordova web view loading one fixed page, together with a back
 * button, an enter button and three tabs. Each tab is a frame with an indicator image and a title.
 * This activity is the click listener for the tabs and the enter button. A tab click only restyles
 * the tabs and leaves the web page as it was. The back button finishes this activity, while the
 * enter button starts the app's main screen in a fresh task.
 */
package com.solveren.weilian.basic.ui.activity.vpoint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.activity.MainActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class VPointActivity extends CordovaActivity implements OnClickListener{

    private ImageView basicVpointBackView;

    private FrameLayout basicVpointShopcard;

    private FrameLayout basicVpointMyroom;

    private FrameLayout basicVpointFavorites;

    /**
     * Indicator images and title views come in threes, one per tab; onClick keeps exactly one
     * indicator visible and one title highlighted.
     */
    private ImageView basicVpointShopcardIndicatorView;

    private ImageView basicVpointMyroomIndicatorView;

    private ImageView basicVpointFavoritesIndicatorView;

    private TextView basicVpointShopcardTitleView;

    private TextView basicVpointMyroomTitleView;

    private TextView basicVpointFavoritesTitleView;

    private ImageView globalYiEnterBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.basic_activity_vpoint_main);
        initView();
    }

    private void initView(){
        basicVpointBackView = (ImageView) findViewById(R.id.basic_vpoint_back_view);
        // Back uses its own listener rather than the shared onClick, so it only closes this
        // screen.
        basicVpointBackView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        globalYiEnterBtn = (ImageView)findViewById(R.id.global_yi_enter_btn);
        globalYiEnterBtn.setOnClickListener(this);
        basicVpointShopcard = (FrameLayout) findViewById(R.id.basic_vpoint_shopcard);
        basicVpointMyroom = (FrameLayout) findViewById(R.id.basic_vpoint_myroom);
        basicVpointFavorites = (FrameLayout) findViewById(R.id.basic_vpoint_favorites);
        basicVpointShopcardIndicatorView = (ImageView) findViewById(R.id.basic_vpoint_shopcard_indicator_view);
        basicVpointMyroomIndicatorView = (ImageView) findViewById(R.id.basic_vpoint_myroom_indicator_view);
        basicVpointFavoritesIndicatorView = (ImageView) findViewById(R.id.basic_vpoint_favorites_indicator_view);
        basicVpointShopcardTitleView = (TextView)  findViewById(R.id.basic_vpoint_shopcard_title_view);
        basicVpointMyroomTitleView = (TextView) findViewById(R.id.basic_vpoint_myroom_title_view);
        basicVpointFavoritesTitleView = (TextView) findViewById(R.id.basic_vpoint_favorites_title_view);
        basicVpointShopcard.setOnClickListener(this);
        basicVpointMyroom.setOnClickListener(this);
        basicVpointFavorites.setOnClickListener(this);
        // appView is inherited from CordovaActivity; here it is taken from this layout rather than
        // created, and it loads the fixed page as soon as the screen is built.
        appView = (CordovaWebView) findViewById(R.id.cordova_webview);
        appView.loadUrl("http://203.0.113.10:13884/#!/user");
    }

    @Override
    public void onClick(View v) {
        // Each tab case makes its own indicator visible and the other two gone, colors its own
        // title with the highlight color and the other two white. The three cases differ only in
        // which tab ends up selected.
        switch (v.getId()) {
            case R.id.basic_vpoint_shopcard:
                basicVpointShopcardIndicatorView.setVisibility(View.VISIBLE);
                basicVpointMyroomIndicatorView.setVisibility(View.GONE);
                basicVpointFavoritesIndicatorView.setVisibility(View.GONE);
                basicVpointShopcardTitleView.setTextColor(Color.parseColor("#0085be"));
                basicVpointMyroomTitleView.setTextColor(getResources().getColor(android.R.color.white));
                basicVpointFavoritesTitleView.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case R.id.basic_vpoint_myroom:
                basicVpointShopcardIndicatorView.setVisibility(View.GONE);
                basicVpointMyroomIndicatorView.setVisibility(View.VISIBLE);
                basicVpointFavoritesIndicatorView.setVisibility(View.GONE);
                basicVpointMyroomTitleView.setTextColor(Color.parseColor("#0085be"));
                basicVpointShopcardTitleView.setTextColor(getResources().getColor(android.R.color.white));
                basicVpointFavoritesTitleView.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case R.id.basic_vpoint_favorites:
                basicVpointShopcardIndicatorView.setVisibility(View.GONE);
                basicVpointMyroomIndicatorView.setVisibility(View.GONE);
                basicVpointFavoritesIndicatorView.setVisibility(View.VISIBLE);
                basicVpointFavoritesTitleView.setTextColor(Color.parseColor("#0085be"));
                basicVpointMyroomTitleView.setTextColor(getResources().getColor(android.R.color.white));
                basicVpointShopcardTitleView.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case R.id.global_yi_enter_btn:
                // NEW_TASK combined with CLEAR_TASK removes the activities already in the task, so
                // the main screen starts as the only one and Back cannot return here; finish then
                // closes this instance.
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
            default:
                break;
        }


    }
}
