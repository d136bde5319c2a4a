/*
 * Serializable bean for one coupon record: two int counts, text fields for names, company,
 * address, images, dates, a flag and a URL, and a long id. Each accessor only reads or writes its
 * own field. Dates and the enable flag are kept as raw strings, so nothing here parses, validates
 * or compares them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AlliancePromotionCoupon implements Serializable {
    /**
     * Both counts are primitives and read 0 when never set; nothing here relates one count to the
     * other.
     */
    private int commissionQuantity;
    private int commissionCreatedQuantity;
    /**
     * Kept as a String, so an unset value reads null rather than false.
     */
    private String enable;
    private String defaultImagePath;
    private String companyLogo;
    /**
     * startDate and endDate are plain text in whatever form they were set; their order is not
     * checked here.
     */
    private String startDate;
    private String endDate;
    private String name;
    private String address;
    private String company;
    /**
     * Stored as given; this class does not build or open the URL.
     */
    private String generateCodeUrl;
    /**
     * A primitive long, so an unset id reads 0 rather than null.
     */
    private long commissionUid;

    public int getCommissionQuantity() {
        return commissionQuantity;
    }

    public void setCommissionQuantity(int commissionQuantity) {
        this.commissionQuantity = commissionQuantity;
    }

    public int getCommissionCreatedQuantity() {
        return commissionCreatedQuantity;
    }

    public void setCommissionCreatedQuantity(int commissionCreatedQuantity) {
        this.commissionCreatedQuantity = commissionCreatedQuantity;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGenerateCodeUrl() {
        return generateCodeUrl;
    }

    public void setGenerateCodeUrl(String generateCodeUrl) {
        this.generateCodeUrl = generateCodeUrl;
    }

    public long getCommissionUid() {
        return commissionUid;
    }

    public void setCommissionUid(long commissionUid) {
        this.commissionUid = commissionUid;
    }
}
