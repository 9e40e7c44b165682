/*
 * Checks the XML-to-JSON shape that the recorder replies are read through, and how a reply that is
 * not XML fails.
 */
package com.alririx.FORD.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlToJsonTest {

    @Test
    public void repeatedElementsBecomeArraysInOrder() throws JSONException {
        JSONObject function = XmlToJson.convertXml2Json("<?xml version=\"1.0\"?><Function><Cmd>2002</Cmd>"
                + "<Status>1</Status><Cmd>2003</Cmd><Status>3</Status><Info><Value>1</Value></Info></Function>")
                .getJSONObject("Function");
        // Cmd and Status each appear twice, so each becomes an array; index 1 holds the second
        // occurrence, 2003 and 3.
        assertEquals(2003, function.getJSONArray("Cmd").getInt(1));
        assertEquals(3, function.getJSONArray("Status").getInt(1));
        // Info occurs once, so it stays a plain object.
        assertEquals(1, function.getJSONObject("Info").getInt("Value"));
    }

    @Test
    public void aReplyThatIsNotXmlFailsAsJson() {
        for (String reply : new String[]{"<html><body>Not found", "404", ""}) {
            // None of the three parses as XML, so convertXml2Json gives an empty object and asking
            // it for Function throws.
            assertThrows(JSONException.class, () -> XmlToJson.convertXml2Json(reply).getJSONObject("Function"));
        }
    }
}
