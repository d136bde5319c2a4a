package cn.garravan.valririo.checkout.data.android.dao;

/**
 * Option packages of combos and redemptions; they are read with their groups by the combo and
 * redemption DAOs, so this one holds no query of its own.
 */
public class PromotionOptionPackageDao extends PromotionDao {
}
