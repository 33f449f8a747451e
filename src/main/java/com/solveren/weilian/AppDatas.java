/*
 * Builds the tab trees behind the app's paged screens as lists of TabBean entries, where a
 * top-level entry can carry its own child list in its Bundle under KEY_TABS. getYiTalkDatas
 * assembles three top-level tabs whose children mix fixed native fragments with web-view pages
 * made from AppConfig entries of the form title@url. The other builders return flat lists of
 * web-view tabs whose address travels in the Bundle under the key url. Every builder is static and
 * creates new lists on each call.
 */
package com.solveren.weilian;

import android.os.Bundle;
import android.text.TextUtils;

import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.demo.fragment.BaseViewPagerFragment;
import com.solveren.weilian.demo.fragment.BaseWebViewFragment;
import com.solveren.weilian.demo.fragment.CircleFragment;
import com.solveren.weilian.demo.fragment.CircleWQFragment;
import com.solveren.weilian.demo.fragment.IMContactsFragment;
import com.solveren.weilian.demo.fragment.IMFragment;
import com.solveren.weilian.demo.fragment.IMGroupMessageFragment;
import com.solveren.weilian.demo.fragment.IMMessageFragment;
import com.solveren.weilian.demo.fragment.MediaFragment;
import com.solveren.weilian.demo.fragment.MediaVideoFragment;

import java.util.ArrayList;

/**
 * @ClassName: AppDatas
 * @Description: AppDatas
 */

public class AppDatas {

    /**
     * Neither this flag nor the next is final or read by the builders here, so whatever they
     * control lies with code that checks them at runtime.
     */
    public static boolean RECYCLER_TAB_ENABLE = false;

    public static boolean VIEWPAGE_SCROLL_ENABLE = false;

    public static final String KEY_TABS = "tabs";

    // 主Tab:0,通讯;1,圈子;2,视讯
    //通讯子tab
    public static final int TAB_INDEX_0 = 0;// 通讯，个人// 圈子好友
    public static final int TAB_INDEX_1 = 1;// 通讯，群组
    public static final int TAB_INDEX_2 = 2;// 通讯，通讯录

    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    public static final int TAB_INDEX_5 = 5;

    /**
     * Added to a loop counter so config-driven sub-tabs start after the fixed sub-tab at index 0;
     * two config entries get indexes 1 and 2.
     */
    public static final int TAB_INDEX_INCREMENTAL = 1;//字段的偏移量

    public static final String TAB_IM = "通讯";

    public static final String TAB_CIRCLE = "圈子";

    public static final String TAB_MEDIA = "视讯";

    public static final String TAB_PROCESS = "翌为";
    public static final String TAB_STAGE = "翌景";
    public static final String TAB_VPOINT = "翌云";


    /**
     * @Title: getYiTalkDatas
     * @Description: Tab总列表数据,通讯,圈子,视讯
     * @return ArrayList<TabBean> 返回类型
     */
    public static ArrayList<TabBean> getYiTalkDatas() {
        // Passing an empty string leaves all three top-level tabs unflagged as the default.
        return getYiTalkDatas("");
    }

