/*
 * Converts guider records into the sale-guider records a ticket carries, and back again.
 * toSaleGuider copies the uid, name and job number, and marks each result as a RANDOM guider with
 * append mode 0. The list methods all go through toSaleGuiders, which maps the guiders one by one
 * and keeps their order. toSdkGuider copies the same three fields back and leaves out the type and
 * append mode.
 */
package cn.valririo.www.guider.util;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts between guiders (shop assistants) and the sale-guider records a ticket carries.
 */
public class SaleGuiderUtil {

    /**
     * guider must not be null. Every record built here gets the same fixed type and append mode,
     * whoever the guider is.
     */
    public static SdkSaleGuider toSaleGuider(SdkGuider guider) {
        SdkSaleGuider saleGuider = new SdkSaleGuider();
        saleGuider.setGuiderUid(guider.getUid());
        saleGuider.setGuiderName(guider.getName());
        saleGuider.setGuiderJobNumber(guider.getJobNumber());
        saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
        saleGuider.setAppendMode(0);
        return saleGuider;
    }

    /** The sale-guider records of these guiders; null for no guiders. */
    public static List<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders) {
        // A null list and an empty list both give null, not an empty list, so callers must check
        // the result for null before iterating.
        if (guiders == null || guiders.isEmpty()) {
            return null;
        }
        // The list is sized to the input, and index i of the result comes from guider i.
        List<SdkSaleGuider> saleGuiders = new ArrayList<>(guiders.size());
        for (SdkGuider guider : guiders) {
            saleGuiders.add(toSaleGuider(guider));
        }
        return saleGuiders;
    }

    /**
     * guider must not be null. singletonList(null) has one element, so it passes the empty check,
     * and toSaleGuider then dereferences it.
     */
    public static List<SdkSaleGuider> toGuiderList(SdkGuider guider) {
        return toSaleGuiders(Collections.singletonList(guider));
    }

    /**
     * Returns the same list that toSaleGuiders(guiders) would, including null for no guiders.
     */
    public static List<SdkSaleGuider> buildSaleGuiders(List<SdkGuider> guiders, Product product) {
        return toSaleGuiders(guiders);
    }

    /**
     * Returns the same list that toSaleGuiders(guiders) would, including null for no guiders.
     */
    public static List<SdkSaleGuider> getSaleGuiders(List<SdkGuider> guiders, Product product) {
        return toSaleGuiders(guiders);
    }

    /**
     * Does the reverse of toSaleGuider for uid, name and job number only. saleGuider must not be
     * null.
     */
    public static SdkGuider toSdkGuider(SdkSaleGuider saleGuider) {
        SdkGuider guider = new SdkGuider();
        guider.setUid(saleGuider.getGuiderUid());
        guider.setName(saleGuider.getGuiderName());
        guider.setJobNumber(saleGuider.getGuiderJobNumber());
        return guider;
    }
}
