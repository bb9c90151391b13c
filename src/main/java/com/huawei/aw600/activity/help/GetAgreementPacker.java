/*
 * Builds the XML request for an agreement document and processes the XML reply. pack serializes
 * the agreement id, client type and the locale captured at construction, plus an optional old
 * version. unPack walks the reply, base64-decodes the agreementContent text, writes it as
 * <language>.zip under the app's files directory and stores the server's agreementVer. The written
 * path is kept in mFilePath and returned by unPack, while the version is read afterwards through
 * getmAgreeVersion. Both steps use the same GetAgreementReq, so the saved file name uses the
 * language that was sent in the request.
 */
package com.huawei.aw600.activity.help;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.sina.weibo.sdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GetAgreementPacker
{
    private String TAG = "GetAgreementPacker";

    private static final String TAG_REQUESTNAME = "GetAgreementReq";

    private static final String TAG_VERSION = "version";

    private static final String TAG_AGREEMENT_ID = "agreementID";

    private static final String TAG_REQCLIENT_TYPE = "reqClientType";

    private static final String TAG_LUNGUAGE_CODE = "languageCode";

    private static final String TAG_COUNTRY_CODE = "countryCode";

    private static final String TAG_AGREENMENT_CONTENT = "agreementContent";

    private static final String TAG_AGREEMENT_SERVER_VER = "agreementVer";

    private static final String TAG_AGREEMENT_OLD_VER = "agreementOldVer";

    private GetAgreementReq mReq = null;

    /**
     * Empty until writeAgreement succeeds; unPack returns it, so an empty string means no
     * agreement file has been written by this packer yet.
     */
    private String mFilePath = "";

    private Context mContext;

    /**
     * Stays null until a reply with an agreementVer tag has been unpacked.
     */
    private String mAgreeVersion = null;

    public GetAgreementPacker(Context context, int agreementId)
    {
        mContext = context;
        mReq = new GetAgreementReq(agreementId);
    }

    /**
     * Returns the UTF-8 request text, or null if serializing throws. agreementOldVer is added only
     * when oldversion is non-empty, so pack(null) writes five child tags and pack with a version
     * writes six.
     */
    protected String pack(String oldversion)
    {
        String XMLString = null;
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        try
        {
            XmlSerializer serializer = createXmlSerializer(outstream);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, TAG_REQUESTNAME);

            setTextIntag(serializer, TAG_VERSION, mReq.version);
            setTextIntag(serializer, TAG_AGREEMENT_ID, mReq.getAgreementID());
            setTextIntag(serializer, TAG_REQCLIENT_TYPE, mReq.getReqClientType());

            setTextIntag(serializer, TAG_LUNGUAGE_CODE, mReq.languageCode);
            setTextIntag(serializer, TAG_COUNTRY_CODE, mReq.countryCode);

            if (!TextUtils.isEmpty(oldversion))
            {
                setTextIntag(serializer, TAG_AGREEMENT_OLD_VER, oldversion);
            }
            serializer.endTag(null, TAG_REQUESTNAME);
            serializer.endDocument();
            // Read only after endDocument, which closes open tags and flushes the serializer into
            // the buffer.
            XMLString = outstream.toString("UTF-8");
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "error" + e);
        }
        finally
        {
            if (outstream != null)
            {
                try
                {
                    outstream.close();
                }
                catch (IOException e)
                {
                    LogUtil.e(TAG, "error!" + e);
                }
            }
        }

        return XMLString;
    }

    /**
     * Returns mFilePath after walking the reply with a pull parser. A result tag sets resultCode
     * from its resultCode attribute; while that is 0, agreementContent is decoded and saved and
     * agreementVer is stored, and once it is non-zero later tags are ignored. Any exception, such
     * as a result tag without that attribute, is logged and stops parsing, keeping whatever was
     * already written.
     */
    protected String unPack(String xmlStr)
    {
        try
        {
            // On Android the default charset is UTF-8, matching the encoding createXmlPullParser
            // uses to read these bytes.
            byte[] data = xmlStr.getBytes(Charset.defaultCharset());
            XmlPullParser parser = createXmlPullParser(data);
            int eventType = parser.getEventType();
            int resultCode = 0;
            while (XmlPullParser.END_DOCUMENT != eventType)
            {
                String nodeName = parser.getName();
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("result".equals(nodeName))
                    {
                        resultCode = Integer
                                .valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    if (0 == resultCode)
                    {
                        if (TAG_AGREENMENT_CONTENT.equals(nodeName))
                        {
                            // nextText leaves the parser on the end tag, so the next() below
                            // continues after this element.
                            String agreementContent = parser.nextText();
                            if (!TextUtils.isEmpty(agreementContent))
                            {
                                // decode gives an empty array for malformed text; that array is
                                // still written, leaving an empty file.
                                byte[] contentBytes = decode(agreementContent
                                        .getBytes(Charset.defaultCharset()));
                                String path = getPrivacyPolicyFilePath();
                                // Named after the request's language, e.g. an English default
                                // locale gives en.zip.
                                String name = mReq.languageCode + ".zip";
                                writeAgreement(path, name, contentBytes);
                            }
                        }
                        else if (TAG_AGREEMENT_SERVER_VER.equals(nodeName))
                        {
                            mAgreeVersion = parser.nextText();
                        }
                        break;
                    }
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "error");
        }

        return mFilePath;
    }

    /**
     * Accumulates 6 bits per base64 alphabet character and emits a byte whenever 8 or more are
     * pending; characters outside the alphabet, including '=' and line breaks, are skipped. The
     * output size is predicted from the input length and trailing '=' signs, and if the decoded
     * count differs an empty array is returned. E.g. 8 characters ending in '==' predict
     * ((8+3)/4)*3 - 2 = 4 and yield 4; the same text plus a newline predicts 9 - 1 = 8 but yields
     * 4, so it returns empty.
     */
    private byte[] decode(byte[] base64Data)
    {
        int numChars = base64Data.length;
        int pos = 0;
        int len = ((numChars + 3) / 4) * 3;
        if (base64Data.length > 0 && base64Data[base64Data.length - 1] == '=')
        {
            --len;
        }
        if (base64Data.length > 1 && base64Data[base64Data.length - 2] == '=')
        {
            --len;
        }
        byte[] decodedData = new byte[len];
        int c = 0;
        int pad = 0;
        for (int index = 0; index < base64Data.length; index++)
        {

            int code = codes[base64Data[index] & 0xff];

            if (code >= 0)
            {
                pad = pad << 6;
                pos += 6;
                pad = pad | code;
                if (pos >= 8)
                {
                    pos -= 8;
                    // pos counts the leftover low bits, so shifting them off leaves the oldest 8
                    // pending bits; e.g. after two characters pos is 12, drops to 4, and the top 8
                    // of those 12 bits are emitted.
                    decodedData[c++] = (byte) ((pad >> pos) & 0xFF);
                }
            }
        }

        if (c != decodedData.length)
        {
            decodedData = new byte[0];
        }
        return decodedData;
    }

    /**
     * Maps each byte value to its 6-bit base64 value, or -1 outside the alphabet; lookups mask
     * with 0xff so negative bytes land on 128 to 255.
     */
    private static byte[] codes = new byte[256];
    static
    {
        for (int i = 0; i < 256; i++)
        {
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++)
        {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++)
        {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++)
        {
            codes[i] = (byte) (52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * Creates the directory if needed and writes data to filePath + fileName, replacing any
     * existing file; the two are joined with no separator, so filePath must end with one. Returns
     * true and records the path in mFilePath only when the write completes; a failed mkdirs or an
     * I/O error returns false and leaves mFilePath unchanged.
     */
    public boolean writeAgreement(String filePath, String fileName, byte[] data)
    {
        File file = null;
        FileOutputStream outStream = null;
        try
        {
            file = new File(filePath);
            boolean ifsuccess = false;
            if (!file.exists() && !file.mkdirs())
            {
                return ifsuccess;
            }

            File filename = new File(filePath + fileName);

            outStream = new FileOutputStream(filename);
            outStream.write(data);
            outStream.close();
            mFilePath = filePath + fileName;
            return true;
        }
        catch (FileNotFoundException e)
        {
            LogUtil.e(TAG, "writeAgreement FileNotFoundException:!" + e);
        }
        catch (IOException e)
        {
            LogUtil.e(TAG, "writeAgreement IOException!" + e);
        }
        finally
        {
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    LogUtil.e(TAG, "Exception!" + e);
                }
            }
        }

        return false;
    }

    private String getPrivacyPolicyFilePath()
    {
        // The trailing slash is what writeAgreement relies on when it appends the file name.
        String filePath = mContext.getFilesDir().getPath() + "/privaces/";
        return filePath;
    }

    /**
     * Takes its language and country from the default locale once, when built, so a later locale
     * change reaches neither the request nor the saved file name.
     */
    static class GetAgreementReq
    {
        String version = VERSION;

        private static final String VERSION = "01.01";

        int agreementID;

        int reqClientType;

        private static final int REQ_CLIENT_TYPE = 0;

        String languageCode;

        String countryCode;

        GetAgreementReq(int agreementId)
        {
            agreementID = agreementId;
            languageCode = Locale.getDefault().getLanguage();
            reqClientType = REQ_CLIENT_TYPE;
            countryCode = Locale.getDefault().getCountry();
        }

        String getReqClientType()
        {
            // Converted to decimal text for the XML, e.g. the constant client type 0 becomes "0".
            Integer type = reqClientType;
            return type.toString();
        }

        String getAgreementID()
        {
            Integer id = agreementID;
            return id.toString();
        }
    }

    public static XmlSerializer createXmlSerializer(OutputStream outstream)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(outstream, "UTF-8");
        return xmlSerializer;
    }

    public static XmlPullParser createXmlPullParser(byte[] xmlStr)
            throws IllegalArgumentException, IllegalStateException, IOException,
            XmlPullParserException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xmlStr), "UTF-8");
        return parser;
    }

    /**
     * Writes <text>textContent</text> and writes nothing if any argument is null, so optional
     * values can be passed without checks.
     */
    public static void setTextIntag(XmlSerializer xmlSerializer, String text, String textContent)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        if (textContent != null && xmlSerializer != null && text != null)
        {
            xmlSerializer.startTag(null, text).text(textContent).endTag(null, text);
        }
    }

    public String getmAgreeVersion()
    {
        return mAgreeVersion;
    }
}
