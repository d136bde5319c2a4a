package cn.garravan.valririo.checkout.data.android.dao;

import cn.garravan.valririo.checkout.domain.PassProduct;

import java.util.List;

/**
 * Lets the app narrow the pass products offered to the engine.
 */
public interface PassProductValidator {

    List<PassProduct> validate(List<PassProduct> list);
}
