/*
 * Carries one refund request for a product order: its own uid, the order id and the order's user
 * id, an int state, a comment, and creation and update times as strings.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SyncProductOrderRefundRequest implements Serializable {
    /**
     * All three ids are primitive long, so an unset id reads as 0, not null.
     */
    private long uid;
    private long productOrderId;
    private long productOrderUserId;
    /**
     * The state is a bare int with no named constants here; its meaning comes from whoever sets
     * it.
     */
    private int state;
    private String comment;
    /**
     * Both times stay as strings, so ordering them relies on their text format.
     */
    private String createDateTime;
    private String updateDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getProductOrderUserId() {
        return productOrderUserId;
    }

    public void setProductOrderUserId(long productOrderUserId) {
        this.productOrderUserId = productOrderUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
