/*
 * Holds zimId and zimInitClientData as two strings in a Serializable object. This class does not
 * read, parse or check either value, and both start null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class FaceInit implements Serializable {
    private String zimId;
    private String zimInitClientData;

    public String getZimId() {
        return zimId;
    }

    public void setZimId(String zimId) {
        this.zimId = zimId;
    }

    public String getZimInitClientData() {
        return zimInitClientData;
    }

    public void setZimInitClientData(String zimInitClientData) {
        this.zimInitClientData = zimInitClientData;
    }
}
