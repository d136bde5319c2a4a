/*
 * A serializable entity holding only a category uid, which reads 0 until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCategory extends Entity implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
