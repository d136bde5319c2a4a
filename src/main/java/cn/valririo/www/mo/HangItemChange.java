/*
 * Wraps a list of SocketHangItemChange entries in one serializable object; the list is stored and
 * returned by reference.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class HangItemChange implements Serializable {
    private List<SocketHangItemChange> socketHangItemChanges;

    public List<SocketHangItemChange> getSocketHangItemChanges() {
        return socketHangItemChanges;
    }

    public void setSocketHangItemChanges(List<SocketHangItemChange> socketHangItemChanges) {
        this.socketHangItemChanges = socketHangItemChanges;
    }
}
