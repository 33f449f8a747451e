/*
 * Reads a headlineType element from the pull parser into a new HeadlineTypeExtension, whose type
 * is the text of the type child.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class HeadlineTypeProvider implements PacketExtensionProvider {

    public HeadlineTypeProvider() {
        super();
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        String headLineType = "";

        boolean done = false;
        // Stops at the </headlineType> end tag; an element with no <type> child gives an empty type.
        while (!done) {
            int eventType = parser.next();
            String elementName = parser.getName();
            // The event type is tested first, so the null that getName returns on text events is
            // never dereferenced. If there are several type children, the last one wins, since
            // each one overwrites headLineType.
            if ((eventType == XmlPullParser.START_TAG) && elementName.equals(HeadlineTypeExtension.TYPE)) {
                headLineType = parser.nextText();
            }
            if ((eventType == XmlPullParser.END_TAG) && elementName.equals(HeadlineTypeExtension.ELEMENTNAME)) {
                done = true;
            }

        }

        HeadlineTypeExtension ext = new HeadlineTypeExtension();
        ext.setType(headLineType);

        return ext;
    }
}
