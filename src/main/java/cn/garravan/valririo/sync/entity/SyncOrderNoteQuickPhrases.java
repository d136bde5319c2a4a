/*
 * Holds one stored quick-phrase text for order notes; the text is null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncOrderNoteQuickPhrases extends Entity implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
