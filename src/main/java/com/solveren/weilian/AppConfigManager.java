/*
 * Reads an XML application configuration from a stream with an XmlPullParser and builds an
 * AppConfigInfo from it. It also writes a debug dump of config values that are read back through
 * WeiLian.getProperty. parse keeps one local builder per section (version, weilian, spindle,
 * business, video, openfire, ccp, upgrade_android) plus one shared item list for the menu
 * sections. A start tag opens a builder, child tags fill whichever builders are open, and the
 * matching end tag moves the builder into the AppConfigInfo. Tag names are matched
 * case-insensitively, so <Version> and <VERSION> are both handled.
 */
package com.solveren.weilian;

import android.text.TextUtils;
import android.util.Log;

import com.solveren.im.Log4j;
import com.solveren.weilian.basic.models.appconfig.AppConfigInfo;
import com.solveren.weilian.basic.models.appconfig.Business;
import com.solveren.weilian.basic.models.appconfig.CCP;
import com.solveren.weilian.basic.models.appconfig.Item;
import com.solveren.weilian.basic.models.appconfig.Openfire;
import com.solveren.weilian.basic.models.appconfig.Spindle;
import com.solveren.weilian.basic.models.appconfig.UpgradeInfo;
import com.solveren.weilian.basic.models.appconfig.Version;
import com.solveren.weilian.basic.models.appconfig.Video;
import com.solveren.weilian.basic.models.appconfig.Weilian;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Groups the config parser and the config dump; both are static, so neither needs the instance
 * returned by getInstance.
 */
public class AppConfigManager {

	private static final String TAG = AppConfigManager.class.getSimpleName();

	public static final String PUGIN_ON = "true";

	/**
	 * Lazily created single instance, set only by getInstance.
	 */
	private static AppConfigManager appConfigManager;

	private AppConfigManager() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppConfigManager getInstance() {
		if (appConfigManager == null) {
			appConfigManager = new AppConfigManager();
		}
		return appConfigManager;
	}