    public static ArrayList<TabBean> getYiTalkDatas(String defaultShow) {
        // TextUtils.isEmpty also covers null, so the equals checks below never see null; an empty
        // value matches none of the tab titles.
        defaultShow = TextUtils.isEmpty(defaultShow) ? "" : defaultShow;
        ArrayList<TabBean> yiList = new ArrayList<TabBean>();

        // IM
        ArrayList<TabBean> imTabItemsList = new ArrayList<TabBean>();
        // ---IM个人(头部二级菜单)
        imTabItemsList.add(new TabBean(TAB_INDEX_0, "个人", IMMessageFragment.class, null));
        // ---IM群组(头部二级菜单)
        imTabItemsList.add(new TabBean(TAB_INDEX_1, "群组", IMGroupMessageFragment.class, null));
        // ---IM通讯录(头部二级菜单)
        imTabItemsList.add(new TabBean(TAB_INDEX_2, "通讯录", IMContactsFragment.class, null));
        Bundle bundleTalk = new Bundle();
        // The child list rides inside the parent's Bundle, which putParcelableArrayList allows
        // only for Parcelable items, so the parent tab carries its whole sub-tab list with it.
        bundleTalk.putParcelableArrayList(KEY_TABS, imTabItemsList);
        bundleTalk.putBoolean(BaseViewPagerFragment.NEW_MESSAGE_INDICATOR_ENABLE, true);
        // The boolean is true only when defaultShow equals this tab's title, and the three titles
        // differ, so at most one top-level tab is flagged.
        TabBean talkTab = new TabBean(TAB_INDEX_0, TAB_IM.equals(defaultShow), TAB_IM, IMFragment.class, bundleTalk);
        yiList.add(talkTab);

        // QUAN
        ArrayList<TabBean> quanTabItemsList = new ArrayList<TabBean>();
        Bundle bundleCircle = new Bundle();
        // ---朋友(头部二级菜单)
        Class<CircleWQFragment> url = CircleWQFragment.class;//新增朋友圈化的fragment
        // An empty Bundle rather than the null passed for the IM sub-tabs; nothing is put into it.
        Bundle bundleWq = new Bundle();
        quanTabItemsList.add(new TabBean(TAB_INDEX_0, "好友", url, bundleWq));

        // Each entry must contain '@': without it the split yields no element 1.
        String[] quanDatas = AppConfig.getTabItemCOF();
        if (quanDatas.length > 0) {
            for (int i = 0; i < quanDatas.length; i++) {
                String quanTitle = quanDatas[i].split("@")[0];
                // Limit -1 keeps a trailing empty piece, so 'News@' gives an empty URL instead of
                // a missing element; that empty value, or the literal text null, is then swapped
                // for a fixed fallback page.
                String quanUrl = quanDatas[i].split("@", -1)[1];

                if (TextUtils.isEmpty(quanUrl) || "null".equals(quanUrl)) {
                    quanUrl = "http://www.baidu.com";
                }

                // bundle
                Bundle bundle = new Bundle();
                bundle.putString("url", quanUrl);
                // With entries A@x and B@y the sub-tabs get indexes 1 and 2, after the friends tab
                // at 0.
                TabBean quanTab = new TabBean(i + TAB_INDEX_INCREMENTAL, quanTitle,
                        BaseWebViewFragment.class, bundle);

                quanTabItemsList.add(quanTab);
            }
        }

        bundleCircle.putParcelableArrayList(KEY_TABS, quanTabItemsList);
        bundleCircle.putBoolean(BaseViewPagerFragment.NEW_MESSAGE_INDICATOR_ENABLE, true);
        TabBean quanTab = new TabBean(TAB_INDEX_1, TAB_CIRCLE.equals(defaultShow), TAB_CIRCLE, CircleFragment.class,
                bundleCircle);
        yiList.add(quanTab);

        // VIDEO
        ArrayList<TabBean> videoTabItemsList = new ArrayList<TabBean>();
        Bundle bundleVideo = new Bundle();
        // ---视频(头部二级菜单)
        videoTabItemsList.add(new TabBean(TAB_INDEX_0, "视频", MediaVideoFragment.class, null));

        String[] videoDatas = AppConfig.getTabItemVAI();
        if (videoDatas.length > 0) {
            for (int j = 0; j < videoDatas.length; j++) {
                String videoTitle = videoDatas[j].split("@")[0];
                String videoUrl = videoDatas[j].split("@", -1)[1];

                if (TextUtils.isEmpty(videoUrl) || "null".equals(videoUrl)) {
                    videoUrl = "http://www.baidu.com";
                }

                // bundle
                Bundle bundle = new Bundle();
                bundle.putString("url", videoUrl);
                // Adding TAB_INDEX_0, which is zero, changes nothing, so config video tabs also
                // start at 1 after the fixed video tab.
                TabBean videoTab = new TabBean(j + TAB_INDEX_0 + TAB_INDEX_INCREMENTAL, videoTitle,
                        BaseWebViewFragment.class, bundle);
                videoTabItemsList.add(videoTab);
            }
        }

        bundleVideo.putParcelableArrayList(KEY_TABS, videoTabItemsList);
        bundleVideo.putBoolean(BaseViewPagerFragment.NEW_MESSAGE_INDICATOR_ENABLE, true);
        TabBean videoTab = new TabBean(TAB_INDEX_2, TAB_MEDIA.equals(defaultShow), TAB_MEDIA, MediaFragment.class,
                bundleVideo);
        // Exactly three top-level tabs are always returned, in the order IM, circle, media,
        // matching indexes 0, 1 and 2.
        yiList.add(videoTab);

        return yiList;
    }

