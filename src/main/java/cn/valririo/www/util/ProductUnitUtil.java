package cn.valririo.www.util;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.db.ProductUnitExchangeDao;

import java.math.BigDecimal;
import java.util.List;

public class ProductUnitUtil {

    /**
     * A quantity in one of the product's units converted to its base unit, by the unit's exchange
     * quantity. A missing unit or exchange leaves the quantity as it is.
     */
    public static BigDecimal toBaseUnitStock(long productUid, Long unitUid, BigDecimal qty) {
        if (qty == null || unitUid == null) {
            return qty;
        }
        List<SyncProductUnitExchange> exchanges = ProductUnitExchangeDao.getInstance().query(
                "productUid=? AND productUnitUid=?", new String[]{String.valueOf(productUid), String.valueOf(unitUid)});
        if (exchanges == null || exchanges.isEmpty() || exchanges.get(0).getExchangeQuantity() == null) {
            return qty;
        }
        return qty.multiply(exchanges.get(0).getExchangeQuantity());
    }
}
