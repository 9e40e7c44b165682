package com.alririx.FORD.common.utils;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Turns the recorder's XML replies into JSON. Each element becomes a key of its parent; an element
 * that repeats under one parent becomes a JSONArray in document order; a leaf's text is its value.
 */
public class XmlToJson {

    /**
     * A reply that is not well-formed XML gives an empty object, so the caller's getJSONObject
     * throws JSONException.
     */
    public static JSONObject convertXml2Json(String xml) {
        JSONObject json = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            json.put(parser.getName(), readElement(parser));
        } catch (XmlPullParserException | IOException | JSONException e) {
            return new JSONObject();
        }
        return json;
    }

    // The parser stands on a start tag; returns its children as an object, or its text.
    private static Object readElement(XmlPullParser parser)
            throws XmlPullParserException, IOException, JSONException {
        JSONObject children = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (children == null) {
                    children = new JSONObject();
                }
                String name = parser.getName();
                children.accumulate(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed element");
            }
        }
        return children != null ? children : text.toString().trim();
    }
}
