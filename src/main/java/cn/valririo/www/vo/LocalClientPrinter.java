/*
 * Pairs a SyncClientPrinter with an IP string and two display strings, each held in a plain
 * get/set field.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import java.io.Serializable;

public class LocalClientPrinter implements Serializable {
    private String ip;
    private SyncClientPrinter clientPrinter;
    /**
     * The two show strings are set separately and are not derived from clientPrinter here. They
     * can fall out of step when only the printer is replaced.
     */
    private String showAreaContent;
    private String showPrinterTypeContent;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public SyncClientPrinter getClientPrinter() {
        return clientPrinter;
    }

    public void setClientPrinter(SyncClientPrinter clientPrinter) {
        this.clientPrinter = clientPrinter;
    }

    public String getShowAreaContent() {
        return showAreaContent;
    }

    public void setShowAreaContent(String showAreaContent) {
        this.showAreaContent = showAreaContent;
    }

    public String getShowPrinterTypeContent() {
        return showPrinterTypeContent;
    }

    public void setShowPrinterTypeContent(String showPrinterTypeContent) {
        this.showPrinterTypeContent = showPrinterTypeContent;
    }
}
