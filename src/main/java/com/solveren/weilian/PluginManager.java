/*
 * Reads the plugin list from the app's plugins XML resource into one shared list of entries.
 * parsePlugin must run before getPlugins returns anything. Each run clears the list and refills it
 * with one entry per plugin tag, in document order.
 */
package com.solveren.weilian;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.solveren.huanjing.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 插件管理: 从 res/xml/plugins.xml 读取插件列表
 */
public class PluginManager {

    private static final String TAG = PluginManager.class.getSimpleName();
    private static PluginManager instance;
    /**
     * getPlugins returns this list itself, so callers see later re-parses and their own changes
     * affect it.
     */
    private final ArrayList<PluginEntry> plugins = new ArrayList<PluginEntry>();

    public static class PluginEntry {
        public String mPluginName;
        public String mPluginClass;
        public boolean mOnload;
    }

    /**
     * Creates the single instance lazily; synchronized so that two threads cannot create two.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void parsePlugin(Context context) {
        // Cleared first, so a second call replaces entries instead of adding duplicates.
        plugins.clear();
        XmlResourceParser parser = context.getResources().getXml(R.xml.plugins);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags named plugin count, and a missing attribute leaves its field
                // null.
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    PluginEntry entry = new PluginEntry();
                    entry.mPluginName = parser.getAttributeValue(null, "name");
                    entry.mPluginClass = parser.getAttributeValue(null, "value");
                    // Only the exact string "true" turns it on; "True", "1" or no attribute all
                    // give false.
                    entry.mOnload = "true".equals(parser.getAttributeValue(null, "onload"));
                    plugins.add(entry);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "parsePlugin", e);
        } finally {
            parser.close();
        }
    }

    public ArrayList<PluginEntry> getPlugins() {
        return plugins;
    }
}
