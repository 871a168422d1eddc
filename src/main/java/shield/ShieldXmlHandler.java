/*
 * SAX handler that collects a showAd integer for each element seen after the opening root tag,
 * keyed by the element's local name, into adMap. Four known names are also written to the "ad"
 * preferences. The inRoot flag is true until root opens and becomes true again when it closes.
 * Elements before root are ignored.
 */
package shield;

import android.text.TextUtils;

import app.config2.PreferenceStore;

import cn.zenrevik.base.util.StringUtils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShieldXmlHandler extends DefaultHandler {
	private final StringBuilder textBuffer = new StringBuilder();

    HashMap<String, Integer> adMap;
    private boolean inRoot;
    private boolean inItem;
    private boolean inAd;

	ShieldXmlHandler(){
	}

	private void reset(){
		// Called at each document start, so a reused handler begins outside root.
		inRoot = true;
        inItem = false;
        inAd = false;
	}
	
	@Override
	public void startDocument() throws SAXException {
		reset();
	}
	
	@Override
	public void endDocument() throws SAXException {

	}

    private void handleAd(String localName, String name, Attributes attributes){

        if (isInAd()){
            try {
                // The map is created when the first element after root is handled, so it stays
                // null only when no such element exists.
                if (adMap == null) {
                    adMap = new HashMap<>(16);
                }

                String tmpValue = attributes.getValue("showAd");
                if (!TextUtils.isEmpty(tmpValue)) {
                    // A value that cannot be parsed falls back to 1.
                    int showAd = StringUtils.parseIntOrDefault(tmpValue, 1);
                    // With duplicate names, the last element wins.
                    adMap.put(localName, showAd);
                    // The preference match ignores case, but the adMap key keeps the exact local
                    // name.
                    if ("CarKaipingAd".equalsIgnoreCase(localName)) {
                        PreferenceStore.putInt("ad", "CarKaipingAd", showAd, false);
                    } else if ("CarAudioAd".equalsIgnoreCase(localName)) {
                        PreferenceStore.putInt("ad", "CarAudioAd", showAd, false);
                    } else if ("CarActionHTML".equalsIgnoreCase(localName)) {
                        PreferenceStore.putInt("ad", "CarActionHTML", showAd, false);
                    } else if ("CarPlaylistNum".equalsIgnoreCase(localName)) {
                        PreferenceStore.putInt("ad", "CarPlaylistNum", showAd, false);
                    }
                }
            }catch (Exception ignored){
            }
        }
    }
	
	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {

        // Opening root only flips the flag; root's own attributes are not recorded.
        if (inRoot && "root".equalsIgnoreCase(localName)) {
			inRoot = false;
		} else if (!inRoot && !inItem) {
			// inItem is never set true, so every element after root, at any depth, is handled.
			inAd = true;
            handleAd(localName, name, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

        // Closing root re-arms the handler, so a later root element would be handled again.
        if (!inRoot && "root".equalsIgnoreCase(localName)) {
            inRoot = true;
            inItem = false;
            inAd = false;
        }
		textBuffer.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		textBuffer.append(ch, start, length);
	}
	
	private boolean isInAd() {
		return inAd;
	}
	
}
