/*
 * Turns an XML reply stream into a flat key-value Response. The type code picks a SoftSwitch or a
 * plain Response, and then a pull parser walks the document and stores each element's trimmed text
 * under its tag name. Callers reach it through one shared instance.
 */
package com.synelix.sdk.net.innerparse;

import android.util.Xml;

import com.synelix.sdk.core.Response;
import com.synelix.sdk.core.setup.SoftSwitch;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析 VoIP 服务器的 XML 应答
 */
public class SoftswitchParserManager {

	/** 软交换地址 */
	public static final int TYPE_SWITCH = 910100;
	/** 其他应答（状态码和字段） */
	public static final int TYPE_RESPONSE = 910102;

	private static final SoftswitchParserManager sInstance = new SoftswitchParserManager();

	public static SoftswitchParserManager getInstance() {
		return sInstance;
	}

	/** 不认识的类型返回 null */
	public Response doParser(int type, InputStream in) throws Exception {
		Response response;
		if (type == TYPE_SWITCH) {
			response = new SoftSwitch();
		} else if (type == TYPE_RESPONSE) {
			response = new Response();
		} else {
			// An unknown type returns before the stream is touched, so the stream is left unread.
			return null;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Holds the element whose text is pending. It is set at each start tag and cleared at each
		// end tag.
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (event == XmlPullParser.TEXT && tag != null) {
				// Keys are the bare tag names and values are trimmed, so <status> ok </status>
				// stores status → "ok".
				response.put(tag, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				// Clearing here means text after a closing tag, such as the indentation after
				// </a>, is not attached to any key.
				tag = null;
			}
		}
		return response;
	}
}