    /**
     * @Title: getYiComeDatas
     * @Description: Tab总列表数据,翌为主页
     * @return ArrayList<TabBean> 返回类型
     */
    public static ArrayList<TabBean> getYiComeDatas() {
        // An empty selection falls through to the three placeholder items in the overload below.
        return getYiComeDatas("");
    }

    /**
     * @return ArrayList<TabBean>    返回类型
     * @Title: getYiIconDatas
     * @Description: Tab总列表数据,翌为主页(从后台获取icon连接)
     */
    public static ArrayList<TabBean> getYiIconDatas() {
        ArrayList<TabBean> yiList = new ArrayList<TabBean>();
        // Unlike the loops above, an entry may lack a URL here: with no second '@' part it falls
        // back to a fixed page instead of failing.
        String[] datas = AppConfig.getTabItemYI();
        for (int i = 0; i < datas.length; i++) {

            // bundle
            Bundle bundle = new Bundle();
            String tempstr = datas[i];
            // Skipped entries still use up an index because the tab index comes from i: entries
            // 'A@u', '' and 'B@v' give tabs with indexes 0 and 2.
            if (TextUtils.isEmpty(tempstr)) continue;
            String title = tempstr.split("@")[0];

            String url = tempstr.split("@").length > 1 ? tempstr.split("@")[1] : "http://www.baidu.com";
            bundle.putString("url", url);

            TabBean tabBean = new TabBean(i + TAB_INDEX_0, false, title, BaseWebViewFragment.class, bundle);

            yiList.add(tabBean);
        }
        return yiList;
    }

    /**
     * @return ArrayList<TabBean>    返回类型
     * @Title: getYiComeDatas
     * @Description: Tab总列表数据,翌为主页
     */
    public static ArrayList<TabBean> getYiComeDatas(String defaultShow) {
        defaultShow = TextUtils.isEmpty(defaultShow) ? "" : defaultShow;
        ArrayList<TabBean> yiList = new ArrayList<TabBean>();
        // Used only by the fallback branch; the other branches pass their AppConfig arrays
        // straight through.
        String[] datas = {};
        //yi
        if (TAB_VPOINT.equals(defaultShow)) {
            yiList = formatTabItemsData(AppConfig.getTabItemVPoint());
        } else if (TAB_STAGE.equals(defaultShow)) {
            yiList = formatTabItemsData(AppConfig.getTabItemStage());
        } else if (TAB_PROCESS.equals(defaultShow)) {
            yiList = formatTabItemsData(AppConfig.getTabItemUI());
        } else {
            datas = new String[]{
                    "item1@http://www.baidu.com",
                    "item2@http://www.baidu.com",
                    "item3@http://www.baidu.com"
            };
            yiList = formatTabItemsData(datas);
        }
        return yiList;
    }


    /**
     * Turns title@url strings into unflagged web-view tabs, passing each URL through
     * WeiLian.changeUrl with the skin property; empty entries are skipped but keep their index
     * position.
     */
    private static ArrayList<TabBean> formatTabItemsData(String[] datas) {
        ArrayList<TabBean> yiList = new ArrayList<TabBean>();
        // Read once before the loop so every URL in one call is rewritten with the same skin
        // value.
        String skin = WeiLian.getProperty("skin");
        for (int i = 0; i < datas.length; i++) {
            // bundle
            Bundle bundle = new Bundle();
            String tempstr = datas[i];
            if (TextUtils.isEmpty(tempstr)) continue;
            String title = tempstr.split("@")[0];
            // Without the -1 limit a trailing empty part is dropped, so each nonempty entry must
            // have text after '@'.
            String url = WeiLian.changeUrl(tempstr.split("@")[1], skin);
            bundle.putString("url", url);
            TabBean tabBean = new TabBean(i + TAB_INDEX_0, false, title, BaseWebViewFragment.class, bundle);
            yiList.add(tabBean);
        }
        return yiList;
    }

}
