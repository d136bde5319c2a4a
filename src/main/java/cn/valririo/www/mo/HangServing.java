/*
 * Wraps a list of SocketHangServing entries in one serializable object; the list is stored and
 * returned by reference.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class HangServing implements Serializable {
    private List<SocketHangServing> socketHangServings;

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }

    public void setSocketHangServings(List<SocketHangServing> socketHangServings) {
        this.socketHangServings = socketHangServings;
    }
}
