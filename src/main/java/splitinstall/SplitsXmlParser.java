/*
 * Reads a splits XML resource into a ModuleSplitMap by walking pull-parser events through nested
 * splits, module, language and entry elements. Unknown elements are skipped together with their
 * contents. Any parse, IO or state error makes the whole result null instead of a partial map.
 */
package splitinstall;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class SplitsXmlParser {

  static final ModuleSplitMap parse(XmlResourceParser xmlResourceParser, SplitMapBuilder splitMapBuilder) {
    while (true) {
      try {
        // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG and 3 END_TAG. The map
        // is built only at document end, so entries from several splits elements are merged.
        if (xmlResourceParser.next() == 1) {
          return splitMapBuilder.build();
        }
        if (xmlResourceParser.getEventType() != 2) {
          continue;
        }
        if (!xmlResourceParser.getName().equals("splits")) {
          skipTag(xmlResourceParser);
          continue;
        }
        while (xmlResourceParser.next() != 3) {
          if (xmlResourceParser.getEventType() != 2) {
            continue;
          }
          if (!xmlResourceParser.getName().equals("module")) {
            skipTag(xmlResourceParser);
            continue;
          }
          // A module without a name attribute is skipped along with all of its languages.
          String attributeValue = attributeValue("name", xmlResourceParser);
          if (attributeValue != null) {
            while (xmlResourceParser.next() != 3) {
              if (xmlResourceParser.getEventType() == 2) {
                if (!xmlResourceParser.getName().equals("language")) {
                  skipTag(xmlResourceParser);
                } else {
                  while (xmlResourceParser.next() != 3) {
                    if (xmlResourceParser.getEventType() == 2) {
                      if (xmlResourceParser.getName().equals("entry")) {
                        // The entry's key is the language and split is the file name; for example
                        // <module name="cam"><language><entry key="fr"
                        // split="cam.fr"/></language></module> calls put("cam", "fr", "cam.fr").
                        // Entries missing either attribute are dropped.
                        String attributeValue2 = attributeValue("key", xmlResourceParser);
                        String attributeValue3 = attributeValue("split", xmlResourceParser);
                        // This consumes the entry's end tag, so the enclosing loop next meets the
                        // language's END_TAG.
                        skipTag(xmlResourceParser);
                        if (attributeValue2 != null && attributeValue3 != null) {
                          splitMapBuilder.put(attributeValue, attributeValue2, attributeValue3);
                        }
                      } else {
                        skipTag(xmlResourceParser);
                      }
                    }
                  }
                }
              }
            }
          } else {
            skipTag(xmlResourceParser);
          }
        }
      } catch (XmlPullParserException | IOException | IllegalStateException e) {
        return null;
      }
    }
  }

  private static final String attributeValue(String attrName, XmlResourceParser xmlResourceParser) {
    // Returns the first attribute whose name matches exactly, or null when none does.
    for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
      if (xmlResourceParser.getAttributeName(i).equals(attrName)) {
        return xmlResourceParser.getAttributeValue(i);
      }
    }
    return null;
  }

  // Skips the current element together with all nested elements.
  private static final void skipTag(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
    // Must be called on a START_TAG; depth counts open elements. For <a><b/></a> starting at a:
    // start b raises depth to 2, end b lowers it to 1, and end a brings it to 0 and stops.
    int depth = 1;
    while (depth != 0) {
      int eventType = xmlResourceParser.next();
      if (eventType != 2) {
        if (eventType != 3) {
          continue;
        }
        depth--;
        continue;
      }
      depth++;
    }
  }
}
