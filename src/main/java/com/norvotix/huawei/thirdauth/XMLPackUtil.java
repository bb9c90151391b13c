/*
 * Static helpers around the XmlPull API: a UTF-8 serializer over an output stream, a one-element
 * text writer, a UTF-8 parser over a byte array, and a mapper that copies one element's text into
 * a UserAccountInfo by element name.
 */
package com.norvotix.huawei.thirdauth;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XMLPackUtil {

    /**
     * Writes name with text as its content only when the serializer, name and text are all
     * non-null; otherwise nothing is written, which is how optional request fields are left out.
     */
    public static void setTextIntag(final XmlSerializer xmlSerializer, final String name, final String text)
            throws IllegalArgumentException, IllegalStateException, IOException {
        if (text != null && xmlSerializer != null && name != null) {
            xmlSerializer.startTag(null, name).text(text).endTag(null, name);
        }
    }

    public static XmlSerializer createXmlSerializer(OutputStream out) throws IllegalArgumentException,
            IllegalStateException, IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(out, "UTF-8");
        return xmlSerializer;
    }

    /**
     * The bytes are always decoded as UTF-8, whatever encoding the document itself declares.
     */
    public static XmlPullParser createXmlPullParser(final byte[] inputStream) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new ByteArrayInputStream(inputStream), "UTF-8");
        return xmlPullParser;
    }

    /**
     * Must be called with the parser on the start tag named nodeName, because nextText reads up to
     * the matching end tag. For "emailState" the text goes to setUserEmailState; names not listed
     * leave the parser where it was, so the caller must advance it.
     */
    public static void getUserAccInfoInTag(final XmlPullParser xmlPullParser, final UserAccountInfo userAccountInfo,
            final String nodeName) throws XmlPullParserException, IOException {
        if (xmlPullParser != null && userAccountInfo != null && nodeName != null) {
            if ("accountState".equals(nodeName)) {
                userAccountInfo.setAccountState(xmlPullParser.nextText());
            } else if ("accountType".equals(nodeName)) {
                userAccountInfo.setAccountType(xmlPullParser.nextText());
            } else if ("accountValidStatus".equals(nodeName)) {
                userAccountInfo.setAccountValidStatus(xmlPullParser.nextText());
            } else if ("updateTime".equals(nodeName)) {
                userAccountInfo.setUpdateTime(xmlPullParser.nextText());
            } else if ("userAccount".equals(nodeName)) {
                userAccountInfo.setUserAccount(xmlPullParser.nextText());
            } else if ("userEMail".equals(nodeName)) {
                userAccountInfo.setUserEMail(xmlPullParser.nextText());
            } else if ("mobilePhone".equals(nodeName)) {
                userAccountInfo.setMobilePhone(xmlPullParser.nextText());
            } else if ("emailState".equals(nodeName)) {
                userAccountInfo.setUserEmailState(xmlPullParser.nextText());
            } else if ("mobilePhoneState".equals(nodeName)) {
                userAccountInfo.setMobilePhoneState(xmlPullParser.nextText());
            }
        }
    }
}
