/*
 * Holds a numbering rule made of a general prefix, three further prefix strings, start and end
 * numbers, and type and status codes, exposed only through plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserBrandNoRule extends Entity implements Serializable {
    /**
     * Each of these prefixes is a separate String with its own accessor; setting one leaves the
     * others and the general prefix unchanged.
     */
    private String meituanPrefix;
    private String elemePrefix;
    private String douyinPrefix;
    /**
     * prefixStatus and status are separate int codes; changing one does not affect the other.
     */
    private int prefixStatus;
    private String prefix;
    /**
     * startBrandNo and endBrandNo are Strings, so any range logic must parse them; compared as
     * text, "9" sorts after "10".
     */
    private String startBrandNo;
    private String endBrandNo;
    private long uid;
    private int ruleType;
    private int status;

    public String getMeituanPrefix() {
        return meituanPrefix;
    }

    public void setMeituanPrefix(String meituanPrefix) {
        this.meituanPrefix = meituanPrefix;
    }

    public String getElemePrefix() {
        return elemePrefix;
    }

    public void setElemePrefix(String elemePrefix) {
        this.elemePrefix = elemePrefix;
    }

    public String getDouyinPrefix() {
        return douyinPrefix;
    }

    public void setDouyinPrefix(String douyinPrefix) {
        this.douyinPrefix = douyinPrefix;
    }

    public int getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(int prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
