package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.HashMap;

public class CustomerUpdate implements Serializable {
    private long customerCategoryUid;
    private String birthday;
    private String expiryDate;
    private HashMap<String,String> customerArchives;
    private long customerUid;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public HashMap<String,String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String,String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
