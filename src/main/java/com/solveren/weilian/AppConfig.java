/*
 * Gives static access to the app's configuration. Each getter looks up named keys through
 * WeiLian.getProperty and returns the value as is, joins two lookups into an address, or parses
 * the value into an int or a list of tab entries. Nothing is cached here, so every call repeats
 * the lookup and reflects whatever it returns at that moment. The tab getters all decode the same
 * two-level delimited format into "key@value" strings. The class ends with fixed sharing constants
 * whose flags are held as strings rather than booleans.
 */
package com.solveren.weilian;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * Builds the main request address by plain concatenation of the domain and action properties.
     * No separator is inserted, so the two stored values must already fit together, with exactly
     * one of them supplying any slash between them.
     */
    public static String getWeiLianDomain() {
        String domain = WeiLian.getProperty("config_weilian_domain");
        String action = WeiLian.getProperty("config_weilian_action");
        return domain + action;
    }

    /**
     * Uses the same domain property as getWeiLianDomain but a separate upload action, so the two
     * addresses differ only in their suffix.
     */
    public static String getWeiLianUploadDomain() {
        String domain = WeiLian.getProperty("config_weilian_domain");
        String action = WeiLian.getProperty("config_weilian_action_upload");
        return domain + action;
    }

    public static String getWeiLianAppKey() {
        return WeiLian.getProperty("config_weilian_appkey");
    }

    public static String getWeiLianAppSecret() {
        return WeiLian.getProperty("config_weilian_appserect");
    }

    public static String getSpindleDomain() {
        return WeiLian.getProperty("config_spindle_domain");
    }
    public static String getSpindleUserDomain() {
        return WeiLian.getProperty("presh_config_spindle_user_domain");
    }

    public static String getSpindleDomainYi() {
        return WeiLian.getProperty("config_spindle_domain_yi");
    }

    public static String getSpindleFileServer() {
        return WeiLian.getProperty("config_spindle_file_server");
    }

    public static String getSpindleServerIp() {
        return WeiLian.getProperty("config_spindle_server_ip");
    }

    public static String getSpindleAppCode() {
        return WeiLian.getProperty("config_spindle_app_code");
    }

    public static String getSpindleEncryptCode() {
        return WeiLian.getProperty("config_spindle_encrypt_code");
    }

    public static String getSpindleEnterpriseCode() {
        return WeiLian.getProperty("presh_config_spindle_enterprisecode");
    }

    public static String getSpindleEnterpriseName() {
        return WeiLian.getProperty("presh_config_spindle_enterprisename");
    }
    public static String getVideoDomain() {
        return WeiLian.getProperty("config_video_domain");
    }
    public static String getSourceFlag() {
        return WeiLian.getProperty("config_video_source_flag");
    }

    public static String getLiveVideoDomain() {
        return WeiLian.getProperty("config_video_domain_live");
    }

    public static String getOpenfireDomain() {
        return WeiLian.getProperty("config_openfire_domain");
    }

    public static String getOpenfireService() {
        return WeiLian.getProperty("config_openfire_service");
    }

    public static String getOpenfirePort() {
        return WeiLian.getProperty("config_openfire_port");
    }

    public static String getOpenfirePluginAddress() {
        return WeiLian.getProperty("config_openfire_plugin_address");
    }
    
    public static String getCCPService(){
    	
    	return WeiLian.getProperty("config_ccp_service");
    }
    
    public static String getCCPPort(){
    	
    	return WeiLian.getProperty("config_ccp_port");
    }

    public static String getPersonAddr(){
        return WeiLian.getProperty("presh_key_addr_manager");
    }
    
    /**
     * Returns 0 when the property is empty or cannot be parsed, so callers cannot tell a missing
     * value from an explicit 0. Parsing is strict: "12" gives 12, while "1.2", " 12" or a number
     * past Integer.MAX_VALUE throws NumberFormatException, which is swallowed and leaves 0.
     */
    public static int getUpgradeMinSupportedVersion() {
    	String minVesionSupportedVersion = WeiLian.getProperty("config_upgrade_min_supported_version");
    	int vesion = 0;
    	// TextUtils.isEmpty is true for both null and "", so parseInt is never handed null here.
    	if (!TextUtils.isEmpty(minVesionSupportedVersion)) {
			try {
				vesion = Integer.parseInt(minVesionSupportedVersion);
			} catch (NumberFormatException e) {
			}
		}
    	return vesion;
    }
    
    /**
     * Parsed exactly like getUpgradeMinSupportedVersion and also falls back to 0. The two values
     * are not compared with each other anywhere in this class.
     */
    public static int getUpgradeVersionCode() {
    	String currentVersionCode = WeiLian.getProperty("config_upgrade_versioncode");
    	int vesion = 0;
    	if (!TextUtils.isEmpty(currentVersionCode)) {
			try {
				vesion = Integer.parseInt(currentVersionCode);
			} catch (NumberFormatException e) {
			}
		}
    	return vesion;
    }
    
    public static String getUpgradeVersionName() {
    	return WeiLian.getProperty("config_upgrade_versionname");
    }
    
    public static String getUpgradeDesc() {
    	return WeiLian.getProperty("config_upgrade_desc");
    }
    
    public static String getUpgradeApkDownloadUrl() {
    	return WeiLian.getProperty("config_upgrade_apk_download_url");
    }

    /*****
     * 获取潜客功能的tab vpint 根据ref 获取text 和 text颜色
     */
    public static String[] getTabItemVPoint() {
	  	// Items are separated by "@##@" and each item holds a key and value separated by "&##&".
	  	// For example, "A&##&red@##@B&##&blue" becomes ["A@red", "B@blue"]. Result order follows
	  	// the order in the property.
	  	List<String> list=new ArrayList<String>();
	  	String vpointTabItemProperty=WeiLian.getProperty("config_tab_vpint");
	  	if(!TextUtils.isEmpty(vpointTabItemProperty)){
	  		// split takes a regular expression, but neither delimiter contains regex
	  		// metacharacters, so both match literally. Trailing empty pieces are dropped, so a
	  		// value ending in the delimiter adds no blank item.
	  		String[] vpointItemArray=vpointTabItemProperty.split("@##@");
	  		if(vpointItemArray!=null&&vpointItemArray.length>0){
	  			for(String vpinttab:vpointItemArray){
	  				String[] vpointKeyValueArray=vpinttab.split("&##&");
	  				// Items without a "&##&" pair are skipped silently, and anything after the
	  				// second part is discarded: "A&##&red&##&x" yields "A@red".
	  				if(vpointKeyValueArray!=null&&vpointKeyValueArray.length>1){
	  					list.add(vpointKeyValueArray[0]+"@"+vpointKeyValueArray[1]);
	  				}
	  			}
	  		}
	  	}
	  	// Always returns an array, never null. It is empty when the property is missing or no item
	  	// parsed.
	  	return list.toArray(new String[list.size()]);
	}
    
    /*****
     * 获取公海功能的tab stage 根据ref 获取text 和 text颜色
     */
    public static String[] getTabItemStage() {
    	// Same two-level parse as getTabItemVPoint, applied to the config_tab_stage property.
    	List<String> list=new ArrayList<String>();
    	String stageTabItemProperty=WeiLian.getProperty("config_tab_stage");
    	if(!TextUtils.isEmpty(stageTabItemProperty)){
    		String[] vpointItemArray=stageTabItemProperty.split("@##@");
    		if(vpointItemArray!=null&&vpointItemArray.length>0){
    			for(String vpinttab:vpointItemArray){
    				String[] stageKeyValueArray=vpinttab.split("&##&");
    				if(stageKeyValueArray!=null&&stageKeyValueArray.length>1){
    					list.add(stageKeyValueArray[0]+"@"+stageKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}

    /*****
     * 获取待跟进UI的tab ui 根据ref 获取text 和 text颜色
     */
    public static String[] getTabItemUI() {
    	// Same parse as getTabItemVPoint, reading config_tab_ui. An item like "X" with no "&##&"
    	// is dropped rather than kept with an empty value.
    	List<String> list=new ArrayList<String>();
    	String uiTabItemProperty=WeiLian.getProperty("config_tab_ui");
    	if(!TextUtils.isEmpty(uiTabItemProperty)){
    		String[] uiItemArray=uiTabItemProperty.split("@##@");
    		if(uiItemArray!=null&&uiItemArray.length>0){
    			for(String uitab:uiItemArray){
    				String[] uiKeyValueArray=uitab.split("&##&");
    				if(uiKeyValueArray!=null&&uiKeyValueArray.length>1){
    					list.add(uiKeyValueArray[0]+"@"+uiKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}
    
    /*****
     * 获取待成交UI的tab ss 根据ref 获取text 和 text颜色
     */
    public static String[] getTabItemSS() {
    	// Same parse as getTabItemVPoint, reading config_tab_ss. An empty property gives a
    	// zero-length array.
    	List<String> list=new ArrayList<String>();
    	String ssTabItemProperty=WeiLian.getProperty("config_tab_ss");
    	if(!TextUtils.isEmpty(ssTabItemProperty)){
    		String[] ssItemArray=ssTabItemProperty.split("@##@");
    		if(ssItemArray!=null&&ssItemArray.length>0){
    			for(String sstab:ssItemArray){
    				String[] ssKeyValueArray=sstab.split("&##&");
    				if(ssKeyValueArray!=null&&ssKeyValueArray.length>1){
    					list.add(ssKeyValueArray[0]+"@"+ssKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}
    
    /*****
     * 根据项目名称获取yi的tab
     */
    public static String[] getTabItemYI() {
    	// Same parse as getTabItemVPoint, reading config_tab_yi. The result joins key and value
    	// with a single "@", and callers split on that.
    	List<String> list=new ArrayList<String>();
    	String yiTabItemProperty=WeiLian.getProperty("config_tab_yi");
    	if(!TextUtils.isEmpty(yiTabItemProperty)){
    		String[] yiItemArray=yiTabItemProperty.split("@##@");
    		if(yiItemArray!=null&&yiItemArray.length>0){
    			for(String yitab:yiItemArray){
    				String[] yiKeyValueArray=yitab.split("&##&");
    				if(yiKeyValueArray!=null&&yiKeyValueArray.length>1){
    					list.add(yiKeyValueArray[0]+"@"+yiKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}
    
    /*****
     * 根据项目名称获取cof的tab
     */
    public static String[] getTabItemCOF() {
    	// Same parse as getTabItemVPoint, reading config_tab_cof.
    	List<String> list=new ArrayList<String>();
    	String cofTabItemProperty=WeiLian.getProperty("config_tab_cof");
    	if(!TextUtils.isEmpty(cofTabItemProperty)){
    		String[] cofItemArray=cofTabItemProperty.split("@##@");
    		if(cofItemArray!=null&&cofItemArray.length>0){
    			for(String coftab:cofItemArray){
    				String[] cofKeyValueArray=coftab.split("&##&");
    				if(cofKeyValueArray!=null&&cofKeyValueArray.length>1){
    					list.add(cofKeyValueArray[0]+"@"+cofKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}
    
    /*****
     * 根据项目名称获取vai的tab
     */
    public static String[] getTabItemVAI() {
    	// Same parse as getTabItemVPoint, reading config_tab_vai. It is the last of the tab
    	// getters, and each rereads its property on every call.
    	List<String> list=new ArrayList<String>();
    	String vaiTabItemProperty=WeiLian.getProperty("config_tab_vai");
    	if(!TextUtils.isEmpty(vaiTabItemProperty)){
    		String[] vaiItemArray=vaiTabItemProperty.split("@##@");
    		if(vaiItemArray!=null&&vaiItemArray.length>0){
    			for(String vaitab:vaiItemArray){
    				String[] vaiKeyValueArray=vaitab.split("&##&");
    				if(vaiKeyValueArray!=null&&vaiKeyValueArray.length>1){
    					list.add(vaiKeyValueArray[0]+"@"+vaiKeyValueArray[1]);
    				}
    			}
    		}
    	}
    	return list.toArray(new String[list.size()]);
	}

    /**
     * The constants from here on are compile-time values, not properties, so changing them needs a
     * rebuild rather than a configuration change.
     */
    public static final String APPKEY = "YOUR_SHARE_APP_KEY";
    //分享
    /**** 微信朋友圈 ***/
    public static final String APPID_CIRCLE_FRIEND = "YOUR_WECHAT_APP_ID";
    public static final String APPSECRET_CIRCLE_FRIEND = "YOUR_WECHAT_APP_SECRET";
    /**
     * Enable and approval flags are stored as text, so any reader must compare strings instead of
     * reading a boolean.
     */
    public static final String BYPASSAPPROVAL_CIRCLE_FRIEND = "fasle";
    public static final String  ENABLE_CIRCLE_FRIEND = "true";

    /***微信好友 **/
    public static final String APPID_WE_CHAT_FRIEND = "YOUR_WECHAT_APP_ID";
    public static final String APPSECRET_WE_CHAT_FRIEND = "YOUR_WECHAT_APP_SECRET";
    public static final String BYPASSAPPROVAL_WE_CHAT_FRIEND = "false";
    public static final String ENABLE_WE_CHAT_FRIEND = "true";

    /***QQ **/
    public static final String ID_QQ = "3";
    /**
     * The ID and sort ID fields hold equal numeric strings, and the friend variant below repeats
     * the same pairing with its own number.
     */
    public static final String SORTID_QQ = "3";
    public static final String APPID_QQ = "YOUR_QQ_APP_ID";
    public static final String APPKEY_QQ = "YOUR_QQ_APP_KEY";
    public static final String SHAREBYAPPCLIENT_QQ = "true";
    public static final String ENABLE_QQ = "true";
    public static final String QQ_FRIEND_ID = "7";
    public static final String  QQ_FRIEND_SORTID = "7";

    /***新浪微博 ***/
    public static final String APPKEY_SINA_WEIBO = "YOUR_WEIBO_APP_KEY";
    /**
     * The redirect address is a fixed string for the OAuth authorization flow and is not read from
     * configuration like the other addresses above.
     */
    public static final String REDIRECTURL_SINA_WEIBO = "https://api.weibo.com/oauth2/default.html";
    public static final String APPSECRET_SINA_WEIBO = "YOUR_WEIBO_APP_SECRET";
    public static final String ENABLE_SINA_WEIBO = "true";
    public static final String SHAREBYAPPCLIENT_SINA_WEIBO = "false";
}