	/**
	 * Returns null when no <config> start tag is seen, because every section is attached only to
	 * an info created by that tag. If an XmlPullParserException occurs, whatever was built so far
	 * is returned. A NumberFormatException from a non-numeric versionCode, port or
	 * min_supported_version is not caught and propagates to the caller. In every case the stream
	 * is closed before the method returns.
	 */
	public static AppConfigInfo parse(InputStream is) throws IOException {
		AppConfigInfo info = null;
		XmlPullParserFactory factory = null;
		XmlPullParser parser = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			// Decodes the input as UTF-8 regardless of any encoding the XML prolog declares.
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			Version version = null;
			Weilian weilian = null;
			Spindle spindle = null;
			Business business = null;
			Video video = null;
			Openfire openfire = null;
			CCP ccp = null;
			// Items of the menu section currently being parsed
			List<Item> items = null;
			UpgradeInfo upgradeInfo = null;
			// Every event type is read, but only start and end tags are acted on; text, comments
			// and other events just advance.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and other non-tag events, but name is only dereferenced
				// inside the START_TAG and END_TAG cases.
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only this tag creates the result; sections closed before it are not attached
					// to anything.
					if (name.equalsIgnoreCase("config")) {
						info = new AppConfigInfo();
					} else if (name.equalsIgnoreCase("version")) {
						version = new Version();
					} else if (name.equalsIgnoreCase("versionCode")) {
						// Empty text leaves versionCode at its default instead of failing in
						// parseInt.
						if (version != null) {
							String nextText = parser.nextText();
							if (!TextUtils.isEmpty(nextText))
								version.versionCode = Integer
										.parseInt(nextText);
						}
						if (upgradeInfo != null) {
							String nextText = parser.nextText();
							if (!TextUtils.isEmpty(nextText))
								upgradeInfo.versionCode = Integer
										.parseInt(nextText);
						}
					} else if (name.equalsIgnoreCase("versionName")) {
						if (version != null) {
							version.versionName = parser.nextText();
						}
						if (upgradeInfo != null) {
							upgradeInfo.versionName = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("date")) {
						if (version != null) {
							version.date = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("desc")) {
						if (version != null) {
							version.desc = parser.nextText();
						}
						if (upgradeInfo != null) {
							upgradeInfo.desc = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("weilian")) {
						weilian = new Weilian();
					} else if (name.equalsIgnoreCase("app_key")) {
						if (weilian != null) {
							weilian.appKey = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("app_secret")) {
						if (weilian != null) {
							weilian.appSecret = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("domain")) {
						if (weilian != null) {
							weilian.domain = parser.nextText();
						}
						if (spindle != null) {
							spindle.domain = parser.nextText();
						}
						if (video != null) {
							video.domain = parser.nextText();
						}
						if (openfire != null) {
							openfire.domain = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("action")) {
						if (weilian != null) {
							weilian.action = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("upload_action")) {
						if (weilian != null) {
							weilian.uploadAction = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("spindle")) {
						spindle = new Spindle();
					} else if (name.equalsIgnoreCase("yi_domain")) {
						if (spindle != null) {
							spindle.yiDomain = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("file_server")) {
						if (spindle != null) {
							spindle.fileServer = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("user_domain")) {
						if (spindle != null) {
							spindle.userDomain = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("serverIp")) {
						if (spindle != null) {
							spindle.serverIp = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("appCode")) {
						if (spindle != null) {
							spindle.appCode = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("encryptCode")) {
						if (spindle != null) {
							spindle.encryptCode = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("enterpriseCode")) {
						if (spindle != null) {
							spindle.enterpriseCode = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("enterpriseName")) {
						if (spindle != null) {
							spindle.enterpriseName = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("business")) {
						business = new Business();
					} else if (name.equalsIgnoreCase("air_quality")) {
						if (business != null) {
							business.airQuality = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("video")) {
						video = new Video();
					} else if (name.equalsIgnoreCase("live_domain")) {
						if (video != null) {
							video.liveDomain = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("source_flag")) {
						if (video != null) {
							video.sourceFlag = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("openfire")) {
						openfire = new Openfire();
					} else if (name.equalsIgnoreCase("service")) {
						if (openfire != null) {
							openfire.service = parser.nextText();
						}
						if (ccp != null) {
							ccp.service = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("port")) {
						// port is read as an int for openfire or ccp; empty text keeps the
						// default, and non-numeric text throws NumberFormatException.
						if (openfire != null) {
							String nextText = parser.nextText();
							if (!TextUtils.isEmpty(nextText))
								openfire.port = Integer.parseInt(nextText);
						}
						if (ccp != null) {
							String nextText = parser.nextText();
							if (!TextUtils.isEmpty(nextText))
								ccp.port = Integer.parseInt(nextText);
						}
					} else if (name.equalsIgnoreCase("plugin_address")) {
						if (openfire != null) {
							openfire.pluginAddress = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("customer")) {
						if (openfire != null) {
							openfire.customer = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("customer_crm")) {
						if (openfire != null) {
							openfire.customerCrm = parser.nextText();
						}
					} else if (name.equalsIgnoreCase("ccp")) {
						ccp = new CCP();
					} else if (name.equalsIgnoreCase("vpoint")) {
						// All eight menu sections share this one list variable; each start tag
						// replaces it with an empty list, and the matching end tag assigns it to
						// that section's field.
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("stage")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("ui")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("cof")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("vai")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("ss")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("me")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("yi")) {
						items = new ArrayList<Item>();
					} else if (name.equalsIgnoreCase("item")) {
						// An item is built from its name and url attributes; a missing or empty
						// attribute leaves that field at the Item default. For <stage><item
						// name="x" url="y"/></stage>, the item is added to the list opened by
						// stage.
						Item item = new Item();
						String itemName = parser.getAttributeValue(null, "name");
						if (!TextUtils.isEmpty(itemName)) {
							item.name = itemName;
						}
						String itemUrl = parser.getAttributeValue(null, "url");
						if (!TextUtils.isEmpty(itemUrl)) {
							item.url = itemUrl;
						}
						// An item outside any menu section has no list to join and is dropped.
						if (items != null) {
							items.add(item);
						}
					} else if (name.equalsIgnoreCase("upgrade_android")) {
						upgradeInfo = new UpgradeInfo();
					} else if (name.equalsIgnoreCase("min_supported_version")) {
						if (upgradeInfo != null) {
							String nextText = parser.nextText();
							if (!TextUtils.isEmpty(nextText))
								upgradeInfo.minSupportedVersion = Integer
										.parseInt(nextText);
						}
					} else if (name.equalsIgnoreCase("apk_download_url")) {
						if (upgradeInfo != null) {
							upgradeInfo.apkDownloadUrl = parser.nextText();
						}
					}
					// After nextText the parser sits on the leaf element's end tag, so the next()
					// at the bottom of the loop steps past it; leaf end tags are never matched in
					// END_TAG anyway.
					break;
				case XmlPullParser.END_TAG:
					// On each section end tag the builder is moved into info and reset to null, so
					// tags after the section no longer write into it. If info is still null, the
					// builder stays open.
					if (name.equalsIgnoreCase("version")) {
						if (info != null) {
							info.version = version;
							version = null;
						}
					} else if (name.equalsIgnoreCase("weilian")) {
						if (info != null) {
							info.weilian = weilian;
							weilian = null;
						}
					} else if (name.equalsIgnoreCase("spindle")) {
						if (info != null) {
							info.spindle = spindle;
							spindle = null;
						}
					} else if (name.equalsIgnoreCase("business")) {
						if (info != null) {
							info.business = business;
							business = null;
						}
					} else if (name.equalsIgnoreCase("video")) {
						if (info != null) {
							info.video = video;
							video = null;
						}
					} else if (name.equalsIgnoreCase("openfire")) {
						if (info != null) {
							info.openfire = openfire;
							openfire = null;
						}
					} else if (name.equalsIgnoreCase("ccp")) {
						if (info != null) {
							info.ccp = ccp;
							ccp = null;
						}
					} else if (name.equalsIgnoreCase("vpoint")) {
						if (info != null) {
							info.vpointItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("stage")) {
						if (info != null) {
							info.stageItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("ui")) {
						if (info != null) {
							info.uiItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("cof")) {
						if (info != null) {
							info.cofItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("vai")) {
						if (info != null) {
							info.vaiItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("ss")) {
						if (info != null) {
							info.ssItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("me")) {
						if (info != null) {
							info.meItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("yi")) {
						if (info != null) {
							info.yiItems = items;
							items = null;
						}
					} else if (name.equalsIgnoreCase("upgrade_android")) {
						if (info != null) {
							info.upgradeInfo = upgradeInfo;
							upgradeInfo = null;
						}
					}
					break;
				}
				// Advances to the next event; the loop ends at END_DOCUMENT.
				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {
			// Parse errors are logged and swallowed, so callers see a partial or null result, not
			// an exception.
			Log.e(TAG, "~~~~~~ 解析配置信息异常 info="
					+ e.getLocalizedMessage());
		} finally {
			// The stream is closed here even when parsing throws, so callers must not read from it
			// afterwards.
			is.close();
		}
		return info;
	}

	/**
	 * Builds one multi-line string of labelled key=value lines, one block per section, and logs it
	 * in a single debug call. Values come from WeiLian.getProperty under config_* keys rather than
	 * from an AppConfigInfo, so it prints whatever has been stored there.
	 */
	public static void printAppConfigInfo() {
		StringBuilder logSb = new StringBuilder();
		logSb.append("Version");
		// String concatenation prints a missing property as the text null.
		String versionCode = WeiLian.getProperty("config_version_versionCode");
		String versionName = WeiLian.getProperty("config_version_versionName");
		String date = WeiLian.getProperty("config_version_date");
		String desc = WeiLian.getProperty("config_version_desc");
		logSb.append("\n").append("~~~~~versionCode=" + versionCode);
		logSb.append("\n").append("~~~~~versionName=" + versionName);
		logSb.append("\n").append("~~~~~date=" + date);
		logSb.append("\n").append("~~~~~desc=" + desc);

		logSb.append("\n").append("Weilian");
		String appkey = WeiLian.getProperty("config_weilian_appkey");
		String appserect = WeiLian.getProperty("config_weilian_appserect");
		String domain = WeiLian.getProperty("config_weilian_domain");
		String action = WeiLian.getProperty("config_weilian_action");
		String uploadAction = WeiLian.getProperty("config_weilian_action_upload");
		logSb.append("\n").append("~~~~~app_key=" + appkey);
		// Secrets are masked so they never reach the log
		logSb.append("\n").append("~~~~~app_secret=" + (appserect == null ? null : "******"));
		logSb.append("\n").append("~~~~~domain=" + domain);
		logSb.append("\n").append("~~~~~action=" + action);
		logSb.append("\n").append("~~~~~upload_action=" + uploadAction);

		logSb.append("\n").append("Spindle");
		// domain, desc, service and port are reused across blocks; each block reassigns them
		// before printing, so no value leaks into the next section.
		domain = WeiLian.getProperty("config_spindle_domain");
		String domainYi = WeiLian.getProperty("config_spindle_domain_yi");
		String fileServer = WeiLian.getProperty("config_spindle_file_server");
		String serverIp = WeiLian.getProperty("config_spindle_server_ip");
		String appCode = WeiLian.getProperty("config_spindle_app_code");
		String encryptCode = WeiLian.getProperty("config_spindle_encrypt_code");
		logSb.append("\n").append("~~~~~domain=" + domain);
		logSb.append("\n").append("~~~~~yi_domain=" + domainYi);
		logSb.append("\n").append("~~~~~fileServer=" + fileServer);
		logSb.append("\n").append("~~~~~serverIp=" + serverIp);
		logSb.append("\n").append("~~~~~appCode=" + appCode);
		// As with app_secret, a present encryptCode is printed only as asterisks; a missing one
		// still prints as null, so the log shows whether it is set.
		logSb.append("\n").append("~~~~~encryptCode=" + (encryptCode == null ? null : "******"));

		logSb.append("\n").append("Video");
		domain = WeiLian.getProperty("config_video_domain");
		String liveDomain = WeiLian.getProperty("config_video_domain_live");
		logSb.append("\n").append("~~~~~domain=" + domain);
		logSb.append("\n").append("~~~~~live_domain=" + liveDomain);

		logSb.append("\n").append("Openfire");
		domain = WeiLian.getProperty("config_openfire_domain");
		String service = WeiLian.getProperty("config_openfire_service");
		String port = WeiLian.getProperty("config_openfire_port");
		String pluginAddress = WeiLian.getProperty("config_openfire_plugin_address");
		WeiLian.getProperty("customer");
		logSb.append("\n").append("~~~~~domain=" + domain);
		logSb.append("\n").append("~~~~~service=" + service);
		logSb.append("\n").append("~~~~~port=" + port);
		logSb.append("\n").append("~~~~~plugin_address=" + pluginAddress);

		logSb.append("\n").append("CCP");
		service = WeiLian.getProperty("config_ccp_service");
		port = WeiLian.getProperty("config_ccp_port");
		logSb.append("\n").append("~~~~~service=" + service);
		logSb.append("\n").append("~~~~~port=" + port);

		// Upgrade block, read from the config_upgrade_* keys; it is separate from the Version
		// block above, which uses config_version_* keys.
		logSb.append("\n").append("版本升级信息");
		String minsv = WeiLian.getProperty("config_upgrade_min_supported_version");
		String vc = WeiLian.getProperty("config_upgrade_versioncode");
		String vn = WeiLian.getProperty("config_upgrade_versionname");
		desc = WeiLian.getProperty("config_upgrade_desc");
		String url = WeiLian.getProperty("config_upgrade_apk_download_url");
		logSb.append("\n").append("~~~~~minSupportedVersion=" + minsv);
		logSb.append("\n").append("~~~~~versionCode=" + vc);
		logSb.append("\n").append("~~~~~versionName=" + vn);
		logSb.append("\n").append("~~~~~desc=" + desc);
		logSb.append("\n").append("~~~~~apkDownloadUrl=" + url);

		// The whole dump is sent as one debug entry, so the sections stay together in the log.
		Log4j.debug(logSb.toString());
	}
	
}
