/*
 * Reads init settings from an XML stream into a SourceInfo using a pull parser. It scans start
 * tags for UserID, SourceID and Version and converts their text to numbers. Parsing stops as soon
 * as Version is read. Malformed XML makes the method return null.
 */
package com.weldeno.util;

import java.io.IOException;
import java.io.InputStream;

import com.weldeno.moduel.init.SourceInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置信息解析
 */
public class InitConfigParser {

	/**
	 * 从流中载入配置文件SourceInfo
	 * @return 解析到的参数，XML格式错误时为null
	 */
	public static SourceInfo parseInitConfig(InputStream inStream) throws IOException {
		SourceInfo info = new SourceInfo();
		
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	switch (eventType) {
            	case XmlPullParser.START_TAG:
            		if (info == null) {
            			info = new SourceInfo();
					}
            		String name = parser.getName();
            		if (name.equals("UserID")) {
            			// Integer.valueOf throws NumberFormatException on non-numeric text. That
            			// exception is not caught here, so it reaches the caller.
            			info.userId = Integer.valueOf(readElementText(parser));
					} else if (name.equals("SourceID")) {
						info.sourceId = Integer.valueOf(readElementText(parser));
					} else if (name.equals("Version")) {
						info.version = Float.valueOf(readElementText(parser));
						// Returns right after Version, so any UserID or SourceID placed after it
						// in the document is never read.
						return info;
					}
            		
            		break;
            	}
            	eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
        	// Discards any fields already parsed; the caller gets null rather than a partial
        	// result.
        	info = null;
        }
        return info;
	}

    private static String readElementText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = parser.nextText();
        // nextText normally leaves the parser on the element's END_TAG. The extra nextTag only
        // moves it forward if it is somewhere else.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }
}
