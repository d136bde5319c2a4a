package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A baking KDS (kitchen display) an order line can be sent to: its client number and the store
 * it belongs to.
 */
public class KdsBakeResult implements Serializable {
    private String clientNo;
    private String storeCompany;
    private int userId;

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    public void setStoreCompany(String storeCompany) {
        this.storeCompany = storeCompany;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The text shown for this KDS: "store clientNo", or the client number alone. */
    public String showClientNo() {
        if (storeCompany == null || storeCompany.isEmpty()) {
            return clientNo == null ? "" : clientNo;
        }
        return storeCompany + " " + (clientNo == null ? "" : clientNo);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KdsBakeResult)) {
            return false;
        }
        KdsBakeResult other = (KdsBakeResult) o;
        return (clientNo == null ? other.clientNo == null : clientNo.equals(other.clientNo))
                && (storeCompany == null ? other.storeCompany == null : storeCompany.equals(other.storeCompany));
    }

    @Override
    public int hashCode() {
        return (clientNo == null ? 0 : clientNo.hashCode()) * 31 + (storeCompany == null ? 0 : storeCompany.hashCode());
    }
}
