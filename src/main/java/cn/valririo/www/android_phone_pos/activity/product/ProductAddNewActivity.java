package cn.valririo.www.android_phone_pos.activity.product;

/**
 * The new product-add page; it is the product-add screen with the scanned "barcode" extra.
 */
public class ProductAddNewActivity extends ProductAddActivity {
}
