/*
 * Describes one point exchange rule: which gift is offered (type, owner and uid), how many points
 * or how much money it costs, quantity limits overall and per person, an active flag, a date
 * window, a cron expression and excluded date-times. The class only stores and returns these
 * values. It does not evaluate the cron expression, compare dates or count exchanges, so no check
 * of maxQuantity against exchangedQuantity or of startDate against endDate is done here.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncCustomerPointExchangeRule extends Entity implements Serializable {
    private int userId;
    private long uid;
    /**
     * A short, so callers must cast int values, as in setGiftType((short) 2); an int outside
     * -32768..32767 wraps when cast.
     */
    private short giftType;
    private int giftUserId;
    private long giftUid;
    private int maxQuantity;
    /**
     * Stored independently of maxQuantity; nothing in this class stops it from exceeding that
     * value.
     */
    private int exchangedQuantity;
    private int exchangePersonLimit;
    /**
     * createdDateTime and updateDateTime are java.util.Date, and their setters keep the caller's
     * mutable reference, so changing that Date object afterwards changes this record too.
     */
    private Date createdDateTime;
    private Date updateDateTime;
    /**
     * A short flag; only the stored number is known here, not which values mean enabled.
     */
    private short enable;
    private String description;
    private Date startDate;
    private Date endDate;
    /**
     * Kept as raw text and never parsed or validated in this class.
     */
    private String cronExpression;
    /**
     * Free-form String whose format is not defined here.
     */
    private String excludeDateTime;
    /**
     * giftQuantity, pointToExchange and amountToExchange are BigDecimal and may be null;
     * BigDecimal equals also compares scale, so 10 and 10.0 differ unless compareTo is used.
     */
    private BigDecimal giftQuantity;
    private BigDecimal pointToExchange;
    private BigDecimal amountToExchange;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getGiftType() {
        return giftType;
    }

    public void setGiftType(short giftType) {
        this.giftType = giftType;
    }

    public int getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(int giftUserId) {
        this.giftUserId = giftUserId;
    }

    public long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public int getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(int exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public int getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(int exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }
}
