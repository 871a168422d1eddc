/*
 * Parses a byte array with a new SAX parser and ShieldXmlHandler. It returns the handler, with
 * adMap filled, or null on null input or any failure. External general and parameter entities are
 * switched off where the factory allows it.
 */
package shield;

import app.log.LogManager;

import cn.zenrevik.base.util.ThrowableUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShieldXmlParser {
    public static ShieldXmlHandler parse(byte[] infos) {
        if (infos == null) return null;

        ShieldXmlHandler handler = new ShieldXmlHandler();
        ByteArrayInputStream inputStream = null;
        SAXParserFactory sf = SAXParserFactory.newInstance();
        try {
            // Features are set on the factory before newSAXParser, so the parser is built with
            // them. If setting fails, parsing still goes ahead.
            sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
            // the parser does not support these features
        }
        try {
            SAXParser sp = sf.newSAXParser();
            inputStream = new ByteArrayInputStream(infos);
            sp.parse(inputStream, handler);
            return handler;
        } catch (Throwable e) {
            e.printStackTrace();
            LogManager.debug("ShieldDownloadParser", "exp:"+ ThrowableUtils.getMessageOrEmpty(e));
            return null;
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
