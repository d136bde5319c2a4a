/*
 * Bundles the extra data attached to a customer (pass products, coupons, shopping cards, a
 * discount-time record, tag mappings and archive values) in one Serializable holder with plain
 * accessors and no logic. Every field starts null, and each getter hands back the stored reference
 * itself, so a caller that changes a returned list or map changes this object too.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Java serialization writes every field, so each list or map stored here, and every element in it,
 * must be Serializable at run time, or writing the holder throws NotSerializableException.
 */
public class CustomerAttachedInfo implements Serializable {
    private List<SyncCustomerPassProduct> passProducts;
    private List<CustomerCoupon> customerCoupons;
    private List<SdkShoppingCard> sdkShoppingCards;
    private CustomerDiscountTimeDto customerDiscountTimeDto;
    private List<CustomerTagMapping> customerTagMappings;
    /**
     * Archive values are typed Object here, while CustomerUpdate holds its archives as String to
     * String, so copying values from one to the other needs each value turned into a String first.
     */
    private HashMap<String, Object> customerArchives;

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(List<SyncCustomerPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public CustomerDiscountTimeDto getCustomerDiscountTimeDto() {
        return customerDiscountTimeDto;
    }

    public void setCustomerDiscountTimeDto(CustomerDiscountTimeDto customerDiscountTimeDto) {
        this.customerDiscountTimeDto = customerDiscountTimeDto;
    }

    public List<CustomerTagMapping> getCustomerTagMappings() {
        return customerTagMappings;
    }

    public void setCustomerTagMappings(List<CustomerTagMapping> customerTagMappings) {
        this.customerTagMappings = customerTagMappings;
    }

    public HashMap<String, Object> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, Object> customerArchives) {
        this.customerArchives = customerArchives;
    }
}
