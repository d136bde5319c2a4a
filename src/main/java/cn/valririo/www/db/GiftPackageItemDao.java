/*
 * Singleton for giftPackageItem rows, each one gift inside a gift package. query maps rows into
 * SdkGiftPackageItem objects and names each one through getGiftName, which picks a label by
 * giftType: string resources for balance and points, or a lookup of an enabled coupon, shopping
 * card rule or pass product by giftUid. Rows whose name comes back null are left out of the
 * result, so the name lookups also filter out disabled or missing gifts.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.res.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGiftPackageItem;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftPackageItemDao {
    private SQLiteDatabase database;
    private static GiftPackageItemDao Instance = null;

    private GiftPackageItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized GiftPackageItemDao getInstance() {
        if (Instance == null) {
            Instance = new GiftPackageItemDao();
        }

        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // No unique constraint exists here, so the same gift can appear twice in one package.
        // giftType defaults to 0, the balance case in getGiftName.
        database.execSQL("CREATE TABLE IF NOT EXISTS giftPackageItem (" +
                //ID自动编号
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "giftPackageUid INTEGER," +
                "giftType INT(2) NOT NULL DEFAULT 0," +
                "giftUserId INTEGER," +
                "giftUid INTEGER," +
                "quantity decimal(10,5)" +
                ");"
        );

        return true;
    }

    /**
     * 根据赠品相关条件查询SdkGiftPackageItem集合
     *
     * @param searchKeywords 查询关键词
     * @param values         关键词参数
     * @return 根据条件查询的SdkGiftPackageItem集合
     */
    public ArrayList<SdkGiftPackageItem> query(String searchKeywords, String[] values) {
        ArrayList<SdkGiftPackageItem> sdkGiftPackageItemList = new ArrayList<>();

        // With a null column list the positions follow the CREATE TABLE order: 0 id, 1 userId, 2
        // giftPackageUid, 3 giftType, 4 giftUserId, 5 giftUid, 6 quantity.
        Cursor cursor = database.query("giftPackageItem", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long giftPackageUid = cursor.getLong(2);
                    int giftType = cursor.getInt(3);
                    int giftUserId = cursor.getInt(4);
                    long giftUid = cursor.getLong(5);
                    // quantity is stored as decimal(10,5), read back as text, then parsed into a
                    // BigDecimal.
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(6));
                    // A null name skips the row. The cursor still advances below, so the loop
                    // moves on to the next item.
                    String giftName = getGiftName(giftType, giftUid);
                    if (giftName != null) {
                        SdkGiftPackageItem sdkGiftPackageItem = new SdkGiftPackageItem();
                        sdkGiftPackageItem.setId(id);
                        sdkGiftPackageItem.setUserId(userId);
                        sdkGiftPackageItem.setGiftPackageUid(giftPackageUid);
                        sdkGiftPackageItem.setGiftType(giftType);
                        sdkGiftPackageItem.setGiftUserId(giftUserId);
                        sdkGiftPackageItem.setGiftUid(giftUid);
                        sdkGiftPackageItem.setQuantity(quantity);
                        sdkGiftPackageItem.setName(giftName);

                        sdkGiftPackageItemList.add(sdkGiftPackageItem);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }


        return sdkGiftPackageItemList;
    }

    /**
     * 根据赠品类型和赠品uid获取赠品名字
     *
     * @param giftType 赠品类型
     * @param giftUid  赠品uid
     * @return 赠品名字
     */
    private String getGiftName(int giftType, long giftUid) {
        String giftName = null;
        // Example: giftType 2 with giftUid 88 queries PromotionCouponTable for uid 88 and
        // enable=1. If a coupon is found, the name is the coupon label followed by the coupon's
        // name; otherwise it stays null.
        switch (giftType) {
            case 0:
                // Types 0 and 1 need no lookup and always yield a name from string resources.
                giftName = ManagerApp.getInstance().getString(R.string.gift_package_balance);
                break;

            case 1:
                giftName = ManagerApp.getInstance().getString(R.string.gift_package_point);
                break;

            case 2: {
                // Only the first match is used, and the uid is bound as a string parameter.
                List<SdkPromotionCoupon> sdkPromotionCoupons = PromotionCouponTable.getInstance().queryCoupons("uid=? And enable=1", new String[]{giftUid + ""});
                if (sdkPromotionCoupons.size() > 0) {
                    SdkPromotionCoupon sdkPromotionCoupon = sdkPromotionCoupons.get(0);
                    giftName = ManagerApp.getInstance().getString(R.string.gift_package_coupon) + sdkPromotionCoupon.getName();
                }
            }
            break;

            case 3: {
                List<SyncShoppingCardRule> sdkShoppingCardRules = ShoppingCardRuleDao2.getInstance().query("uid=? And enable=1", new String[]{giftUid + ""});
                if (sdkShoppingCardRules.size() > 0) {
                    SyncShoppingCardRule sdkShoppingCardRule = sdkShoppingCardRules.get(0);
                    giftName = ManagerApp.getInstance().getString(R.string.gift_package_shopping_card) + sdkShoppingCardRule.getName();
                }
            }
            break;

            case 4: {
                List<PassProduct> sdkPassProducts = PassProductDao2.getInstance().query("uid=? And enable=1", new String[]{giftUid + ""});
                if (sdkPassProducts.size() > 0) {
                    PassProduct sdkPassProduct = sdkPassProducts.get(0);

                    // Pass products are named by their description rather than by a name field.
                    giftName = ManagerApp.getInstance().getString(R.string.gift_package_pass_product) + sdkPassProduct.getDescription();
                }
            }
            break;

            default:
                // Any other giftType leaves giftName null, so query drops the row.
                break;
        }

        return giftName;
    }
}
