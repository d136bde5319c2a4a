/*
 * Serializable pair of a string key and value, which are only read here.
 */
package cn.valririo.www.db;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    private static final long serialVersionUID = -5214226247212182608L;
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
