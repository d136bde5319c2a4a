/*
 * Serializable pair of a uid and a command string, both stored as given with no parsing or checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiSyncCmd implements Serializable {
    private String uid;
    private String cmd;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
