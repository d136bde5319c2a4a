package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PropertyBag implements Serializable, Cloneable {


    private HashMap<String, Object> properties = new HashMap<>();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * The value when it is of the given type, else null.
     */
    public <T> T getProperty(String key, Class<T> type) {
        Object value = properties.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The value stored under the key, or defaultValue when there is none. */
    public Object getProperty(String key, Object defaultValue) {
        Object value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
