// Stand-in for the XmlToJson library's XmlToJson (com.github.smart-fun:XmlToJson, not served by
// Maven Central): parses XML with the platform's DOM parser and builds the org.json form.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {

    /** Key under which an element's text goes when the element also has attributes or children. */
    static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final InputStream inputStream;
        private final String encoding;

        public Builder(InputStream inputStream, String encoding) {
            this.inputStream = inputStream;
            this.encoding = encoding;
        }

        public XmlToJson build() {
            JSONObject result = new JSONObject();
            try {
                InputSource source = new InputSource(inputStream);
                if (encoding != null) {
                    source.setEncoding(encoding);
                }
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
                Element root = doc.getDocumentElement();
                result.put(root.getTagName(), convert(root));
            } catch (Exception e) {
                // An unreadable document gives an empty object, as the library does.
                return new XmlToJson(new JSONObject());
            }
            return new XmlToJson(result);
        }

        private static Object convert(Element element) throws JSONException {
            JSONObject obj = new JSONObject();
            NamedNodeMap attrs = element.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node a = attrs.item(i);
                obj.put(a.getNodeName(), a.getNodeValue());
            }
            StringBuilder text = new StringBuilder();
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    Element child = (Element) n;
                    String name = child.getTagName();
                    Object value = convert(child);
                    Object old = obj.opt(name);
                    if (old == null) {
                        obj.put(name, value);
                    } else if (old instanceof JSONArray) {
                        ((JSONArray) old).put(value);
                    } else {
                        JSONArray array = new JSONArray();
                        array.put(old);
                        array.put(value);
                        obj.put(name, array);
                    }
                } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                    text.append(n.getNodeValue());
                }
            }
            String content = text.toString().trim();
            if (obj.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                obj.put(CONTENT, content);
            }
            return obj;
        }
    }
}
