// Stand-in for the XmlToJson library's JsonToXml (com.github.smart-fun:XmlToJson, not served by
// Maven Central): writes XML from an org.json object; forced paths become attributes.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JsonToXml {

    private final String xml;

    private JsonToXml(String xml) {
        this.xml = xml;
    }

    @Override
    public String toString() {
        return xml;
    }

    public static class Builder {
        private final String json;
        private final Set<String> attributePaths = new HashSet<>();

        public Builder(String json) {
            this.json = json;
        }

        /** The value at this path ("/Root/key") is written as an attribute of its parent. */
        public Builder forceAttribute(String path) {
            attributePaths.add(path);
            return this;
        }

        public JsonToXml build() {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    writeValue(sb, key, obj.opt(key), "/" + key);
                }
            } catch (Exception e) {
                return new JsonToXml(sb.toString());
            }
            return new JsonToXml(sb.toString());
        }

        private void writeValue(StringBuilder sb, String name, Object value, String path) {
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    writeValue(sb, name, array.opt(i), path);
                }
                return;
            }
            sb.append('<').append(name);
            if (value instanceof JSONObject) {
                JSONObject obj = (JSONObject) value;
                StringBuilder body = new StringBuilder();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object child = obj.opt(key);
                    String childPath = path + "/" + key;
                    if (attributePaths.contains(childPath) && !(child instanceof JSONObject) && !(child instanceof JSONArray)) {
                        sb.append(' ').append(key).append("=\"").append(escape(String.valueOf(child))).append('"');
                    } else if (XmlToJson.CONTENT.equals(key) && !(child instanceof JSONObject)) {
                        body.append(escape(String.valueOf(child)));
                    } else {
                        writeValue(body, key, child, childPath);
                    }
                }
                sb.append('>').append(body);
            } else {
                sb.append('>');
                if (value != null && value != JSONObject.NULL) {
                    sb.append(escape(String.valueOf(value)));
                }
            }
            sb.append("</").append(name).append('>');
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
