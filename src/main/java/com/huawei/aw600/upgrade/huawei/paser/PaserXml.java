/*
 * Parses two XML documents returned by the update server with a pull parser: a file list into
 * FileListInfo, holding vendor and file entries, and a change log into ChangeLog, holding the
 * component, the default language and a feature list for each language. Both methods walk the
 * parser events in one loop and keep the element being built in a local variable. At its start tag
 * that element is filled from attributes or nextText, and at its end tag it is moved into a list.
 * The lists are attached to the result only when the root end tag is reached. Empty input returns
 * null, and a parse exception ends the loop and returns the result as filled so far.
 */
package com.huawei.aw600.upgrade.huawei.paser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.aw600.upgrade.huawei.enty.ChangeLog;
import com.huawei.aw600.upgrade.huawei.enty.FileListInfo;
import com.huawei.aw600.upgrade.huawei.enty.FileUp;
import com.huawei.aw600.upgrade.huawei.enty.LanguageInfo;
import com.huawei.aw600.upgrade.huawei.enty.VendorInfo;
import com.gallavik.basecomm.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaserXml {

    /**
     * Created on the first synchronized getInstands call and shared afterwards.
     */
    private static PaserXml instand;

    private String tag = PaserXml.class.getSimpleName();

    private PaserXml() {
    }

    public synchronized static PaserXml getInstands() {
        if (null == instand) {
            instand = new PaserXml();
        }
        return instand;
    }

    public FileListInfo pFileList(String text) {
        FileListInfo listInfo = new FileListInfo();
        if (TextUtils.isEmpty(text)) {
            LogUtils.writeToSDUpdata(tag, "服务器返回FileList 为null");
            listInfo = null;
        } else {
            // text.getBytes() uses the platform default charset, which on Android is UTF-8, the
            // same encoding named in setInput.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes());
            XmlPullParser xmlParse = Xml.newPullParser();
            VendorInfo vendorInfo = null;
            ArrayList<VendorInfo> listVendorInfo = new ArrayList<VendorInfo>();
            FileUp fileUp = null;
            ArrayList<FileUp> listFileUp = new ArrayList<FileUp>();
            try {
                xmlParse.setInput(inputStream, "utf-8");
                int evnType = xmlParse.getEventType();
                while (evnType != XmlPullParser.END_DOCUMENT) {
                    switch (evnType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String node = xmlParse.getName();
                        // getAttributeValue returns null for a missing attribute, so absent
                        // attributes leave the fields null.
                        if ("vendorInfo".equals(node)) {
                            vendorInfo = new VendorInfo();
                            vendorInfo.setName(xmlParse.getAttributeValue(null, "name"));
                            vendorInfo.setSubpath(xmlParse.getAttributeValue(null,
                                    "subpath"));
                            vendorInfo.setLogfile(xmlParse.getAttributeValue(null,
                                    "logfile"));
                            vendorInfo.setFulldatafile(xmlParse.getAttributeValue(
                                    null, "fulldatafile"));
                        } else if ("file".equals(node)) {
                            // Child elements write to the most recently opened file element, so
                            // spath, dpath, operation, md5 and size are only valid inside a file
                            // element.
                            fileUp = new FileUp();
                        } else if ("spath".equals(node)) {
                            // nextText consumes the text and leaves the parser on this element's
                            // end tag, and the next() call at the bottom of the loop moves past
                            // it. As a result the switch never sees END_TAG for these children.
                            fileUp.setSpath(xmlParse.nextText());
                        } else if ("dpath".equals(node)) {
                            fileUp.setDpath(xmlParse.nextText());
                        } else if ("operation".equals(node)) {
                            fileUp.setOperation(xmlParse.nextText());
                        } else if ("md5".equals(node)) {
                            fileUp.setMd5(xmlParse.nextText());
                        } else if ("size".equals(node)) {
                            fileUp.setSize(xmlParse.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Self-closing vendorInfo elements also produce an END_TAG event, so they
                        // are added here as well.
                        if ("vendorInfo".equals(xmlParse.getName()) && null != vendorInfo) {
                            listVendorInfo.add(vendorInfo);
                            vendorInfo = null;
                        } else if ("file".equals(xmlParse.getName())) {
                            listFileUp.add(fileUp);
                            fileUp = null;
                        } else if ("root".equals(xmlParse.getName())) {
                            // The lists are attached only at an end tag named "root"; if the
                            // document's outer element has another name, listInfo is returned
                            // without them.
                            listInfo.setLsitFile(listFileUp);
                            listInfo.setVendorInfo(listVendorInfo);
                        }
                        break;
                    }
                    // Advancing here, and not inside the cases, keeps exactly one event handled
                    // per pass.
                    evnType = xmlParse.next();
                }

            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                LogUtils.writeToSDUpdata(tag, "FileList xml解析异常 --" + LogUtils.exToString(e1));
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.writeToSDUpdata(tag, "FileList xml解析异常 --" + LogUtils.exToString(e));
            }
        }
        return listInfo;
    }

    /**
     * Each START_TAG and END_TAG case has its own try, so an exception inside one element is
     * logged and parsing goes on with the next event. Only failures from the parser itself reach
     * the outer catches and stop the loop.
     */
    public ChangeLog pChangeLog(String text) {
        ChangeLog changeLog = new ChangeLog();
        if (TextUtils.isEmpty(text)) {
            LogUtils.writeToSDUpdata(tag, "服务器返回ChangeLog 为null");
            changeLog = null;
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes());
            XmlPullParser xmlParse = Xml.newPullParser();
            LanguageInfo languageInfo = null;
            List<LanguageInfo> listLanguageInfo = new ArrayList<LanguageInfo>();
            ArrayList<String> listFeature = null;
            try {
                xmlParse.setInput(inputStream, "utf-8");
                int evnType = xmlParse.getEventType();
                while (evnType != XmlPullParser.END_DOCUMENT) {
                    switch (evnType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // If features or feature appears with no enclosing language, the resulting
                        // NullPointerException is logged here and that element is skipped.
                        try {
                            String node = xmlParse.getName();
                            if ("component".equals(node)) {
                                changeLog.setComponentName(xmlParse.getAttributeValue(null,
                                        "name"));
                                changeLog.setComponentVersion(xmlParse.getAttributeValue(
                                        null, "version"));
                            } else if ("default-language".equals(node)) {
                                changeLog.setDefaultLanguageName(xmlParse.getAttributeValue(
                                        null, "name"));
                                // The name attribute must be read before nextText, because
                                // nextText moves the parser off the start tag, after which
                                // attributes can no longer be read.
                                changeLog.setDefaultLanguageCode(xmlParse.nextText());
                            } else if ("language".equals(node)) {
                                languageInfo = new LanguageInfo();
                                languageInfo.setCode(xmlParse.getAttributeValue(null,
                                        "code"));
                                languageInfo.setName(xmlParse.getAttributeValue(null,
                                        "name"));
                            } else if ("features".equals(node)) {
                                // Starts a new list for the current language. A second features
                                // element inside the same language replaces the earlier list.
                                listFeature = new ArrayList<String>();
                                languageInfo.setModule(xmlParse.getAttributeValue(null,
                                        "module"));
                            } else if ("feature".equals(node)) {
                                // Each feature's text is appended in document order to the current
                                // list.
                                listFeature.add(xmlParse.nextText());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.writeToSDUpdata(tag,
                                    "changeLog xml解析异常 --" + LogUtils.exToString(e));
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        try {
                            if ("language".equals(xmlParse.getName())) {
                                // listFeature is cleared after this, so a later language with no
                                // features element of its own stores no list.
                                languageInfo.setListFeature(listFeature);
                                // Languages are stored in the order their end tags appear.
                                listLanguageInfo.add(languageInfo);
                                languageInfo = null;
                                listFeature = null;
                            } else if ("root".equals(xmlParse.getName())) {
                                // As in pFileList, the language list reaches changeLog only when a
                                // root end tag is parsed.
                                changeLog.setLanguage(listLanguageInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.writeToSDUpdata(tag,
                                    "changeLog xml解析异常 --" + LogUtils.exToString(e));
                        }
                        break;
                    }
                    evnType = xmlParse.next();
                }
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                LogUtils.writeToSDUpdata(tag, "changeLog xml解析异常 --" + LogUtils.exToString(e1));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.writeToSDUpdata(tag, "changeLog xml解析异常 --" + LogUtils.exToString(e));
            }

        }
        return changeLog;
    }

}
