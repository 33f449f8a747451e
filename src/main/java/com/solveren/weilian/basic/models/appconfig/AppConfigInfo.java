/*
 * Holds the whole app configuration as public fields: version, several service sections, business,
 * video, CCP, eight lists of named tab items, and upgrade info. toString renders any sections that
 * are present as a multi-line text dump. saveConfigToWeiLianProperty writes each non-null section
 * into WeiLian properties under fixed keys. Before saving, each of seven item lists is flattened
 * into one string using the two separator constants. The me list is handled differently: only
 * three named entries from it are stored, each under its own key. Nothing here fills or validates
 * the fields; callers populate them directly.
 */
package com.solveren.weilian.basic.models.appconfig;

import android.text.TextUtils;
import android.util.Log;

import com.solveren.weilian.WeiLian;

import java.util.List;

public class AppConfigInfo {
    public static final String SPLITE_KEY_VALUE = "&##&";
    public static final String SPLITE_ITEM = "@##@";
    /**
     * Any section may be null. Both methods skip a null section instead of failing.
     */
    public Version version;
    public Weilian weilian;
    public Spindle spindle;
    public Business business;
    public Video video;
    public Openfire openfire;
    public CCP ccp;
    /**
     * Lists may be null or empty, and both cases are skipped. A null element inside a non-empty
     * list throws a NullPointerException when its name is read. A null name or url is appended as
     * the text "null".
     */
    public List<Item> vpointItems;
    public List<Item> stageItems;
    public List<Item> uiItems;
    public List<Item> ssItems;
    public List<Item> meItems;
    public List<Item> yiItems;
    public List<Item> cofItems;
    public List<Item> vaiItems;
    public UpgradeInfo upgradeInfo;

