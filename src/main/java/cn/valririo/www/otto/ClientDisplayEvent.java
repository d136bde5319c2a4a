/*
 * Carries what the customer display should show: an int type, an optional CDCustomer and an
 * invoice flag.
 */
package cn.valririo.www.otto;

/**
 * Something to show on the customer display.
 */
public class ClientDisplayEvent {
    private int type;
    /**
     * Null until setCDCustomer is called; the int constructor sets only type.
     */
    private cn.valririo.www.otto.data.CDCustomer CDCustomer;
    /**
     * needInvoice defaults to false.
     */
    private boolean needInvoice;

    public ClientDisplayEvent() {
    }

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public cn.valririo.www.otto.data.CDCustomer getCDCustomer() {
        return CDCustomer;
    }

    public void setCDCustomer(cn.valririo.www.otto.data.CDCustomer CDCustomer) {
        this.CDCustomer = CDCustomer;
    }

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }
}
