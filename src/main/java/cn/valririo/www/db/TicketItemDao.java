/*
 * Keeps the line items of sale tickets in a local SQLite table and turns rows back into
 * SdkTicketItem or SdkTicketAddItem objects. Writes go through buildTicketItemValues or
 * buildAddItemValues, which flatten an item into ContentValues. Reads walk a cursor, taking the
 * first thirty-four columns by position in the order createTable declares them and each later
 * column by name. Rebuilding a full SdkTicketItem also looks up its ticket, product, promotion
 * rule and attribute rows through their own DAOs, and the currentTicket field carries the ticket
 * from one row to the next. queryNetItemsByTicket nets a sale against its refund tickets in SQL
 * and, with batch costing on, trims batch costs through buildBatchCostMap, while the deposit
 * methods rewrite depositQuantity in place.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.guider.util.SaleGuiderUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores ticket items in the ticketitem table. Decimal fields are kept as text and read back
 * through NumberUtil2, and lists and objects are kept as Gson JSON. There is one shared instance,
 * and its synchronized methods lock on it.
 */
public class TicketItemDao extends BaseTable {
    /**
     * Created lazily by getInstance; because getInstance is static synchronized, two threads can't
     * each create their own instance.
     */
    private static TicketItemDao ticketItemDao;
    /**
     * Gson from JsonUtil, used for most JSON columns; a few reads and writes call
     * JsonUtil.getGson() directly instead.
     */
    private Gson gson = JsonUtil.getGson();
    /**
     * Handle from ValririoDatabase, taken in the constructor and taken again in createTable; every
     * query and write in this class goes through it.
     */
    private SQLiteDatabase database;
    /**
     * Ticket of the row readTicketItem rebuilt last. Consecutive rows with the same ticketUid
     * reuse it, so they share one TicketDao lookup and one SdkTicket instance. queryTicketItems
     * clears it after each query, so its next call reads the ticket again; queryNetItemsByTicket
     * leaves it set.
     */
    SdkTicket currentTicket = null;

    /**
     * Returns the one shared instance and builds it on the first call, which is also when the
     * database handle is first fetched.
     */
    public static synchronized TicketItemDao getInstance() {
        if (ticketItemDao == null) {
            ticketItemDao = new TicketItemDao();
        }

        return ticketItemDao;
    }

    /**
     * Private so only getInstance can build it. It sets the table name used by most statements;
     * the batch and deposit queries name "ticketitem" directly.
     */
    private TicketItemDao() {
        tableName = "ticketitem";
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Creates the table when absent and returns false in every case. The column order is a
     * contract: readTicketItem and queryAddItems read id through saleGuiderList by position, so
     * inserting a column before saleGuiderList or reordering those shifts every positional read.
     * New columns belong after it, where the readers look them up by name. CREATE TABLE IF NOT
     * EXISTS does nothing on an existing table, so columns added here don't reach a table that
     * already exists.
     */
    @Override
    public boolean createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" (");
        // id is only an internal row number. No item is looked up by it, though the net-quantity
        // queries sort by it.
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("name TEXT,");
        sb.append("buyPrice TEXT,");
        sb.append("sellPrice TEXT,");
        sb.append("customerPrice TEXT,");
        sb.append("quantity TEXT,");
        sb.append("discount TEXT,");
        sb.append("customerDiscount TEXT,");
        sb.append("isCustomerDiscount INTEGER,");
        sb.append("datetime TEXT,");
        sb.append("totalAmount TEXT,");
        sb.append("totalProfit TEXT,");
        sb.append("ticketUid INTEGER,");
        sb.append("productUid INTEGER,");
        sb.append("guiderUid INTEGER,");
        sb.append("promotionRuleUid INTEGER,");
        sb.append("uid INTEGER,");
        sb.append("productAttribute1 TEXT,");
        sb.append("productAttribute2 TEXT,");
        sb.append("remarks TEXT,");
        sb.append("tags TEXT,");
        sb.append("discountTypes TEXT,");
        sb.append("passProductCost TEXT,");
        sb.append("hasRefund INTEGER DEFAULT '0',");
        sb.append("kitchenOrderItemUid INTEGER,");//点菜所得kitchenOrderItemUid
        sb.append("guiders TEXT,");//销售人员
        sb.append("taxFee DECIMAL(10,5) DEFAULT '0',");//税费
        sb.append("disableMergeAndSplit INT(2) DEFAULT '0',");//商品是否禁止合并与拆分
        sb.append("discountDetails TEXT,");//此商品的所有折扣信息
        sb.append("promotionPassProductUid INT(19) DEFAULT 0,");//商品赠品限制的商品uid
        sb.append("serviceFee DECIMAL(10,5) DEFAULT '0',");//服务费
        sb.append("packageUid CHAR(256) DEFAULT NULL,");
        sb.append("saleGuiderList TEXT DEFAULT NULL,");//销售人员集合
        sb.append("productionDate TEXT,");//生产日期
        sb.append("shelfLife INTEGER,");//保质期
        sb.append("matchSceneMarketingRuleList TEXT DEFAULT NULL,");// 该商品命中的场景营销规则
        sb.append("ticketItemNextConsumptionReminder TEXT,");//下次提醒消费
        sb.append("productOrderItemId BIGINT(19) DEFAULT NULL,");//商品订单项id
        sb.append("cycleProduct TEXT DEFAULT NULL,");//cycle商品
        sb.append("productSns TEXT DEFAULT NULL,");
        sb.append("productExtPrice TEXT DEFAULT NULL,"); // 计价信息
        sb.append("originalTicketItemUid INT(19) DEFAULT 0,");
        sb.append("depositQuantity DECIMAL(10,5) DEFAULT '0',");
        sb.append("batchCosts TEXT DEFAULT NULL,");
        sb.append("ticketItemNextConsumptionReminders TEXT DEFAULT NULL,");
        sb.append("productPackageOption VARCHAR DEFAULT NULL,");
        sb.append("isNewly SMALLINT(4) DEFAULT '0',");
        sb.append("discountedSellPrice DECIMAL(10,5) DEFAULT NULL,");//折后实际单价
        sb.append("sellAmount DECIMAL(10,5) DEFAULT NULL,");// 实收金额
        sb.append("cartId VARCHAR(127) DEFAULT 0,");// 购物车Id
        sb.append("diningMode SMALLINT(4) DEFAULT 0,"); // 餐饮，用餐模式，堂食/外带
        // 商品溯源码
        sb.append("productTraceAbilityCodes TEXT DEFAULT NULL,");
        sb.append("groupUid BIGINT(19) DEFAULT NULL,");//组合商品唯一ID
        sb.append("groupBatchUid BIGINT(19) DEFAULT NULL,");//组合商品批次唯一ID
        sb.append("package TEXT DEFAULT NULL,");//组合商品包装信息

        sb.append("isNoCode INT(2) DEFAULT 0,");// 无码商品

        sb.append("takeAwayNum DECIMAL(10,5) DEFAULT '0',");// 外带商品数量

        // uid, not the autoincrement id, is the key that every update and lookup in this class
        // matches on.
        sb.append("UNIQUE(uid)");
        sb.append(");");