    @Override
    public String toString() {
        // Builds one header line per present section, followed by "~~~~~key=value" lines. Every
        // section except Version begins with a newline, so when version is null the output starts
        // with a newline. Some saved fields, such as video.sourceFlag, openfire.customer and
        // spindle.userDomain, are not printed here.
        StringBuilder sb=new StringBuilder();
        if(version!=null){
            sb.append("Version");
            // versionCode is an int, so an unset value prints as 0.
            sb.append("\n").append("~~~~~versionCode="+version.versionCode);
            sb.append("\n").append("~~~~~versionName="+version.versionName);
            sb.append("\n").append("~~~~~date="+version.date);
            sb.append("\n").append("~~~~~desc="+version.desc);
        }
        if(weilian!=null){
            sb.append("\n").append("Weilian");
            sb.append("\n").append("~~~~~app_key="+weilian.appKey);
            sb.append("\n").append("~~~~~app_secret="+weilian.appSecret);
            sb.append("\n").append("~~~~~domain="+weilian.domain);
            sb.append("\n").append("~~~~~action="+weilian.action);
            sb.append("\n").append("~~~~~upload_action="+weilian.uploadAction);
        }
        if(spindle!=null){
            sb.append("\n").append("Spindle");
            sb.append("\n").append("~~~~~domain="+spindle.domain);
            sb.append("\n").append("~~~~~yi_domain="+spindle.yiDomain);
            sb.append("\n").append("~~~~~fileServer="+spindle.fileServer);
            sb.append("\n").append("~~~~~serverIp="+spindle.serverIp);
            sb.append("\n").append("~~~~~appCode="+spindle.appCode);
            sb.append("\n").append("~~~~~encryptCode="+spindle.encryptCode);
            sb.append("\n").append("~~~~~encryptName="+spindle.enterpriseName);
        }
        if(business!=null){
            sb.append("\n").append("Business");
            sb.append("\n").append("~~~~~air_quality="+business.airQuality);
        }
        if(video!=null){
            sb.append("\n").append("Video");
            sb.append("\n").append("~~~~~domain="+video.domain);
            sb.append("\n").append("~~~~~live_domain="+video.liveDomain);
        }
        if(openfire!=null){
            sb.append("\n").append("Openfire");
            sb.append("\n").append("~~~~~domain="+openfire.domain);
            sb.append("\n").append("~~~~~service="+openfire.service);
            sb.append("\n").append("~~~~~port="+openfire.port);
            sb.append("\n").append("~~~~~plugin_address="+openfire.pluginAddress);
        }
        if(ccp!=null){
            sb.append("\n").append("CCP");
            sb.append("\n").append("~~~~~service="+ccp.service);
            sb.append("\n").append("~~~~~port="+ccp.port);
        }

        // Lists print in the order vpoint, stage, ui, cof, vai, ss, me, yi, which differs from the
        // declaration order. Each item takes one line showing its name and url.
        if(vpointItems!=null&&vpointItems.size()>0){
            sb.append("\n").append("视点tab项");

            for(Item item:vpointItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }

        if(stageItems!=null&&stageItems.size()>0){
            sb.append("\n").append("场景tab项");
            for(Item item:stageItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }

        if(uiItems!=null&&uiItems.size()>0){
            sb.append("\n").append("互动tab项");
            for(Item item:uiItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }


        if(cofItems!=null&&cofItems.size()>0){
            sb.append("\n").append("圈子 活动  公益组织");
            for(Item item:cofItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }

        if(vaiItems!=null&&vaiItems.size()>0){
            sb.append("\n").append("视讯  时讯 深度");
            for(Item item:vaiItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }

        if(ssItems!=null&&ssItems.size()>0){
            sb.append("\n").append("翌轴tab项");
            for(Item item:ssItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }
        if(meItems!=null&&meItems.size()>0){
            sb.append("\n").append("我的tab项");
            for(Item item:meItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }
        // The yi list is printed last among the lists and under its own header line, separate from
        // the me list above it.
        if(yiItems!=null&&yiItems.size()>0){
            sb.append("\n").append("我的tab项");
            for(Item item:yiItems){
                sb.append("\n").append("~~~~~item name="+item.name+",  url="+item.url);
            }
        }

        // Upgrade info is printed last. Its int fields show 0 when unset.
        if(upgradeInfo!=null){
            sb.append("\n").append("版本升级信息");
            sb.append("\n").append("~~~~~minSupportedVersion="+upgradeInfo.minSupportedVersion);
            sb.append("\n").append("~~~~~versionCode="+upgradeInfo.versionCode);
            sb.append("\n").append("~~~~~versionName="+upgradeInfo.versionName);
            sb.append("\n").append("~~~~~desc="+upgradeInfo.desc);
            sb.append("\n").append("~~~~~apkDownloadUrl="+upgradeInfo.apkDownloadUrl);
        }
        return sb.toString();
    }



    /**
     * 保存配置 到 WeiLian
     */
    public void saveConfigToWeiLianProperty() {

        // No setProperty call is made for a null section, so keys belonging to that section are
        // not written by this call. Int fields are converted with String.valueOf; for example, a
        // versionCode of 12 is stored as "12".
        if(version!=null){
            WeiLian.setProperty("config_version_versionCode",String.valueOf(version.versionCode));
            WeiLian.setProperty("config_version_versionName",version.versionName);
            WeiLian.setProperty("config_version_date",version.date);
            WeiLian.setProperty("config_version_desc",version.desc);
        }

        if(weilian!=null){
            WeiLian.setProperty("config_weilian_appkey",weilian.appKey);
            WeiLian.setProperty("config_weilian_appserect",weilian.appSecret);
            WeiLian.setProperty("config_weilian_domain",weilian.domain);
            WeiLian.setProperty("config_weilian_action",weilian.action);
            WeiLian.setProperty("config_weilian_action_upload",weilian.uploadAction);
        }

        if(spindle!=null){
            WeiLian.setProperty("config_spindle_domain",spindle.domain);
            WeiLian.setProperty("config_spindle_domain_yi",spindle.yiDomain);
            WeiLian.setProperty("config_spindle_file_server",spindle.fileServer);
            WeiLian.setProperty("config_spindle_server_ip",spindle.serverIp);
            WeiLian.setProperty("config_spindle_app_code",spindle.appCode);
            WeiLian.setProperty("config_spindle_encrypt_code",spindle.encryptCode);
            // These three spindle values use keys starting with "presh_" instead of
            // "config_spindle_". Readers must use the exact keys written here.
            WeiLian.setProperty("presh_config_spindle_user_domain",spindle.userDomain);
            WeiLian.setProperty("presh_config_spindle_enterprisecode",spindle.enterpriseCode);
            WeiLian.setProperty("presh_config_spindle_enterprisename",spindle.enterpriseName);
        }

        if(business!=null){
            WeiLian.setProperty("config_business_ariquality",business.airQuality);
        }

        if(video!=null){
            WeiLian.setProperty("config_video_domain",video.domain);
            WeiLian.setProperty("config_video_domain_live",video.liveDomain);
            WeiLian.setProperty("config_video_source_flag",video.sourceFlag);
        }

        if(openfire!=null){
            WeiLian.setProperty("config_openfire_domain",openfire.domain);
            WeiLian.setProperty("config_openfire_service",openfire.service);
            // The port is converted to decimal text, so 1234 becomes "1234" and an unset port
            // becomes "0".
            WeiLian.setProperty("config_openfire_port",String.valueOf(openfire.port));
            WeiLian.setProperty("config_openfire_plugin_address",openfire.pluginAddress);
            // The two customer keys carry no "config_" prefix.
            WeiLian.setProperty("customer",openfire.customer);
            WeiLian.setProperty("customerCrm",openfire.customerCrm);
        }

        if(ccp!=null){
            WeiLian.setProperty("config_ccp_service",ccp.service);
            WeiLian.setProperty("config_ccp_port",String.valueOf(ccp.port));
        }

        if(upgradeInfo!=null){
            WeiLian.setProperty("config_upgrade_min_supported_version",String.valueOf(upgradeInfo.minSupportedVersion));
            WeiLian.setProperty("config_upgrade_versioncode",String.valueOf(upgradeInfo.versionCode));
            WeiLian.setProperty("config_upgrade_versionname",upgradeInfo.versionName);
            WeiLian.setProperty("config_upgrade_desc",upgradeInfo.desc);
            WeiLian.setProperty("config_upgrade_apk_download_url",upgradeInfo.apkDownloadUrl);
        }

        // Each item appends its name, SPLITE_KEY_VALUE, its url and SPLITE_ITEM, and the trailing
        // SPLITE_ITEM is then cut off. Trace: [(A,u1),(B,u2)] builds "A&##&u1@##@B&##&u2@##@", and
        // the substring up to the last separator gives "A&##&u1@##@B&##&u2".
        if(vpointItems!=null&&vpointItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item item:vpointItems){
                sb.append(item.name).append(SPLITE_KEY_VALUE).append(item.url).append(SPLITE_ITEM);
            }
            // With a non-empty list, every item adds both non-empty separators, so sb is never
            // empty at this point. lastIndexOf finds the trailing separator even if a name or url
            // itself contains SPLITE_ITEM.
            if(sb.length()>0){
                String vpointItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_vpint",vpointItemFullUrl);
            }
        }

        // Same flattening as above, stored under config_tab_stage.
        if(stageItems!=null&&stageItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item stageItem:stageItems){
                sb.append(stageItem.name).append(SPLITE_KEY_VALUE).append(stageItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String stageItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_stage",stageItemFullUrl);
            }
        }
        // Same flattening, stored under config_tab_ui.
        if(uiItems!=null&&uiItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item uiItem:uiItems){
                sb.append(uiItem.name).append(SPLITE_KEY_VALUE).append(uiItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String uiItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_ui",uiItemFullUrl);
            }
        }
        // This block flattens cofItems, although the loop variable names match the ui block; the
        // result goes to config_tab_cof.
        if(cofItems!=null&&cofItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item uiItem:cofItems){
                sb.append(uiItem.name).append(SPLITE_KEY_VALUE).append(uiItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String uiItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_cof",uiItemFullUrl);
            }
        }
        // Same flattening of vaiItems, stored under config_tab_vai.
        if(vaiItems!=null&&vaiItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item uiItem:vaiItems){
                sb.append(uiItem.name).append(SPLITE_KEY_VALUE).append(uiItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String uiItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_vai",uiItemFullUrl);
            }
        }

        // Same flattening of yiItems, stored under config_tab_yi.
        if(yiItems!=null&&yiItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item yiItem:yiItems){
                sb.append(yiItem.name).append(SPLITE_KEY_VALUE).append(yiItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String yiItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_yi",yiItemFullUrl);
            }
        }

        // Same flattening of ssItems, stored under config_tab_ss.
        if(ssItems!=null&&ssItems.size()>0){
            StringBuilder sb=new StringBuilder();
            for(Item ssItem:ssItems){
                sb.append(ssItem.name).append(SPLITE_KEY_VALUE).append(ssItem.url).append(SPLITE_ITEM);
            }
            if(sb.length()>0){
                String ssItemFullUrl=sb.substring(0,sb.lastIndexOf(SPLITE_ITEM));
                WeiLian.setProperty("config_tab_ss",ssItemFullUrl);
            }
        }
        // The me list is not stored whole. Instead, three entries are looked up by exact name, and
        // each one's url is saved under its own key.
        if(meItems!=null&&meItems.size()>0){
            for(Item meItem:meItems) {
                // Each loop stops at the first item whose name matches, so a later duplicate name
                // is ignored. If no item matches, that key is not written.
                if (!TextUtils.isEmpty(meItem.name) && "地址管理".equals(meItem.name)){
                    WeiLian.setProperty("presh_key_addr_manager",meItem.url);
                    break;
                }
            }

            for(Item meItem:meItems){
                if(!TextUtils.isEmpty(meItem.name)&&"商城网址".equals(meItem.name)){
                    WeiLian.setProperty("presh_key_shop_addr",meItem.url);
                    break;
                }
            }

            for(Item meItem:meItems){
                if(!TextUtils.isEmpty(meItem.name)&&"分享".equals(meItem.name)){
                    WeiLian.setProperty("presh_key_share_addr",meItem.url);
                    break;
                }
            }
        }
    }

    /**
     * Replaces only the weilian domain property with a fixed value and logs it. Call it after
     * saveConfigToWeiLianProperty, because a later save with a non-null weilian section writes
     * that key again.
     */
    public void overrideConfigForTest(){
        String weilianDomain = "http://172.19.5.135:8080";
        WeiLian.setProperty("config_weilian_domain",weilianDomain);
        Log.i("AppConfig","~~~~~ override WeiLianDomain domain="+weilianDomain);
    }
}
