/*
 * Parses an XML response into an OnlineRootInfo with a pull parser. Only the section labelled
 * "推荐歌单" is kept, and its songlist children become SongListInfo items. parseRecommendSongs only
 * prepares the parser; parseRecommendXml walks the events, holding the open section until its end
 * tag moves it into the root.
 */
package cn.zenrevik.mod.quku;

import android.util.Xml;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendSongListParser extends OnlineParser {

  public static OnlineRootInfo parseRecommendSongs(final String rsp) throws IOException, XmlPullParserException {
    LogMgr.debug("RecommendSongListParser", "RecommendSongListData: " + rsp);

    final XmlPullParser parser = Xml.newPullParser();
    // The string is turned into bytes with the platform default charset, while the parser is told
    // to read them as UTF-8.
    final InputStream in = new ByteArrayInputStream( rsp.getBytes() );
    parser.setInput(in, "UTF-8");

    return parseRecommendXml(parser);
  }

  private static OnlineRootInfo parseRecommendXml(final XmlPullParser parser) throws IOException, XmlPullParserException {
    OnlineRootInfo sectionList = null;

    BaseOnlineSection section = null;

    int eventType = -1;
    // The event is read at the top of each pass and parser.next() is called at the bottom, so
    // every event, including the first, is handled exactly once.
    while ((eventType = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_TAG:
          // The root object exists only once a "root" start tag is seen; without one the method
          // returns null.
          if ("root".equalsIgnoreCase(parser.getName())) {
            sectionList = createRootInfo();
          } else if ("section".equalsIgnoreCase(parser.getName())) {
            final String label = getAttributeValue(parser, "label");
            // Sections with any other label leave section null, so their songlist tags are skipped
            // by the check below.
            if ("推荐歌单".equals(label)) {
              section = parseXmlSection(parser);
            }
          } else if ("songlist".equalsIgnoreCase(parser.getName()) && section != null) {
            final SongListInfo info = parseXmlSongList(parser);
            info.setSourceType("recom_songlist");
            section.add(info);
          }
          break;
        case XmlPullParser.END_TAG:
          // This comparison is case-sensitive, unlike the start-tag checks. Resetting section to
          // null stops later songlists from landing in an already closed section.
          if ("section".equals(parser.getName())) {
            if (section != null) {
              //noinspection ConstantConditions
              sectionList.add(section);
              section = null;
            }
          }
          break;
        default:
          break;
      }
      parser.next();
    }
    return sectionList;
  }
}