        database = ValririoDatabase.getDatabase();
        database.execSQL(sb.toString());
        return false;
    }

    /**
     * Items with no discount are stored with NumberUtil2.FULL_DISCOUNT. Rows are inserted one
     * by one outside a transaction. An item whose uid already exists breaks the UNIQUE(uid) rule;
     * insert reports that by returning -1 and the loop moves on.
     */
    public synchronized void insertTicketItems(List<SdkTicketItem> datas) {
        if (ListUtils.isNotEmpty(datas)) {
            for (SdkTicketItem ticketItem : datas) {
                BigDecimal discount = ticketItem.getDiscount();
                if (discount == null) {
                    discount = NumberUtil2.FULL_DISCOUNT;
                }

                // The caller's discount goes into the discount column, not
                // ticketItem.getDiscount(), so the FULL_DISCOUNT fallback above is what gets
                // stored. buildTicketItemValues reads the item's ticket and product directly, so
                // both must be set.
                ContentValues contentValues = buildTicketItemValues(ticketItem, discount);

                database.insert(tableName, null, contentValues);
            }
        }

    }

    /**
     * Each add item gets a freshly generated uid, so inserting the same list twice stores every
     * item twice. A null discount is stored as NumberUtil2.FULL_DISCOUNT.
     */
    public synchronized void insertAddItems(List<SdkTicketAddItem> datas, long ticketUid, String datetime) {
        if (ListUtils.isNotEmpty(datas)) {
            for (SdkTicketAddItem ticketItem : datas) {
                BigDecimal discount = ticketItem.getDiscount();
                if (discount == null) {
                    discount = NumberUtil2.FULL_DISCOUNT;
                }

                ContentValues values = buildAddItemValues(ticketItem, ticketUid, datetime, discount);

                long res = database.insert(tableName, null, values);
                // Logs the new row id, or -1 when the insert failed.
                AppLog.printAll("chlll >>> ticke Item insert res ===",res);
            }
        }
    }

    /**
     * Flattens an add item for insertion. Unlike buildTicketItemValues, it takes ticketUid and
     * datetime from the caller. It writes no guiders, kitchenOrderItemUid, productExtPrice,
     * depositQuantity, fee, group or dining columns, so those keep their column defaults. Remarks
     * come from the remark object's text. customerPrice, sellAmount and the guarded JSON fields
     * below are left out when null or empty, so their columns stay NULL.
     */
    private ContentValues buildAddItemValues(SdkTicketAddItem ticketItem, long ticketUid, String datetime, BigDecimal discount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", ticketItem.getName());
        values.put("buyPrice", NumberUtil2.toDecimalString(ticketItem.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.toDecimalString(ticketItem.getSellPrice()));
        if (ticketItem.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.toDecimalString(ticketItem.getCustomerPrice()));
        }

        values.put("quantity", NumberUtil2.toDecimalString(ticketItem.getQuantity()));
        values.put("discount", NumberUtil2.toDecimalString(discount));
        values.put("customerDiscount", NumberUtil2.toDecimalString(ticketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        values.put("datetime", datetime);
        values.put("totalAmount", NumberUtil2.toDecimalString(ticketItem.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.toDecimalString(ticketItem.getTotalProfit()));
        values.put("ticketUid", ticketUid);
        values.put("productUid", ticketItem.getProductUid());
        values.put("promotionRuleUid", ticketItem.getPromotionRuleUid());
        values.put("uid", NumberUtil2.generateUid());
        values.put("productAttribute1", ticketItem.getProductAttribute1());
        values.put("productAttribute2", ticketItem.getProductAttribute2());
        if (ticketItem.getRemark() != null) {
            values.put("remarks", ticketItem.getRemark().getRemark());
        }
        // tags is always "[]", so queryAddItems rebuilds these rows with an empty, non-null
        // attribute list.
        values.put("tags", "[]");
        // A null list is written by gson.toJson as the text null. The readers check only for null
        // or empty text, and Gson parses "null" back to null.
        values.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        values.put("hasRefund", 0);

        values.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));//商品折扣信息
        //商品赠品限制的商品uid
        values.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        values.put("packageUid", ticketItem.getPackageUid());

        values.put("saleGuiderList", gson.toJson(ticketItem.getSdkSaleGuiders()));//销售人员集合
        // 该商品命中的场景营销规则
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = ticketItem.getMatchSceneMarketingRuleList();
        if (ListUtils.isNotEmpty(matchSceneMarketingRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }

        SdkNextConsumptionReminder reminder = ticketItem.getTicketItemNextConsumptionReminder();
        if (reminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(reminder));
        }

        //商品订单项id
        values.put("productOrderItemId", ticketItem.getProductOrderItemId());
        //cycle商品
        SdkTicketCycleProduct ticketCycleProduct = ticketItem.getSdkTicketCycleProduct();
        if (ticketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(ticketCycleProduct));
        }

        if (ListUtils.isNotEmpty(ticketItem.getProductSns())) {
            values.put("productSns", gson.toJson(ticketItem.getProductSns()));
        }

        if (ListUtils.isNotEmpty(ticketItem.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(ticketItem.getBatchCosts()));
        }

        // Written even when the list is null, as the JSON text null, while the single reminder
        // above is written only when present.
        values.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));

        values.put("isNewly", ticketItem.getIsNewlyProduct());

        BigDecimal sellAmount = ticketItem.getSellAmount();
        if (sellAmount != null) {
            values.put("sellAmount", NumberUtil2.toDecimalString(sellAmount));
        }
        return values;
    }


    /**
     * Runs a plain query with the caller's selection (all columns, no ordering) and rebuilds every
     * matching row through readTicketItem. It returns an empty list when nothing matches, and it
     * closes the cursor whenever one was returned.
     */
    public synchronized List<SdkTicketItem> queryTicketItems(String where, String[] whereArgs) {
        List<SdkTicketItem> datas = new LinkedList<>();
        Cursor c = database.query(tableName, null, where, whereArgs, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                while (!c.isAfterLast()) {
                    datas.add(readTicketItem(c));
                    c.moveToNext();
                }
            }
            c.close();
        }
        // Drops the cached ticket so that a later call can't reuse a ticket read during this one.
        currentTicket = null;
        return datas;
    }

    /**
     * Rebuilds a full SdkTicketItem from the cursor's current row without moving the cursor.
     * Columns id through saleGuiderList are read by position, so the cursor must begin with the
     * table's columns in createTable order; SELECT * on this table gives that, and so does
     * queryNetItemsByTicket's grouped query. Later columns are found by name and keep the defaults
     * below when absent. Then it attaches the ticket (through currentTicket), the product, the
     * promotion rule and attribute details from their own tables.
     */
    private SdkTicketItem readTicketItem(Cursor c) {
        int index = 0;
        // Position 0 is the autoincrement id, which the item never uses. Each index++ steps to the
        // next column, so userId is read at 1, name at 2 and so on.
        index++; // id
        long userId = c.getLong(index++);
        String name = c.getString(index++);
        BigDecimal buyPrice = NumberUtil2.parseDecimal(c.getString(index++));
        BigDecimal sellPrice = NumberUtil2.parseDecimal(c.getString(index++));
        // customerPrice is written only when set, so a NULL column means no customer price and the
        // value stays null. The index is advanced on its own line because the read is conditional.
        BigDecimal customerPrice = null;
        if (!c.isNull(index)) {
            customerPrice = NumberUtil2.parseDecimal(c.getString(index));
        }
        index++;
        BigDecimal quantity = NumberUtil2.parseDecimal(c.getString(index++));
        BigDecimal discount = NumberUtil2.parseDecimal(c.getString(index++));
        BigDecimal customerDiscount = null;
        // An empty-text customerDiscount stays null and anything else is parsed; the index step
        // follows on its own line for the same reason as customerPrice.
        if (!c.getString(index).equals("")) {
            customerDiscount = NumberUtil2.parseDecimal(c.getString(index));
        }
        index++;
        int isCustomerDiscount = c.getInt(index++);
        String datetime = c.getString(index++);
        BigDecimal totalAmount = NumberUtil2.parseDecimal(c.getString(index++));
        BigDecimal totalProfit = NumberUtil2.parseDecimal(c.getString(index++));
        long ticketId = c.getLong(index++);
        long productUid = c.getLong(index++);
        // Column 15, guiderUid, is never written by this class and is stepped over; guiders come
        // from the JSON column at position 26 instead.
        index++; // guiderUid
        long promotionRuleId = c.getLong(index++);
        long uid = c.getLong(index++);

        String productAttribute1 = c.getString(index++);
        String productAttribute2 = c.getString(index++);

        String remarks = c.getString(index++);
        String tags = c.getString(index++);
        String discountTypes = c.getString(index++);
        String passProductCostStr = c.getString(index++);
        int hasRefund = c.getInt(index++);
        long kitchenOrderItemUid = c.getLong(index++);
        String guidersStr = c.getString(index++);
        BigDecimal taxFee = NumberUtil2.parseDecimal(c.getString(index++));
        int disableMergeAndSplit = c.getInt(index++);
        //该商品的所有折扣信息
        String saleDiscountDetailsStr = c.getString(index++);
        //商品赠品限制的商品uid
        long promotionPassProductUid = c.getLong(index++);
        // 服务费
        BigDecimal serviceFee = NumberUtil2.parseDecimal(c.getString(index++));
        // packageUid is declared CHAR(256), but here it is read as a number; queryAddItems reads
        // it as text.
        long packageUid = c.getLong(index++);
        // 销售人员集合
        String saleGuiderListStr = c.getString(index++);
        // 生产日期
        String productionDate = null;
        // From productionDate on, columns are fetched by name. When getColumnIndex gives -1, the
        // defaults set just above stay: null, 0 or BigDecimal.ZERO.
        int columnIndex = c.getColumnIndex("productionDate");
        if (columnIndex > -1) {
            productionDate = c.getString(columnIndex);
        }
        // 保质期
        int shelfLife = 0;
        columnIndex = c.getColumnIndex("shelfLife");
        if (columnIndex > -1) {
            shelfLife = c.getInt(columnIndex);
        }
        // 该商品命中的场景营销规则
        columnIndex = c.getColumnIndex("matchSceneMarketingRuleList");
        String matchSceneMarketingRuleListJson = null;
        if (columnIndex > -1) {
            matchSceneMarketingRuleListJson = c.getString(columnIndex);
        }

        long productOrderItemId = 0;
        columnIndex = c.getColumnIndex("productOrderItemId");
        if (columnIndex > -1) {
            productOrderItemId = c.getLong(columnIndex);
        }

        SdkTicketCycleProduct ticketCycleProduct = null;
        columnIndex = c.getColumnIndex("cycleProduct");
        if (columnIndex > -1 && !c.isNull(columnIndex)) {
            String ticketCycleProductJson = c.getString(columnIndex);
            ticketCycleProduct = gson.fromJson(ticketCycleProductJson, SdkTicketCycleProduct.class);
        }

        String productSns = null;
        columnIndex = c.getColumnIndex("productSns");
        if (columnIndex > -1) {
            productSns = c.getString(columnIndex);
        }

        String productExtPriceJson = null;
        columnIndex = c.getColumnIndex("productExtPrice");
        if (columnIndex > -1) {
            productExtPriceJson = c.getString(columnIndex);
        }

        long originalTicketItemUid = 0;
        columnIndex = c.getColumnIndex("originalTicketItemUid");
        if (columnIndex > -1) {
            originalTicketItemUid = c.getLong(columnIndex);
        }

        BigDecimal depositQuantity = BigDecimal.ZERO;
        columnIndex = c.getColumnIndex("depositQuantity");
        if (columnIndex > -1) {
            depositQuantity = NumberUtil2.parseDecimal(c.getString(columnIndex));
        }

        String batchCostsStr = null;
        columnIndex = c.getColumnIndex("batchCosts");
        if (columnIndex > -1) {
            batchCostsStr = c.getString(columnIndex);
        }

        // 商品溯源码集合
        String traceCodesJson = null;
        columnIndex = c.getColumnIndex("productTraceAbilityCodes");
        if (columnIndex > -1) {
            traceCodesJson = c.getString(columnIndex);
        }
        String productPackageOptionStr = null;
        columnIndex = c.getColumnIndex("productPackageOption");
        if (columnIndex > -1) {
            productPackageOptionStr = c.getString(columnIndex);
        }

        // Loads the ticket only when this row's ticketUid differs from the cached ticket. A
        // ticketUid with no ticket row sets the cache to null, so the item gets a null ticket and
        // the next row queries again.
        if (currentTicket == null || currentTicket.getUid() != ticketId) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketId + ""});
            if (ListUtils.isNotEmpty(tickets)) {
                currentTicket = tickets.get(0).getSdkTicket();
            } else {
                currentTicket = null;
            }
        }

        // Uses the product row when there is one. Otherwise it builds an SdkProduct from the
        // fields stored on the item, with an empty barcode and zero stock.
        SdkProduct product = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{productUid + ""});
        if (product == null) {
            product = new SdkProduct(productUid);
            product.setName(name);
            product.setBuyPrice(buyPrice);
            product.setSellPrice(sellPrice);
            product.setCustomerPrice(customerPrice);
            product.setIsCustomerDiscount(isCustomerDiscount);
            product.setAttribute1(productAttribute1);
            product.setAttribute2(productAttribute2);
            product.setBarcode("");
            product.setStock(BigDecimal.ZERO);
        }
        // Both paths get the item's stored sellPrice, production date and shelf life, so the
        // product carries the price recorded on the line rather than the one now in the product
        // table.
        product.setSellPrice(sellPrice);
        product.setProductionDate(productionDate);
        product.setShelfLife(shelfLife);

        Type ticketItemGuiderType = new TypeToken<List<SdkGuider>>() {
        }.getType();
        List<SdkGuider> guiders = JsonUtil.getGson().fromJson(guidersStr, ticketItemGuiderType);

        // A rule uid of 0 means no rule and leaves rule null. A non-zero uid with no matching row
        // yields SdkPromotionRule(0), so the item still carries a rule object.
        SdkPromotionRule rule = null;
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        if (promotionRuleId != 0) {
            ArrayList<SdkPromotionRule> rules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleId + ""});
            if (rules.size() > 0) {
                rule = rules.get(0);
            } else {
                rule = new SdkPromotionRule(0);
            }
        }

        SdkTicketItem item = new SdkTicketItem(uid, currentTicket, guiders,
                product, rule, name, buyPrice, sellPrice,
                customerPrice, quantity, discount, customerDiscount,
                totalAmount, totalProfit, isCustomerDiscount,
                productAttribute1, productAttribute2);

        item.setRemarks(remarks);

        Type productAttributeType = new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType();
        // tags holds the line's chosen attributes as JSON; buildTicketItemValues writes "[]" when
        // the item had none, so this loop gets a list for rows it wrote.
        ArrayList<SdkProductAttribute> productAttributes = gson.fromJson(tags, productAttributeType);

        // An attribute saved without its original value takes it, along with the packageUid, from
        // the attribute table. When that row is gone too, the shown value is used as the original.
        for (SdkProductAttribute attr : productAttributes) {
            if (StringUtil2.isNullOrEmpty(attr.getOriginalAttributeValue())) {
                //数据库查不到该属性时，直接用属性值作为原属性值
                ArrayList<SdkProductAttribute> productAttrs = ProductAttributeDao.getInstance().query("uid=?", new String[]{attr.getUid() + ""});
                if (ListUtils.isNotEmpty(productAttrs)) {
                    SdkProductAttribute productAttr = productAttrs.get(0);
                    attr.setOriginalAttributeValue(productAttr.getOriginalAttributeValue());
                    attr.setPackageUid(productAttr.getPackageUid());
                } else {
                    attr.setOriginalAttributeValue(attr.getAttributeValue());
                }
            }
        }
        item.setSdkProductAttributes(productAttributes);
        item.setHasRefund(hasRefund == 1);

        // Null or empty text leaves the item's discount types as the constructor set them.
        if (!(discountTypes == null || discountTypes.equals(""))) {
            Type discountTypeType = new TypeToken<List<String>>() {
            }.getType();
            List<String> discountTypeList = gson.fromJson(discountTypes, discountTypeType);
            item.setDiscountTypes(discountTypeList);
        }

        AppLog.printLong("passProductCostStr = " + passProductCostStr);
        // Parsed without a check. A NULL column hands Gson null text, which yields a null cost.
        SdkCustomerPassProductCost cost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
        item.setSdkCustomerPassProductCost(cost);

        item.setKitchenOrderItemUid(kitchenOrderItemUid);

        item.setTaxFee(taxFee);

        item.setServiceFee(serviceFee);

        item.setDisableMergeAndSplit(disableMergeAndSplit);

        // Discount details, sale guiders, scene rules, serial numbers and extra price data are
        // each parsed only when their text is non-empty; otherwise the item keeps its own default.
        if (!TextUtils.isEmpty(saleDiscountDetailsStr)) {

            Type saleDiscountDetailType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();

            List<SdkDiscountDetail> saleDiscountDetails = gson.fromJson(saleDiscountDetailsStr, saleDiscountDetailType);

            item.setDiscountDetails(saleDiscountDetails);
        }

        item.setPromotionPassProductUid(promotionPassProductUid);//商品赠品限制的商品uid
        item.setPackageUid(packageUid);

        // 销售人员集合
        if (StringUtil2.isNotEmpty(saleGuiderListStr)) {
            Type type = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderListStr, type);
            item.setSdkSaleGuiders(sdkSaleGuiders);
        }
        item.setProductionDate(productionDate);
        item.setShelfLife(shelfLife);

        if (!TextUtils.isEmpty(matchSceneMarketingRuleListJson)) {
            Type type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            item.setMatchSceneMarketingRuleList(gson.fromJson(matchSceneMarketingRuleListJson, type));
        }

        item.setProductOrderItemId(productOrderItemId);
        item.setSdkTicketCycleProduct(ticketCycleProduct);

        if (StringUtil2.isNotEmpty(productSns)) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            item.setProductSns(gson.fromJson(productSns, type));
        }

        if (!TextUtils.isEmpty(productExtPriceJson)) {
            item.setProductExtPrice(gson.fromJson(productExtPriceJson, ProductExtPrice.class));
        }

        // Read whenever the column exists; the text null written for a missing list parses back to
        // null.
        columnIndex = c.getColumnIndex("ticketItemNextConsumptionReminders");
        if (columnIndex > -1) {
            String remindersStr = c.getString(columnIndex);
            Type type = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            item.setTicketItemNextConsumptionReminders(gson.fromJson(remindersStr, type));
        }

        item.setOriginalTicketItemUid(originalTicketItemUid);
        item.setDepositQuantity(depositQuantity);

        // A NULL column leaves batch costs unset; queryNetItemsByTicket may replace them
        // afterwards.
        if (batchCostsStr != null) {
            Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
            }.getType();
            item.setBatchCosts(gson.fromJson(batchCostsStr, type));
        }

        if (productPackageOptionStr != null) {
            SdkProductPackageOption sdkProductPackageOption = gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class);
            item.setProductPackageOption(sdkProductPackageOption);
        }

        int isNewlyColumnIndex = c.getColumnIndex("isNewly");
        int isNewly = 0;
        if (isNewlyColumnIndex > -1) {
            isNewly = c.getInt(isNewlyColumnIndex);
        }
        item.setIsNewlyProduct(isNewly);

        // Uses the stored discounted unit price when the column is present and non-NULL. Otherwise
        // the price is derived as totalAmount / quantity to five places, rounding half up: 10.00
        // over 3 gives 3.33333. A quantity of zero or below gives zero instead of dividing.
        BigDecimal discountedSellPrice = null;
        int disCountedSellPriceColumnIndex = c.getColumnIndex("discountedSellPrice");
        if (disCountedSellPriceColumnIndex > -1 && !c.isNull(disCountedSellPriceColumnIndex)) {
            discountedSellPrice = NumberUtil2.parseDecimal(c.getString(disCountedSellPriceColumnIndex));
        } else {
            // 未存折后实际单价时，按总金额/数量计算
            if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                discountedSellPrice = totalAmount.divide(quantity, 5, BigDecimal.ROUND_HALF_UP);
            } else {
                discountedSellPrice = BigDecimal.ZERO;
            }

        }
        item.setDiscountedSellPrice(discountedSellPrice);

        // sellAmount stays unset when the column is NULL, which is how both build methods leave a
        // null amount.
        int sellAmountColumnIndex = c.getColumnIndex("sellAmount");
        if (sellAmountColumnIndex > -1 && !c.isNull(sellAmountColumnIndex)) {
            BigDecimal sellAmount = NumberUtil2.parseDecimal(c.getString(sellAmountColumnIndex));
            item.setSellAmount(sellAmount);
        }

        // 购物车Id
        int cartIdColumnIndex = c.getColumnIndex("cartId");
        if (cartIdColumnIndex > -1) {
            String cartId = c.getString(cartIdColumnIndex);
            item.setCartId(cartId);
        }

        // 用餐模式
        int diningModeColumnIndex = c.getColumnIndex("diningMode");
        if (diningModeColumnIndex > -1) {
            int diningMode = c.getInt(diningModeColumnIndex);
            item.setCaseProductDiningMode(diningMode);
        }

        if (traceCodesJson != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            item.setProductTraceAbilityCodes(gson.fromJson(traceCodesJson, type));
        }

        // 组合商品
        int groupUidColumnIndex = c.getColumnIndex("groupUid");
        int groupBatchUidColumnIndex = c.getColumnIndex("groupBatchUid");
        int packageColumnIndex = c.getColumnIndex("package");
        // The presence of groupUid is taken to mean groupBatchUid and package exist too. A NULL
        // package leaves a null TicketItemPackage.
        if (groupUidColumnIndex > -1) {
            long groupUid = c.getLong(groupUidColumnIndex);
            long groupBatchUid = c.getLong(groupBatchUidColumnIndex);
            String packageStr = c.getString(packageColumnIndex);
            TicketItemPackage ticketItemPackage = null;
            if (packageStr != null) {
                ticketItemPackage = JsonUtil.getGson().fromJson(packageStr, TicketItemPackage.class);
            }
            item.setGroupUId(groupUid);
            item.setGroupBatchUId(groupBatchUid);
            item.setTicketItemPackage(ticketItemPackage);
        }

        // 无码商品
        int isNoCodeColumnIndex = c.getColumnIndex("isNoCode");
        if (isNoCodeColumnIndex > -1) {
            int isNoCode = c.getInt(isNoCodeColumnIndex);
            item.setIsNoCode(isNoCode);
        }

        int takeAwayNumColumnIndex = c.getColumnIndex("takeAwayNum");
        if (takeAwayNumColumnIndex > -1) {
            item.setTakeAwayNum(NumberUtil2.parseDecimal(c.getString(takeAwayNumColumnIndex)));
        }

        return item;
    }

    /**
     * Rebuilds rows as SdkTicketAddItem, the lighter form that insertAddItems stores. It reads the
     * same leading columns by position as readTicketItem but does no product, ticket or rule
     * lookups: product and rule travel as uids only. It returns an empty list when nothing
     * matches, and it closes the cursor whenever one was returned.
     */
    public synchronized List<SdkTicketAddItem> queryAddItems(String where, String[] whereArgs) {
        List<SdkTicketAddItem> datas = new LinkedList<>();
        Cursor c = database.query(tableName, null, where, whereArgs, null, null, null);
        AppLog.printLong("searchAddDatas cursor = " + c);
        if (c != null) {
            if (c.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                while (!c.isAfterLast()) {
                    // Same positional layout as readTicketItem: 0 is id, 1 is userId, and so on
                    // through 33, saleGuiderList.
                    int index = 0;
                    index++; // id
                    long userId = c.getLong(index++);
                    String name = c.getString(index++);
                    BigDecimal buyPrice = NumberUtil2.parseDecimal(c.getString(index++));
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(c.getString(index++));
                    BigDecimal customerPrice = null;
                    if (!c.isNull(index)) {
                        customerPrice = NumberUtil2.parseDecimal(c.getString(index));
                    }
                    index++;
                    BigDecimal quantity = NumberUtil2.parseDecimal(c.getString(index++));
                    BigDecimal discount = NumberUtil2.parseDecimal(c.getString(index++));
                    BigDecimal customerDiscount = null;
                    if (!c.getString(index).equals("")) {
                        customerDiscount = NumberUtil2.parseDecimal(c.getString(index));
                    }
                    index++;
                    int isCustomerDiscount = c.getInt(index++);
                    String datetime = c.getString(index++);
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(c.getString(index++));
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(c.getString(index++));
                    long ticketId = c.getLong(index++);
                    long productUid = c.getLong(index++);
                    index++; // guiderUid
                    long promotionRuleId = c.getLong(index++);
                    long uid = c.getLong(index++);

                    String productAttribute1 = c.getString(index++);
                    String productAttribute2 = c.getString(index++);

                    String remarks = c.getString(index++);
                    String tags = c.getString(index++);
                    String discountTypes = c.getString(index++);
                    String passProductCostStr = c.getString(index++);
                    // hasRefund, kitchenOrderItemUid and disableMergeAndSplit are stepped over
                    // without being read, which keeps the later positions aligned.
                    index++; // hasRefund
                    index++; // kitchenOrderItemUid
                    String guidersStr = c.getString(index++);
                    BigDecimal taxFee = NumberUtil2.parseDecimal(c.getString(index++));
                    index++; // disableMergeAndSplit

                    String saleDiscountDetailsStr = c.getString(index++);//该商品的所有折扣信息
                    long promotionPassProductUid = c.getLong(index++);//商品赠品限制的商品uid
                    BigDecimal serviceFee = NumberUtil2.parseDecimal(c.getString(index++));// 服务费
                    // Read as text here, unlike readTicketItem, and passed to setPackageUid as a
                    // String.
                    String packageUid = c.getString(index++);
                    String saleGuiderListStr = c.getString(index++); //销售人员集合

                    // 该商品命中的场景营销规则
                    int columnIndex = c.getColumnIndex("matchSceneMarketingRuleList");
                    String matchSceneMarketingRuleListJson = null;
                    if (columnIndex > -1) {
                        matchSceneMarketingRuleListJson = c.getString(columnIndex);
                    }

                    // The single reminder is parsed only when its column holds non-empty text;
                    // otherwise it stays null.
                    SdkNextConsumptionReminder reminder = null;
                    int nextConsumptionReminderColumnIndex = c.getColumnIndex("ticketItemNextConsumptionReminder");
                    if (nextConsumptionReminderColumnIndex > -1) {
                        String json = c.getString(nextConsumptionReminderColumnIndex);
                        if (!TextUtils.isEmpty(json)) {
                            Type t = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            reminder = gson.fromJson(json, t);
                        }
                    }

                    long productOrderItemId = 0;
                    columnIndex = c.getColumnIndex("productOrderItemId");
                    if (columnIndex > -1) {
                        productOrderItemId = c.getLong(columnIndex);
                    }

                    //cycle商品
                    SdkTicketCycleProduct ticketCycleProduct = null;
                    columnIndex = c.getColumnIndex("cycleProduct");
                    if (columnIndex > -1 && !c.isNull(columnIndex)) {
                        String ticketCycleProductJson = c.getString(columnIndex);
                        ticketCycleProduct = gson.fromJson(ticketCycleProductJson, SdkTicketCycleProduct.class);
                    }
                    String productSns = null;
                    columnIndex = c.getColumnIndex("productSns");
                    if (columnIndex > -1) {
                        productSns = c.getString(columnIndex);
                    }

                    String batchCostsStr = null;
                    columnIndex = c.getColumnIndex("batchCosts");
                    if (columnIndex > -1) {
                        batchCostsStr = c.getString(columnIndex);
                    }

                    String traceCodesStr = null;
                    columnIndex = c.getColumnIndex("productTraceAbilityCodes");
                    if (columnIndex > -1) {
                        traceCodesStr = c.getString(columnIndex);
                    }

                    List<SdkTicketAddItemAttribute> sdkTicketItemAttributes = null;
                    // Each stored attribute becomes an SdkTicketAddItemAttribute carrying its
                    // group, name, value and attribute uid. Rows written by insertAddItems hold
                    // "[]" and give an empty list, while NULL or empty tags give null.
                    if (tags != null && !tags.equals("")) {
                        Type productAttributeType = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> productAttributes = gson.fromJson(tags, productAttributeType);

                        sdkTicketItemAttributes = new ArrayList<>();

                        for (SdkProductAttribute attr : productAttributes) {
                            SdkTicketAddItemAttribute ticketItemAttribute = new SdkTicketAddItemAttribute();
                            ticketItemAttribute.setAttributeGroup(attr.getAttributeGroup());
                            ticketItemAttribute.setAttributeName(attr.getAttributeName());
                            ticketItemAttribute.setAttributeValue(attr.getAttributeValue());
                            ticketItemAttribute.setProductAttributeUid(attr.getUid());
                            sdkTicketItemAttributes.add(ticketItemAttribute);
                        }
                    }

                    if (!(discountTypes == null || discountTypes.equals(""))) {
                        Type discountTypeType = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> discountTypeList = gson.fromJson(discountTypes, discountTypeType);
                    }
                    // An empty column, or a cost whose useTime is 0, leaves the item with no pass
                    // product cost.
                    SdkCustomerPassProductCost cost = null;
                    if (!(passProductCostStr == null || passProductCostStr.equals(""))) {
                        cost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
                        if (cost != null && cost.getUseTime() == 0) {
                            cost = null;
                        }
                    }
                    Type ticketItemGuiderType = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> guiders = JsonUtil.getGson().fromJson(guidersStr, ticketItemGuiderType);
                    // Guiders with uid 0 are removed, walking backwards so a removal doesn't shift
                    // indexes still to be visited. The remaining uids fill guiderUids, which stays
                    // null when none remain. Rows from insertAddItems have a NULL guiders column,
                    // so guiders is null and both steps are skipped.
                    if (ListUtils.isNotEmpty(guiders)) {
                        for (int j = guiders.size() - 1; j >= 0; j--) {
                            if (guiders.get(j).getUid() == 0) {
                                guiders.remove(j);
                            }
                        }
                    }
                    Long[] guiderUids = null;
                    if (ListUtils.isNotEmpty(guiders)) {
                        guiderUids = new Long[guiders.size()];
                        for (int x = 0; x < guiders.size(); x++) {
                            guiderUids[x] = guiders.get(x).getUid();
                        }
                    }

                    SdkTicketAddItem item = new SdkTicketAddItem();
                    item.setBuyPrice(buyPrice);
                    item.setCustomerDiscount(customerDiscount);
                    item.setCustomerPrice(customerPrice);
                    item.setDiscount(discount);
                    item.setIsCustomerDiscount(isCustomerDiscount);
                    item.setName(name);
                    item.setProductAttribute1(productAttribute1);
                    item.setProductAttribute2(productAttribute2);
                    item.setProductUid(productUid);
                    item.setPromotionRuleUid(promotionRuleId);
                    item.setQuantity(quantity);
                    item.setSdkcustomerPassProductCost(cost);
                    item.setSellPrice(sellPrice);
                    item.setTicketItemAttributes(sdkTicketItemAttributes);
                    item.setTotalAmount(totalAmount);
                    item.setTotalProfit(totalProfit);
                    item.setGuiderUidList(guiderUids);

                    item.setPackageUid(packageUid);

                    // 销售人员集合
                    if (StringUtil2.isNotEmpty(saleGuiderListStr)) {
                        Type type = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderListStr, type);
                        item.setSdkSaleGuiders(sdkSaleGuiders);
                    } else {
                        if (ListUtils.isNotEmpty(guiders)) {
                            item.setSdkSaleGuiders(SaleGuiderUtil.toSaleGuiders(guiders));
                        }
                    }

                    if (!TextUtils.isEmpty(saleDiscountDetailsStr)) {

                        Type saleDiscountDetailType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();

                        List<SdkDiscountDetail> saleDiscountDetails = gson.fromJson(saleDiscountDetailsStr, saleDiscountDetailType);

                        item.setDiscountDetails(saleDiscountDetails);

                    }
                    item.setPromotionPassProductUid(promotionPassProductUid);

                    if (!TextUtils.isEmpty(matchSceneMarketingRuleListJson)) {
                        Type type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                        item.setMatchSceneMarketingRuleList(gson.fromJson(matchSceneMarketingRuleListJson, type));
                    }

                    // Remarks are wrapped in a TicketItemRemark only when non-empty, the reverse
                    // of how buildAddItemValues takes the text out of the remark object.
                    if (!TextUtils.isEmpty(remarks)) {
                        TicketItemRemark ticketItemRemark = new TicketItemRemark();
                        ticketItemRemark.setRemark(remarks);
                        item.setRemark(ticketItemRemark);
                    }

                    item.setTicketItemNextConsumptionReminder(reminder);
                    item.setProductOrderItemId(productOrderItemId);
                    item.setSdkTicketCycleProduct(ticketCycleProduct);

                    if (StringUtil2.isNotEmpty(productSns)) {
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        item.setProductSns(gson.fromJson(productSns, type));
                    }
                    if (batchCostsStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        item.setBatchCosts(gson.fromJson(batchCostsStr, type));
                    }

                    columnIndex = c.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (columnIndex > -1) {
                        String remindersStr = c.getString(columnIndex);
                        Type type = new TypeToken<List<SdkNextConsumptionReminder>>() {
                        }.getType();
                        item.setTicketItemNextConsumptionReminders(gson.fromJson(remindersStr, type));
                    }

                    int isNewlyColumnIndex = c.getColumnIndex("isNewly");
                    int isNewly = 0;
                    if (isNewlyColumnIndex > -1) {
                        isNewly = c.getInt(isNewlyColumnIndex);
                    }
                    item.setIsNewlyProduct(isNewly);

                    int sellAmountColumnIndex = c.getColumnIndex("sellAmount");
                    if (sellAmountColumnIndex > -1 && !c.isNull(sellAmountColumnIndex)) {
                        BigDecimal sellAmount = NumberUtil2.parseDecimal(c.getString(sellAmountColumnIndex));
                        item.setSellAmount(sellAmount);
                    }

                    // 用餐模式
                    int diningModeColumnIndex = c.getColumnIndex("diningMode");
                    if (diningModeColumnIndex > -1) {
                        int diningMode = c.getInt(diningModeColumnIndex);
                        item.setDiningMode(diningMode);
                    }

                    // 商品溯源码
                    if (traceCodesStr != null) {
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        item.setProductTraceAbilityCodes(gson.fromJson(traceCodesStr, type));
                    }

                    datas.add(item);

                    c.moveToNext();
                }
            }
            c.close();
        }
        AppLog.printLong("searchAddDatas getSdkTicketAddItems.size = " + datas.size());
        return datas;
    }

    /**
     * Writes the item's refund flag to its row. It first reads the row through queryTicketItems,
     * which rebuilds a full item with its ticket and product lookups, only to learn whether the
     * uid exists; when it doesn't, nothing is written.
     */
    public void updateHasRefund(SdkTicketItem ticketItem) {
        List<SdkTicketItem> datas = queryTicketItems("uid=?", new String[]{ticketItem.getUid() + ""});
        if (datas.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        // Stored as the text "1" or "0"; the INTEGER column's affinity turns it into a number,
        // which readTicketItem tests with getInt == 1.
        values.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
        database.update(tableName, values, "uid=?", new String[]{ticketItem.getUid() + ""});
    }

    /**
     * Returns each line of a sale that still has quantity left after its refunds, with quantity,
     * amounts and fees replaced by net figures. The rest of each item comes from whichever row
     * SQLite keeps for the group, rebuilt by readTicketItem. ticketUid is a long and is
     * concatenated straight into the SQL.
     */
    public synchronized List<SdkTicketItem> queryNetItemsByTicket(long ticketUid) {
        List<SdkTicketItem> ticketItems = new ArrayList<SdkTicketItem>();
        // Builds what is still unrefunded on a sale. The inner union takes this ticket's rows with
        // their quantity, amount, profit, service fee and tax fee as they are. It adds the rows of
        // every refund ticket whose sellTicketUid points here (refund 1 or 3) with those values
        // negated. Grouping by productUid, kitchenOrderItemUid, productSns and tags nets each
        // line: sold 5 and refunded 2 gives lastQty 3. HAVING lastQty>0 drops lines that were
        // fully refunded. The sums are cast back to TEXT so NumberUtil2.parseDecimal can read them
        // like the stored columns.
        String sql = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf "
                + "FROM (SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp,(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf FROM " + tableName + " WHERE ticketUid=" + ticketUid
                + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf,(-cast(ticketitem.taxFee AS DECIMAL)) AS tf FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid
                + " AND (ticket.refund=1 OR ticket.refund=3)))"
                + " GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0 ORDER BY id ASC";
        // Variant used when AppConfig.company matches either value checked below. It sorts the
        // union by id descending before grouping and has no ORDER BY of its own on the grouped
        // result.
        String sqlFuiou = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, cast(SUM(tf) AS TEXT) AS ltf "
                + "FROM (SELECT * FROM"
                + "(SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp,(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf FROM " + tableName + " WHERE ticketUid=" + ticketUid
                + " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta,(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf, (-cast(ticketitem.taxFee AS DECIMAL)) AS tf FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid
                + " AND (ticket.refund=1 OR ticket.refund=3)))"
                + " ORDER BY id desc)"
                + " GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0";

        if ("fuiou".equals(AppConfig.company) || "landiERP".equals(AppConfig.company)) {
            sql = sqlFuiou;
        }

        // The grouped cursor keeps all table columns first, so readTicketItem's positional reads
        // still line up. qty, ta, tp, sf, tf and the l-prefixed sums come after them and are read
        // by name.
        Cursor c = database.rawQuery(sql, null);
        // dumpCursor writes every row of the result to standard output before the loop reads it.
        DatabaseUtils.dumpCursor(c);

        HashMap<Long, List<ProductBatchCost>> oldBatchCosts = null;

        // Per sale item uid, the map holds the batch costs left once refunded batches are
        // subtracted. It is built only when batch costing is on and is null otherwise.
        if (AppConfig.useBatchCost) {
            oldBatchCosts = buildBatchCostMap(ticketUid);
        }

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Each grouped row is first rebuilt as a whole item, including its product and
                    // ticket lookups, and then its money fields are overwritten with the net sums.
                    SdkTicketItem ticketItem = readTicketItem(c);
                    int columnIndex = c.getColumnIndex("lastQty");
                    BigDecimal quantity = NumberUtil2.parseDecimal(c.getString(columnIndex));
                    columnIndex = c.getColumnIndex("lta");
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(c.getString(columnIndex));
                    columnIndex = c.getColumnIndex("ltp");
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(c.getString(columnIndex));

                    columnIndex = c.getColumnIndex("lsf");
                    BigDecimal serviceFee = NumberUtil2.parseDecimal(c.getString(columnIndex));
                    columnIndex = c.getColumnIndex("ltf");
                    BigDecimal taxFee = NumberUtil2.parseDecimal(c.getString(columnIndex));

                    // oldTotalAmount keeps the amount of the row that readTicketItem rebuilt,
                    // before it is replaced by the net sum. Sold 5 for 50.00 and refunded 2 for
                    // 20.00 gives quantity 3 and totalAmount 30.00.
                    ticketItem.setOldTotalAmount(ticketItem.getTotalAmount());
                    ticketItem.setQuantity(quantity);
                    ticketItem.setTotalAmount(totalAmount);
                    ticketItem.setTotalProfit(totalProfit);
                    ticketItem.setServiceFee(serviceFee);
                    ticketItem.setTaxFee(taxFee);

                    columnIndex = c.getColumnIndex("sellAmount");
                    if (columnIndex > -1 && !c.isNull(columnIndex)) {
                        BigDecimal sellAmount = NumberUtil2.parseDecimal(c.getString(columnIndex));
                        ticketItem.setSellAmount(sellAmount);
                    }

                    if (oldBatchCosts != null) {
                        // Items are looked up by their originalTicketItemUid. An item with 0 keeps
                        // the batch costs readTicketItem parsed, and one whose key isn't in the
                        // map gets null from HashMap.get.
                        if (ticketItem.getOriginalTicketItemUid() != 0) {
                            ticketItem.setBatchCosts(oldBatchCosts.get(ticketItem.getOriginalTicketItemUid()));
                        }
                    }

                    // 用餐模式
                    int diningModeColumnIndex = c.getColumnIndex("diningMode");
                    if (diningModeColumnIndex > -1) {
                        int diningMode = c.getInt(diningModeColumnIndex);
                        ticketItem.setCaseProductDiningMode(diningMode);
                    }

                    ticketItems.add(ticketItem);

                    c.moveToNext();
                }
            }
            c.close();
        }

        return ticketItems;
    }

    /**
     * Works out the batch costs that remain on a sale. For each item on the ticket that has batch
     * costs, it loads the items whose originalTicketItemUid is that item's uid and subtracts their
     * cost for each matching batch number. A batch at 10 with refunds of 3 and 4 on the same batch
     * ends at 3, and once a subtraction reaches zero or less the batch is dropped. Only items that
     * some other item points to go into the map. It returns null when batch costing is off or no
     * item on the ticket has batch costs.
     */
    private HashMap<Long, List<ProductBatchCost>> buildBatchCostMap(long ticketUid) {
        if (AppConfig.useBatchCost) {
            List<SdkTicketItem> tempList = queryBatchCostsByTicket(ticketUid);

            if (tempList.size() > 0) {
                HashMap<Long, List<ProductBatchCost>> oldBatchCosts = new HashMap<>();

                for (SdkTicketItem ticketItem : tempList) {
                    if (ticketItem.getBatchCosts() == null) {
                        continue;
                    }

                    List<SdkTicketItem> oldCosts = queryBatchCostsByOriginal(ticketItem.getUid());

                    if (oldCosts.size() > 0) {
                        Iterator<ProductBatchCost> itemBatchIterator = ticketItem.getBatchCosts().iterator();
                        // The label lets a removed batch jump straight to the next batch, so the
                        // iterator is never asked to remove the same element twice and a dropped
                        // batch isn't compared again.
                        batches:
                        while (itemBatchIterator.hasNext()) {
                            ProductBatchCost batch = itemBatchIterator.next();
                            for (SdkTicketItem oldItem : oldCosts) {
                                for (ProductBatchCost oldBatch : oldItem.getBatchCosts()) {
                                    if (batch.getBatchNo().equals(oldBatch.getBatchNo())) {
                                        BigDecimal subtractCost = batch.getCost().subtract(oldBatch.getCost());
                                        if (subtractCost.compareTo(BigDecimal.ZERO) > 0) {
                                            batch.setCost(subtractCost);
                                        } else {
                                            itemBatchIterator.remove();
                                            continue batches;
                                        }
                                    }
                                }
                            }
                        }

                        // The list put in the map is the item's own list, edited in place by the
                        // loop above.
                        oldBatchCosts.put(ticketItem.getUid(), ticketItem.getBatchCosts());
                    }
                }

                return oldBatchCosts;
            }
        }

        return null;
    }

    /**
     * Returns lightweight items that hold only the uid and parsed batch costs, one for each row of
     * the ticket whose batchCosts is not NULL. Per the projection, column 0 is batchCosts and
     * column 1 is uid.
     */
    private List<SdkTicketItem> queryBatchCostsByTicket(long ticketUid) {
        List<SdkTicketItem> tempList = new ArrayList<>();
        Cursor c = database.query("ticketitem", new String[]{"batchCosts", "uid"}
                , "ticketUid=?", new String[]{ticketUid + ""}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String batchCostsStr = c.getString(0);
                    if (batchCostsStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, type);
                        long itemUid = c.getLong(1);
                        SdkTicketItem ticketItem = new SdkTicketItem(itemUid);
                        ticketItem.setBatchCosts(batchCosts);
                        tempList.add(ticketItem);
                    }

                    c.moveToNext();
                }
            }
            c.close();
        }

        return tempList;
    }

    /**
     * Works like queryBatchCostsByTicket but selects rows whose originalTicketItemUid matches, and
     * records that uid on each item.
     */
    private List<SdkTicketItem> queryBatchCostsByOriginal(long originalTicketItemUid) {
        List<SdkTicketItem> tempList = new ArrayList<>();
        Cursor c = database.query("ticketitem", new String[]{"batchCosts", "uid"}
                , "originalTicketItemUid=?", new String[]{originalTicketItemUid + ""}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String batchCostsStr = c.getString(0);
                    if (batchCostsStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, type);
                        long itemUid = c.getLong(1);
                        SdkTicketItem ticketItem = new SdkTicketItem(itemUid);
                        ticketItem.setBatchCosts(batchCosts);
                        ticketItem.setOriginalTicketItemUid(originalTicketItemUid);
                        tempList.add(ticketItem);
                    }

                    c.moveToNext();
                }
            }
            c.close();
        }

        return tempList;
    }

    /**
     * Flattens a full SdkTicketItem into column values for an insert; insertTicketItems passes in
     * the discount to store. The item's ticket and product must be non-null because their uid and
     * datetime are read from them directly. Fields behind null or empty checks are left out and
     * keep the column's NULL or default on insert.
     */
    public ContentValues buildTicketItemValues(SdkTicketItem ticketItem, BigDecimal discount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", ticketItem.getName());
        values.put("buyPrice", NumberUtil2.toDecimalString(ticketItem.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.toDecimalString(ticketItem.getSellPrice()));
        if (ticketItem.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.toDecimalString(ticketItem.getCustomerPrice()));
        }
        values.put("quantity", NumberUtil2.toDecimalString(ticketItem.getQuantity()));
        values.put("discount", NumberUtil2.toDecimalString(discount));
        values.put("customerDiscount", NumberUtil2.toDecimalString(ticketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        // datetime and ticketUid come from the item's ticket, so every item written for one ticket
        // shares its time.
        values.put("datetime", ticketItem.getSdkTicket().getDatetime());
        values.put("totalAmount", NumberUtil2.toDecimalString(ticketItem.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.toDecimalString(ticketItem.getTotalProfit()));
        values.put("ticketUid", ticketItem.getSdkTicket().getUid());
        values.put("productUid", ticketItem.getSdkProduct().getUid());
        // Without a rule the column gets 0, which readTicketItem reads as no rule.
        if (ticketItem.getSdkPromotionRule() != null) {
            values.put("promotionRuleUid", ticketItem.getSdkPromotionRule().getUid());
        } else {
            values.put("promotionRuleUid", 0);
        }

        // The uid comes from the item itself, whereas buildAddItemValues generates one; reusing an
        // existing uid makes the insert fail on UNIQUE(uid).
        values.put("uid", ticketItem.getUid());


        values.put("productAttribute1", ticketItem.getProductAttribute1());
        values.put("productAttribute2", ticketItem.getProductAttribute2());
        values.put("remarks", ticketItem.getRemarks());

        List<SdkProductAttribute> sdkTicketItemAttributes = ticketItem.getSdkProductAttributes();
        // A null attribute list is stored as "[]" rather than the text null, so readTicketItem's
        // attribute loop gets a list.
        String tagsStr = sdkTicketItemAttributes == null ? "[]" : gson.toJson(sdkTicketItemAttributes);
        values.put("tags", tagsStr);
        values.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        SdkCustomerPassProductCost sdkCustomerPassProductCost = ticketItem.getSdkCustomerPassProductCost();
        if (sdkCustomerPassProductCost != null) {
            values.put("passProductCost", gson.toJson(sdkCustomerPassProductCost));
        }
        // Stored as a text flag that the INTEGER column turns into a number, the same way
        // updateHasRefund writes it.
        values.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");

        values.put("kitchenOrderItemUid", ticketItem.getKitchenOrderItemUid());

        String guidersStr = JsonUtil.getGson().toJson(ticketItem.getSdkGuiders());
        values.put("guiders", guidersStr);

        values.put("taxFee", NumberUtil2.toDecimalString(ticketItem.getTaxFee()));

        //serviceFee
        values.put("serviceFee", NumberUtil2.toDecimalString(ticketItem.getServiceFee()));

        values.put("disableMergeAndSplit", ticketItem.getDisableMergeAndSplit());

        values.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));//商品折扣信息
        //商品赠品限制的商品uid
        values.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        values.put("packageUid", ticketItem.getPackageUid());
        // 销售人员集合
        values.put("saleGuiderList", gson.toJson(ticketItem.getSdkSaleGuiders()));
        //生产日期
        values.put("productionDate", ticketItem.getProductionDate());
        //保质期
        values.put("shelfLife", ticketItem.getShelfLife());
        // 该商品命中的场景营销规则
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = ticketItem.getMatchSceneMarketingRuleList();
        if (ListUtils.isNotEmpty(matchSceneMarketingRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }

        SdkNextConsumptionReminder reminder = ticketItem.getTicketItemNextConsumptionReminder();
        if (reminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(reminder));
        }

        //商品订单项id
        values.put("productOrderItemId", ticketItem.getProductOrderItemId());
        //cycle商品
        SdkTicketCycleProduct sdkTicketCycleProduct = ticketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        if (ListUtils.isNotEmpty(ticketItem.getProductSns())) {
            values.put("productSns", gson.toJson(ticketItem.getProductSns()));
        }
        if (ticketItem.getProductExtPrice() != null) {
            values.put("productExtPrice", gson.toJson(ticketItem.getProductExtPrice()));
        }

        values.put("originalTicketItemUid", ticketItem.getOriginalTicketItemUid());
        values.put("depositQuantity", NumberUtil2.toDecimalString(ticketItem.getDepositQuantity()));

        if (ListUtils.isNotEmpty(ticketItem.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(ticketItem.getBatchCosts()));
        }

        values.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));

        if (ticketItem.getProductPackageOption() != null) {
            SdkProductPackageOption sdkProductPackageOption = ticketItem.getProductPackageOption().copy();
            values.put("productPackageOption", gson.toJson(sdkProductPackageOption));
        }

        values.put("isNewly", ticketItem.getIsNewlyProduct());
        // Always written; readTicketItem falls back to totalAmount / quantity only when this
        // column is NULL.
        values.put("discountedSellPrice", NumberUtil2.toDecimalString(ticketItem.getDiscountedSellPrice()));

        BigDecimal sellAmount = ticketItem.getSellAmount();
        if (sellAmount != null) {
            values.put("sellAmount", NumberUtil2.toDecimalString(sellAmount));
        }

        values.put("cartId", ticketItem.getCartId());

        values.put("diningMode", ticketItem.getCaseProductDiningMode());

        if (ListUtils.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
            values.put("productTraceAbilityCodes", gson.toJson(ticketItem.getProductTraceAbilityCodes()));
        }

        values.put("groupUid", ticketItem.getGroupUId());
        values.put("groupBatchUid", ticketItem.getGroupBatchUId());

        // A null package is written as the JSON text null, which passes the reader's null check
        // and which Gson turns back into null.
        values.put("package", gson.toJson(ticketItem.getTicketItemPackage()));

        values.put("isNoCode",ticketItem.getIsNoCode());

        values.put("takeAwayNum", NumberUtil2.toDecimalString(ticketItem.getTakeAwayNum()));
        return values;
    }


    /**
     * Writes each item's depositQuantity to the row with its uid inside one transaction. Other
     * columns are untouched, and a uid with no row updates nothing, which the log shows as 0 rows.
     */
    public void updateDepositQuantities(List<SdkTicketItem> sdkTicketItems) {
        try {
            // If any update throws, endTransaction runs without setTransactionSuccessful and every
            // update in the batch is rolled back.
            database.beginTransaction();

            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                ContentValues values = new ContentValues();
                values.put("depositQuantity", NumberUtil2.toDecimalString(sdkTicketItem.getDepositQuantity()));
                int row = database.update("ticketitem", values, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
                AppLog.printAll("chlll","row ===",row);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Takes deleteQuantity off the deposit quantities of a product's lines on the ticket whose sn
     * matches. It spends the amount row by row, in the order the query returns the rows, until the
     * amount runs out. With deposits 3 and 5 and a deleteQuantity of 4, the first row drops to 0
     * with 1 left to remove, and the second becomes 4. Rows with no deposit are skipped, and once
     * deleteQuantity reaches 0 no more rows change; the updates aren't wrapped in a transaction.
     */
    public void allocateDeposit(String waimaishopsn, long productUid, BigDecimal deleteQuantity) {
        // Both projected columns are passed as one string, which becomes "ti.uid,
        // ti.depositQuantity" in the SELECT list, so the cursor still has them at 0 and 1. The sn
        // test in the WHERE drops items with no ticket despite the left join.
        Cursor c = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid"
                , new String[]{"ti.uid, ti.depositQuantity"}
                , "t.sn=? and ti.productUid=?"
                , new String[]{waimaishopsn + "", productUid + ""}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long uid = c.getLong(0);
                    BigDecimal originalDepositQuantity = NumberUtil2.parseDecimal(c.getString(1));

                    if (originalDepositQuantity.compareTo(BigDecimal.ZERO) > 0
                            && deleteQuantity.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal updateDepositQuantity = BigDecimal.ZERO;

                        // 保留存定>删除存定
                        if (originalDepositQuantity.compareTo(deleteQuantity) > 0) {
                            updateDepositQuantity = originalDepositQuantity.subtract(deleteQuantity);
                            deleteQuantity = BigDecimal.ZERO;
                        } else {
                            // When the deposit isn't larger than what is left to remove, the whole
                            // deposit is used up: the row is set to zero and the remainder carries
                            // on to later rows.
                            deleteQuantity = deleteQuantity.subtract(originalDepositQuantity);
                        }

                        ContentValues values = new ContentValues();
                        values.put("depositQuantity", NumberUtil2.toDecimalString(updateDepositQuantity));
                        database.update("ticketitem", values, "uid=?", new String[]{uid + ""});
                    }

                    c.moveToNext();
                }
            }
            c.close();
        }
    }

    /**
     * Returns the price per unit of the first line found for the product on the ticket with that
     * sn, as totalAmount / quantity to two places with half-even rounding. For example, 8.50 over
     * 4 gives 2.12, because 2.125 rounds to the even digit. It returns null when no line matches,
     * and a stored quantity of zero makes divide throw ArithmeticException.
     */
    public BigDecimal getUnitPrice(String sn, long productUid) {
        // The last argument "1" limits the query to one row; with no ORDER BY, which matching line
        // comes first is left to SQLite.
        Cursor c = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid"
                , new String[]{"ti.quantity, ti.totalAmount"}
                , "t.sn=? and ti.productUid=?"
                , new String[]{sn + "", productUid + ""}, null, null, null, "1");

        BigDecimal unitPrice = null;

        if (c != null) {
            if (c.moveToFirst()) {
                BigDecimal quantity = NumberUtil2.parseDecimal(c.getString(0));
                BigDecimal totalAmount = NumberUtil2.parseDecimal(c.getString(1));
                unitPrice = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }
            c.close();
        }

        return unitPrice;
    }
}
