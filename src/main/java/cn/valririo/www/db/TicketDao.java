/*
 * Stores and reads sales tickets in a local SQLite table named ticket, through a lazily created
 * singleton that holds one database handle and one Gson instance. Writes turn a Ticket or an
 * SdkTicketAdd into ContentValues, with money written through NumberUtil2 formatters and nested
 * lists or objects written as JSON text, after first writing the ticket's customer, payments, card
 * costs and subsidies through their own DAOs. Reads go the other way: readTicket rebuilds a full
 * Ticket and pulls its related rows back from those DAOs by sn or uid, the brief reader skips most
 * of them, and queryTicketAdds builds the SdkTicketAdd form with derived totals. Several readers
 * use fixed column positions, so they depend on the column order declared in createTable. The rest
 * answer existence checks, update sent state and upload counts, total promotions per cashier and
 * purge old tickets after a configurable number of days.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketStockFlowDto;
import cn.valririo.www.vo.WechatCouponFee;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 类描述:账单数据库操作类
 */
public class TicketDao {

    /**
     * Wall-clock milliseconds of the last insert attempt, shared by both insert methods and used
     * only to log the gap since the previous insert when a write fails. It starts at 0, so a
     * failure on the very first insert logs a gap equal to the current epoch milliseconds.
     */
    private static long lastInsertTime;

    /**
     * Handle taken from ValririoDatabase in the constructor and fetched again by createTable;
     * every query and write in this class goes through it.
     */
    private SQLiteDatabase database;
    /**
     * Single shared instance, created on the first getInstance call; the synchronized write
     * methods lock on it.
     */
    private static TicketDao instance;
    /**
     * Gson from JsonUtil, used to write lists and nested objects into TEXT columns and to parse
     * them back when reading.
     */
    private Gson GSON;

    /**
     * Private so the only way in is getInstance, which makes all callers share one handle and one
     * lock.
     */
    private TicketDao() {
        GSON = JsonUtil.getGson();
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot each build an
     * instance and end up locking on different objects.
     */
    public synchronized static TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }

        return instance;
    }

    /**
     * Builds the ticket table if it is not already there and always returns true; any SQL error
     * comes out of execSQL as an exception, not as false. IF NOT EXISTS makes a repeat call
     * harmless, but it also means an existing table keeps its old columns.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The column order here is relied on by the readers, which read by position: id is 0,
        // userId 1, uid 2, deliveryId 3, sn 4, datetime 5, through remark at 24, markNo 32, tables
        // 33, surchargeAmount 40 and shippingFee 48. UNIQUE(uid) makes a second row with the same
        // uid fail to insert. Nothing in the schema makes sn unique; the insert methods check sn
        // themselves.
        String sql = "CREATE TABLE IF NOT EXISTS ticket" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "deliveryId INTEGER," +
                "sn TEXT," +
                "datetime TEXT," +
                "totalAmount decimal(10,5)," +
                "totalProfit decimal(10,5)," +
                "discount decimal(10,5)," +
                "rounding decimal(10,5)," +
                "payMethod TEXT," +
                "reversed INTEGER DEFAULT 0," +
                "locked INTEGER DEFAULT 0," +
                "refund INTEGER DEFAULT 0," +
                "cashierUid INTEGER," +
                "customerUid INTEGER," +
                "takeMoney decimal(10,5)," +
                "changeMoney decimal(10,5)," +
                "customerBalance decimal(10,5)," +
                "customerPoint decimal(10,5)," +
                "sentState INTEGER," +
                "printState INTEGER," +
                "webOrderNo TEXT," +
                "lakalaOrderNo TEXT," +
                "remark VCHAR(256)," +
                "sellTicketUid INT(19)," +
                "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0," + //是否已经做过积分换钱操作
                "customerRewardPoint decimal(10,5) DEFAULT 0," + //这单能否的奖励积分
                "reverCashierUid INT(19) DEFAULT 0," + //如果订单反结，则这里存反结收银员的uid
                "reverTime VARCHAR(19)," + //反结时间
                "reverRemark VARCHAR(200)," + //反结备注
                "appliedMoneyFromCustomerPoint decimal(10,5) DEFAULT 0," + //积分抵现的金额
                "markNo VARCHAR(32) DEFAULT ''," + //餐饮：单号
                "tables TEXT DEFAULT '[]'," + //餐饮：餐台
                "taxFee decimal(10,5)," +
                "serviceFee decimal(10,5)," + // 服务费大计
                "peopleNum INTEGER DEFAULT NULL," +
                "spendOutStore INT(2) DEFAULT 0," +//是否外带
                "sdkGuider TEXT DEFAULT NULL," +
                "userTicketTagUids TEXT DEFAULT NULL," +//订单标签
                "surchargeAmount decimal(10,5)," +//附加费
                "stockFlowType INT DEFAULT 1," +//库存流转类型
                "prePay INTEGER DEFAULT 0," +//是否预下单
                "warehouseUserId INTEGER," +//库存流转员工工号
                "warehouseUserName TEXT," +
                "externalOrderNo TEXT," +//商家外部系统传入订单号
                "localOrderNo TEXT," +//POS本地生成订单号
                "isHangReceipt INT DEFAULT 0," +//是否挂单订单
                "shippingFee decimal(10,5)," +//配送费
                "pickupType TINYINT DEFAULT 0," +//自提方式
                "saleGuiderList TEXT DEFAULT NULL," +//购物车提交销售伙伴
                "hangOrderTempUids TEXT DEFAULT NULL," +//挂单uid
                "gratuity decimal(10,5)," +//小费
                "creditAmount decimal(10,2)," +//赊账金额
                "ticketCustomerPassProductCostPrints TEXT DEFAULT NULL," + // 顾客通行证抵扣记录
                "ticketNextConsumptionReminder TEXT DEFAULT NULL," + // 下次消费提醒
                "extInfo TEXT DEFAULT NULL," +//扩展信息
                "uploadCount INT DEFAULT 0," +//上传次数
                "pointExchangeRuleUserId INT(10) NOT NULL DEFAULT 0," + //支付方式返现，命中的积分返现工号
                "pointExchangeRuleUid BIGINT(19) NOT NULL DEFAULT 0," + //支付方式返现，命中的积分兑换规则Uid
                "pointExchangeQuantity INT DEFAULT 0," + //支付方式返现，命中的支付方式返积分数量
                "discountDetails TEXT DEFAULT '[]'," + //优惠明细
                "originalTotalAmount decimal(10,5)," + //单据含税原价合计
                "totalOriginalMoneyWithTax DECIMAL(10,5)," + //单品含税价的原价金额总计
                "shippingFeeOrign DECIMAL(10,5)," + //配送费的原价
                "notNeedRewardPoint INTEGER DEFAULT NULL," + //是否不赠送积分
                "isSelfCashiering INT(2) DEFAULT 0," + //是否自助单
                "cashCouponPaySummary TEXT DEFAULT NULL," +//现金券
                "reservationTime TEXT," +
                "usePrepareCoupons TEXT DEFAULT NULL," +
                "customerNumber TEXT," +
                "customerTel TEXT," +
                "selfServiceOrderId INTEGER DEFAULT NULL," +
                "inStoreTime CHAR(19) DEFAULT NULL," +//入场时间
                "appointmentUids VARCHAR(512) DEFAULT NULL," +//预约票uids
                "isWholeTicketRefund INTEGER DEFAULT NULL," + //是否整单反结
                "packageFee decimal(10,2) DEFAULT NULL," + //打包费
                "productOrderPackages TEXT," + //套餐信息
                "selfServiceOrderIds VARCHAR(512)," +
                "UNIQUE(uid)" +
                ");";
        // execSQL returns nothing, so the true returned after it only means no exception was
        // thrown.
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns -1 if a ticket with the same sn already exists or if the row insert fails, otherwise
     * the new row id. Synchronized, so the sn check and the insert cannot interleave with another
     * write through this instance.
     */
    public synchronized long insertTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.printLong("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        AppLog.printLong("JJJJJ insertTicket sn = " + sdkTicket.getSn());

        // Each match goes through readTicket, which also loads payments, cards and other related
        // rows, just to test for a duplicate. Concatenating with an empty string turns a null sn
        // into the text null, so the check never passes a null argument.
        List<Ticket> ticketTmp = queryTickets("sn=?", new String[]{sdkTicket.getSn() + ""});
        if (ticketTmp.size() > 0) {
            return -1;
        }

        // A customer uid of 0 means no member is attached, so no customer row is written.
        // getSdkCustomer must not return null here, since its uid is read without a check. The row
        // is keyed by sn, which is how readTicket finds it again.
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            CustomerTable.getInstance().insert(new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn()));
        }

        // Payments are stored against the ticket's sn; readTicket and queryTicketAdds read them
        // back with PaymentDao.query on sn, so the sn must not change after this point.
        List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            AppLog.printLong("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                paymentDao.insert(sdkTicketPayment, ticket.getSdkTicket().getSn());
            }
        }

        // Each card usage is handed to its DAO unchanged; readTicket later reads these back by
        // ticketUid, not by sn.
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                ShoppingCardUsageDao.getInstance().insert(shoppingCardCost);
            }
        }

        // Prepaid card costs are later queried by sn, both in readTicket and in queryTicketAdds.
        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost prepaidCardCost : prepaidCardCostList) {
                PrepaidCardCostDao.getInstance().insert(prepaidCardCost);
            }
        }

        // 补贴
        List<SubsidyAmount> subsidyAmoutList = ticket.getSubsidyAmoutList();
        // Subsidy rows are read back by ticketUid and are also removed by deleteExpiredTickets
        // through a subquery on old tickets.
        if (ListUtils.isNotEmpty(subsidyAmoutList)) {
            for (SubsidyAmount subsidyAmount : subsidyAmoutList) {
                SubsidyTicketDao.getInstance().insert(subsidyAmount);
            }
        }

        // The ticket row is written after all its child rows, so a caller that sees -1 here may
        // still find the related rows written above.
        ContentValues values = buildTicketValues(ticket);
        // The database insert returns -1 when the row cannot be written, for example when another
        // row already holds this uid under UNIQUE(uid).
        long result = database.insert("ticket", null, values);
        AppLog.printAll("devll >>>> Ticket Insert Result ====", result);

        // On failure both loggers record the ticket uid and the milliseconds since the previous
        // insert attempt; with a previous insert 1200 ms ago they log 1200.
        if (result == -1) {
            HangOrderLogger.logRemoveProductLog("单据插入："
                    + ticket.getSdkTicket().getUid() + " ;"
                    + "Result：" + result + " ;"
                    + "间隔时间：" + (System.currentTimeMillis() - lastInsertTime));
            ServiceLogger.getInstance().log("单据插入失败：", ticket.getSdkTicket().getUid(), " ;Result：",
                    result, " ;间隔时间：", (System.currentTimeMillis() - lastInsertTime));
        }

        // Set after every attempt, failed or not, so the next failure log measures from this call.
        lastInsertTime = System.currentTimeMillis();
        return result;
    }

    /**
     * Stores a ticket already in upload form. It follows the same order as insertTicket: sn check,
     * customer, payments, cards, subsidies, then the row. Unlike insertTicket it takes the
     * customer separately, which may be null.
     */
    public synchronized long insertTicketAdd(SdkTicketAdd sdkTicketAdd, SdkCustomer sdkCustomer) {
        List<Ticket> ticketTmp = queryTickets("sn=?", new String[]{sdkTicketAdd.getSn() + ""});
        if (ticketTmp.size() > 0) {
            return -1;
        }

        // Both a null customer and a uid of 0 skip the customer row.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            CustomerTable.getInstance().insert(new TicketCustomer(sdkCustomer, sdkTicketAdd.getSn()));
        }

        List<SdkTicketPayment> sdkTicketPayments = sdkTicketAdd.getSdkTicketpayments();
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            AppLog.printLong("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                // Each payment's name is overwritten with its pay method before storing, which
                // changes the caller's payment objects too.
                sdkTicketPayment.setName(sdkTicketPayment.getPayMethod());
                paymentDao.insert(sdkTicketPayment, sdkTicketAdd.getSn());
            }
        }

        List<ShoppingCardCost> shoppingCardCostList = sdkTicketAdd.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                ShoppingCardUsageDao.getInstance().insert(shoppingCardCost);
            }
        }

        List<PrepaidCardCost> prepaidCardCostList = sdkTicketAdd.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost prepaidCardCost : prepaidCardCostList) {
                PrepaidCardCostDao.getInstance().insert(prepaidCardCost);
            }
        }

        // 补贴
        List<SubsidyAmount> subsidyAmoutList = sdkTicketAdd.getSubsidyAmoutList();
        if (ListUtils.isNotEmpty(subsidyAmoutList)) {
            for (SubsidyAmount subsidyAmount : subsidyAmoutList) {
                SubsidyTicketDao.getInstance().insert(subsidyAmount);
            }
        }

        // This path writes no failure log; a -1 from the insert goes back to the caller unchanged.
        ContentValues values = buildTicketAddValues(sdkTicketAdd);
        long result = database.insert("ticket", null, values);
        AppLog.printAll("devll >>>> Ticket Insert Result ====", result);
        // Updated after success or failure, the same as in insertTicket.
        lastInsertTime = System.currentTimeMillis();
        return result;
    }

    /**
     * Columns not put here take their schema defaults on insert, such as tables '[]', markNo ''
     * and stockFlowType 1. deliveryId and isHangReceipt are forced to 0. lakalaOrderNo, sdkGuider,
     * tables and the reversal columns are not written from an SdkTicketAdd.
     */
    private ContentValues buildTicketAddValues(SdkTicketAdd sdkTicketAdd) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", sdkTicketAdd.getUid());
        values.put("deliveryId", 0);
        values.put("sn", sdkTicketAdd.getSn());
        values.put("datetime", sdkTicketAdd.getDatetime());
        values.put("totalAmount", NumberUtil2.formatDecimal(sdkTicketAdd.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.formatDecimal(sdkTicketAdd.getTotalProfit()));
        values.put("discount", NumberUtil2.formatDecimal(sdkTicketAdd.getDiscount()));
        values.put("rounding", NumberUtil2.formatDecimal(sdkTicketAdd.getRounding()));
        values.put("payMethod", sdkTicketAdd.getPayMethod());
        values.put("reversed", sdkTicketAdd.getReversed());
        values.put("locked", sdkTicketAdd.getLocked());
        values.put("refund", sdkTicketAdd.getRefund());

        // The cashier uid is stored only if a cashier with that uid exists in the local cashier
        // table; an unknown uid is stored as 0, so readTicket will find no cashier for the ticket.
        List<SdkCashier> sdkCashiers = CashierTable.getInstance().queryCashiers("uid=?", new String[]{sdkTicketAdd.getCashierUid() + ""});
        if (sdkCashiers != null && sdkCashiers.size() > 0) {
            values.put("cashierUid", sdkCashiers.get(0).getUid());
        } else {
            values.put("cashierUid", 0);
        }

        values.put("customerUid", sdkTicketAdd.getCustomerUid());
        // takeMoney is copied from the total and change and balance are written as zero; a total
        // of 58.5 gives takeMoney 58.5 and changeMoney 0.
        values.put("takeMoney", NumberUtil2.formatDecimal(sdkTicketAdd.getTotalAmount()));
        values.put("changeMoney", "0");
        values.put("customerBalance", "0");
        values.put("customerPoint", NumberUtil2.formatDecimal(sdkTicketAdd.getCustomerPoint()));

        // The sent state comes from the reversed flag alone: reversed 1 gives 2 and any other
        // value gives 0.
        if (sdkTicketAdd.getReversed() == 1) {
            values.put("sentState", 2);//已反结
        } else {
            values.put("sentState", 0);//未上传
        }
        // printState is a fixed -999 for every ticket stored this way, unlike buildTicketValues,
        // which copies it from the Ticket.
        values.put("printState", -999);
        AppLog.printLong("KKKKKKKDDD webOrderNo = " + sdkTicketAdd.getWebOrderNo());
        values.put("webOrderNo", sdkTicketAdd.getWebOrderNo());
        values.put("sellTicketUid", sdkTicketAdd.getSellTicketUid());
        values.put("alreadyCalculatePointToMoney", sdkTicketAdd.getAlreadyCalculatePointToMoney());
        values.put("remark", sdkTicketAdd.getRemark());
        values.put("taxFee", NumberUtil2.formatDecimal(sdkTicketAdd.getTaxFee()));
        values.put("serviceFee", NumberUtil2.formatDecimal(sdkTicketAdd.getServiceFee()));
        values.put("peopleNum", sdkTicketAdd.getPeopleNum());
        values.put("spendOutStore", sdkTicketAdd.getSpendOutStore());

        // Gson writes a null list as the JSON text null, not as SQL NULL, so this column holds
        // null rather than the schema default in that case.
        values.put("userTicketTagUids", GSON.toJson(sdkTicketAdd.getUserTicketTagUidList()));
        // The surcharge column is filled from the extra charge field and formatted with
        // formatMoney, where most money columns use formatDecimal.
        values.put("surchargeAmount", NumberUtil2.formatMoney(sdkTicketAdd.getExtraCharge()));
        values.put("externalOrderNo", sdkTicketAdd.getExternalOrderNo());
        values.put("localOrderNo", sdkTicketAdd.getLocalOrderNo());
        values.put("isHangReceipt", 0);
        values.put("shippingFee", NumberUtil2.formatDecimal(sdkTicketAdd.getShippingFee()));
        values.put("saleGuiderList", GSON.toJson(sdkTicketAdd.getSaleGuiderList()));
        values.put("gratuity", NumberUtil2.formatDecimal(sdkTicketAdd.getGratuity()));
        values.put("creditAmount", NumberUtil2.formatDecimal(sdkTicketAdd.getCreditAmount()));

        values.put("ticketNextConsumptionReminder",
                GSON.toJson(sdkTicketAdd.getSdkTicketNextConsumptionReminder()));

        values.put("pointExchangeRuleUserId", sdkTicketAdd.getPointExchangeRuleUserId());
        values.put("pointExchangeRuleUid", sdkTicketAdd.getPointExchangeRuleUid());
        values.put("pointExchangeQuantity", sdkTicketAdd.getPointExchangeQuantity());
        // The explicit TypeToken makes Gson serialize the discount details as a list of
        // TicketDiscountDetailDto, matching the type the readers use to parse them.
        values.put("discountDetails", GSON.toJson(sdkTicketAdd.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType()));
        values.put("originalTotalAmount", NumberUtil2.formatDecimal(sdkTicketAdd.getOriginalTotalAmount()));
        values.put("shippingFeeOrign", NumberUtil2.formatDecimal(sdkTicketAdd.getShippingFeeOrign()));
        values.put("notNeedRewardPoint", sdkTicketAdd.getNotNeedRewardPoint());
        values.put("cashCouponPaySummary", GSON.toJson(sdkTicketAdd.getCashCouponPaySummary()));
        values.put("isSelfCashiering", sdkTicketAdd.getIsSelfCashiering());
        values.put("selfServiceOrderId", sdkTicketAdd.getSelfServiceOrderId());
        // Written as JSON so the readers can parse it back into a Set of Long.
        values.put("selfServiceOrderIds", GSON.toJson(sdkTicketAdd.getSelfServiceOrderIds()));
        return values;
    }

    /**
     * Maps a full Ticket to row values for both insert and update. Keys left out when empty,
     * namely cashierUid, appointmentUids, packageFee and productOrderPackages, stay NULL on insert
     * and keep their stored value on update, because an update only touches the keys present.
     */
    private ContentValues buildTicketValues(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", sdkTicket.getUid());
        AppLog.printLong("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // Without a delivery type the id is stored as 0; readTicket passes the stored id to
        // SdkTicketDeliveryTypeEnum to get the type back.
        values.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L
                : sdkTicket.getSdkTicketDeliveryType().getId());
        values.put("sn", sdkTicket.getSn());
        values.put("datetime", sdkTicket.getDatetime());
        values.put("totalAmount", NumberUtil2.formatDecimal(sdkTicket.getTotalAmount()));
        values.put("totalProfit", NumberUtil2.formatDecimal(sdkTicket.getTotalProfit()));
        values.put("discount", NumberUtil2.formatDecimal(sdkTicket.getDiscount()));
        values.put("rounding", NumberUtil2.formatDecimal(sdkTicket.getRounding()));
        values.put("payMethod", sdkTicket.getPayMethod());
        values.put("reversed", sdkTicket.getReversed());
        values.put("locked", sdkTicket.getLocked());
        values.put("refund", sdkTicket.getRefund());
        // With no cashier the key is left out, so an insert leaves cashierUid NULL and an update
        // keeps the previous cashier.
        if (sdkTicket.getSdkCashier() != null) {
            values.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }

        AppLog.printLong("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
        // The customer must not be null here; its uid, number and tel are all read without a
        // check.
        values.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        values.put("takeMoney", NumberUtil2.formatDecimal(ticket.getTakeMoney()));
        values.put("changeMoney", NumberUtil2.formatDecimal(ticket.getChangeMoney()));
        values.put("customerBalance", NumberUtil2.formatDecimal(ticket.getCustomerBalance()));
        values.put("customerPoint", NumberUtil2.formatDecimal(ticket.getCustomerPoint()));
        values.put("sentState", ticket.getSentState());
        values.put("printState", ticket.getPrintedState());
        AppLog.printLong("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        values.put("webOrderNo", sdkTicket.getWebOrderNo());
        values.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        values.put("sellTicketUid", ticket.getSellTicketUid());
        values.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        values.put("customerRewardPoint", NumberUtil2.formatDecimal(ticket.getCustomerRewardPoint()));
        values.put("reverCashierUid", ticket.getReverCashierUid());
        values.put("reverTime", ticket.getReverTime());
        values.put("reverRemark", ticket.getReverRemark());
        values.put("appliedMoneyFromCustomerPoint", NumberUtil2.formatDecimal(ticket.getAppliedMoneyFromCustomerPoint()));
        values.put("markNo", ticket.getMarkNO());
        // Restaurant tables are stored as a JSON list; a null list is written as the text null,
        // which readTicket parses back to null.
        values.put("tables", GSON.toJson(ticket.getSdkRestaurantTables()));
        values.put("remark", ticket.getRemark());
        values.put("taxFee", NumberUtil2.formatDecimal(sdkTicket.getTaxFee()));
        values.put("serviceFee", NumberUtil2.formatDecimal(sdkTicket.getServiceFee()));
        values.put("peopleNum", sdkTicket.getPeopleNum());
        values.put("spendOutStore", sdkTicket.getSpendOutStore());
        values.put("sdkGuider", GSON.toJson(ticket.getSdkGuider()));
        values.put("userTicketTagUids", GSON.toJson(ticket.getUserTicketTagUids()));
        // Written with formatMoney, which may use a different precision from the formatDecimal
        // calls around it.
        values.put("surchargeAmount", NumberUtil2.formatMoney(ticket.getSurchargeAmount()));
        values.put("stockFlowType", ticket.getStockFlowType());
        values.put("prePay", ticket.getPrePay());
        AppLog.error("dev", "insert ticket  prepay = == " + ticket.getPrePay());
        values.put("warehouseUserId", ticket.getWarehouseUserId());
        values.put("warehouseUserName", ticket.getWarehouseUserName());
        values.put("externalOrderNo", ticket.getExternalOrderNo());
        values.put("localOrderNo", ticket.getLocalOrderNo());
        values.put("isHangReceipt", ticket.getIsHangReceipt());
        values.put("shippingFee", NumberUtil2.formatDecimal(sdkTicket.getShippingFee()));
        values.put("pickupType", ticket.getPickupType());
        values.put("saleGuiderList", GSON.toJson(ticket.getSaleGuiderList()));
        values.put("hangOrderTempUids", GSON.toJson(ticket.getHangOrderTempUids()));
        values.put("gratuity", NumberUtil2.formatDecimal(sdkTicket.getGratuity()));
        values.put("creditAmount", NumberUtil2.formatDecimal(sdkTicket.getCreditAmount()));
        // Pass-product cost prints are stored as a JSON list and parsed back by readTicket only
        // when the text is not empty.
        values.put("ticketCustomerPassProductCostPrints", GSON.toJson(ticket.getTicketCustomerPassProductCostPrints()));
        values.put("ticketNextConsumptionReminder",
                GSON.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));
        values.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
        values.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
        values.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());
        values.put("discountDetails",
                GSON.toJson(sdkTicket.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                }.getType()));
        values.put("originalTotalAmount", NumberUtil2.formatDecimal(sdkTicket.getOriginalTotalAmount()));
        values.put("totalOriginalMoneyWithTax", NumberUtil2.formatDecimal(sdkTicket.getTotalOriginalMoneyWithTax()));
        values.put("shippingFeeOrign", NumberUtil2.formatDecimal(sdkTicket.getShippingFeeOrign()));
        values.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());
        values.put("cashCouponPaySummary", GSON.toJson(ticket.getCashCouponPaySummary()));
        values.put("reservationTime", ticket.getReservationTime());
        // Customer number and phone are copied into the ticket row as plain columns in addition to
        // the customer row written by insertTicket.
        values.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
        values.put("customerTel", sdkTicket.getSdkCustomer().getTel());
        values.put("isSelfCashiering", ticket.getIsSelfCashiering());
        values.put("usePrepareCoupons", GSON.toJson(ticket.getUsePrepareCoupons()));
        values.put("selfServiceOrderId", ticket.getSelfServiceOrderId());
        values.put("inStoreTime", ticket.getInStoreTime());
        // Only a non-empty list is written, so an update with no appointments keeps the uids
        // already stored.
        if (ListUtils.isNotEmpty(ticket.getAppointmentUids())) {
            values.put("appointmentUids", GSON.toJson(ticket.getAppointmentUids()));
        }
        values.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());
        // The package fee is only written when set, so NULL in the column means no fee was ever
        // recorded.
        if (sdkTicket.getPackageFee() != null) {
            values.put("packageFee", NumberUtil2.formatMoney(sdkTicket.getPackageFee()));
        }

        // Packages are stored only when present; queryTicketAdds turns this JSON back into
        // SdkTicketAddItem entries.
        if (ListUtils.isNotEmpty(ticket.getProductOrderPackages())) {
            values.put("productOrderPackages", GSON.toJson(ticket.getProductOrderPackages()));
        }

        // Written on every call, so a null set is stored as the JSON text null and queryTicketAdds
        // parses it back to null.
        values.put("selfServiceOrderIds", GSON.toJson(ticket.getSelfServiceOrderIds()));

        return values;
    }

    /**
     * Removes the ticket row by sn and its items by ticket uid. Payments, customers, card costs
     * and subsidies stored by the insert methods are not removed here.
     */
    public synchronized void deleteTicket(Ticket ticket) {
        database.delete("ticket", "sn=?", new String[]{ticket.getSdkTicket().getSn()});
        database.delete("ticketitem", "ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
    }

    /**
     * Matches the row by sn and overwrites both the sent state and the upload counter in one
     * update.
     */
    public synchronized void updateSentState(SdkTicketAdd sdkTicketAdd, int sentState, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);
        database.update("ticket", values, "sn=?", new String[]{sdkTicketAdd.getSn()});
    }

    /**
     * Rewrites every column buildTicketValues produces. Does nothing if no ticket with this sn
     * exists.
     */
    public synchronized void updateTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.printLong("RRRRR editData, uid = " + sdkTicket.getUid());
        AppLog.printLong("DDDDDD NNNN state = " + ticket.getSentState());
        // Existence is checked by sn but the update below matches by uid, so both must point to
        // the same row for the update to land.
        List<Ticket> ticketTmp = queryTickets("sn=?", new String[]{sdkTicket.getSn() + ""});
        if (ticketTmp.size() == 0) {
            AppLog.printLong("DDDDDD NNNN");
            return;
        }

        // Unlike the insert path, this writes no child rows; payments, cards and subsidies already
        // stored stay as they were.
        ContentValues values = buildTicketValues(ticket);

        // 更新预约
        if (ListUtils.isNotEmpty(ticket.getAppointmentUids())) {
            values.put("appointmentUids", GSON.toJson(ticket.getAppointmentUids()));
        }

        // The count of updated rows is not returned, so a uid that matches no row passes silently.
        database.update("ticket", values, "uid=?", new String[]{sdkTicket.getUid() + ""});
    }

    /**
     * Turns every row of the cursor into a full Ticket and always closes the cursor. A null cursor
     * or no rows gives an empty list, never null.
     */
    private List<Ticket> readTicketList(Cursor c) {
        List<Ticket> ret = new LinkedList<Ticket>();

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    ret.add(readTicket(c));
                    c.moveToNext();
                }
            }
            // Closed even when there were no rows, so callers never need to close it themselves.
            c.close();
        }

        return ret;
    }

    /**
     * Rebuilds one full Ticket from the current cursor row. It needs a cursor over all columns in
     * table order, since many reads use fixed positions, and it runs several more queries per row
     * for cashier, customer, payments, card costs, extension, coupons and subsidies.
     */
    private Ticket readTicket(Cursor c) {
        long id = c.getLong(1);
        long uid = c.getLong(2);
        int deliveryId = c.getInt(3);
        String sn = c.getString(4);
        String datetime = c.getString(5);
        // The BigDecimal constructor needs non-empty numeric text, so a NULL in any of these
        // columns throws instead of reading as zero.
        BigDecimal totalAmount = new BigDecimal(c.getString(6));
        BigDecimal totalProfit = new BigDecimal(c.getString(7));
        BigDecimal discount = new BigDecimal(c.getString(8));
        BigDecimal rounding = new BigDecimal(c.getString(9));
        String payMethod = c.getString(10);
        int reversed = c.getInt(11);
        int locked = c.getInt(12);
        int refund = c.getInt(13);

        long cashierUid = c.getLong(14);
        long customerUid = c.getLong(15);
        String webOrderNo = c.getString(22);
        String lakalaOrderNo = c.getString(23);
        long sellTicketUid = c.getLong(25);
        int alreadyCalculatePointToMoney = c.getInt(26);
        BigDecimal taxFee = new BigDecimal(c.getString(34));
        BigDecimal serviceFee = new BigDecimal(c.getString(35));
        // NULL in peopleNum or spendOutStore is kept as null rather than turned into 0.
        Integer peopleNum = c.isNull(36) ? null : c.getInt(36);
        Integer spendOutStore = c.isNull(37) ? null : c.getInt(37);
        String sdkGuiderStr = c.getString(38);


        // The guider is parsed only from non-empty text; otherwise it stays null.
        SdkGuider sdkGuider = null;
        if (StringUtil2.isNotEmpty(sdkGuiderStr)) {
            sdkGuider = GSON.fromJson(sdkGuiderStr, SdkGuider.class);
        }


        String userTicketTagUids = c.getString(39);

        String surchargeAmount = c.getString(40);
        // Columns after surchargeAmount are looked up by name instead of by position.
        int stockFlowType = c.getInt(c.getColumnIndex("stockFlowType"));

        int prePay = c.getInt(c.getColumnIndex("prePay"));
        long warehouseUserId = c.getLong(c.getColumnIndex("warehouseUserId"));
        String warehouseUserName = c.getString(c.getColumnIndex("warehouseUserName"));
        String externalOrderNo = c.getString(c.getColumnIndex("externalOrderNo"));
        String localOrderNo = c.getString(c.getColumnIndex("localOrderNo"));
        int isHangReceipt = c.getInt(c.getColumnIndex("isHangReceipt"));
        // Shipping fee, gratuity and credit amount use the BigDecimal constructor, so these
        // columns must hold a number on every row.
        BigDecimal shippingFee = new BigDecimal(c.getString(c.getColumnIndex("shippingFee")));
        int pickupType = c.getInt(c.getColumnIndex("pickupType"));
        String saleGuiderList = c.getString(c.getColumnIndex("saleGuiderList"));
        String hangOrderTempUids = c.getString(c.getColumnIndex("hangOrderTempUids"));
        BigDecimal gratuity = new BigDecimal(c.getString(c.getColumnIndex("gratuity")));
        BigDecimal creditAmount = new BigDecimal(c.getString(c.getColumnIndex("creditAmount")));
        String ticketCustomerPassProductCostPrintsStr = c.getString(c.getColumnIndex("ticketCustomerPassProductCostPrints"));

        // getColumnIndex returns -1 for a column the cursor lacks, so this check and the ones
        // below it default the value instead of failing.
        int ticketNextConsumptionReminderId = c.getColumnIndex("ticketNextConsumptionReminder");
        SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
        if (ticketNextConsumptionReminderId > -1 && !c.isNull(ticketNextConsumptionReminderId)) {
            String ticketNextConsumptionReminderStr = c.getString(ticketNextConsumptionReminderId);
            sdkTicketNextConsumptionReminder = GSON.fromJson(ticketNextConsumptionReminderStr, SdkTicketNextConsumptionReminder.class);
        }

        int isSelfCashieringIndex = c.getColumnIndex("isSelfCashiering");
        int isSelfCashiering = 0;
        if (isSelfCashieringIndex > -1 && !c.isNull(isSelfCashieringIndex)) {
            isSelfCashiering = c.getInt(isSelfCashieringIndex);
        }

        // All three point-exchange fields default to 0 when their column is absent.
        int pointExchangeRuleUserId = 0;
        int pointExchangeRuleUserIdIndex = c.getColumnIndex("pointExchangeRuleUserId");
        if (pointExchangeRuleUserIdIndex > -1) {
            pointExchangeRuleUserId = c.getInt(pointExchangeRuleUserIdIndex);
        }

        long pointExchangeRuleUid = 0;
        int pointExchangeRuleUidIndex = c.getColumnIndex("pointExchangeRuleUid");
        if (pointExchangeRuleUidIndex > -1) {
            pointExchangeRuleUid = c.getLong(pointExchangeRuleUidIndex);
        }

        int pointExchangeQuantity = 0;
        int pointExchangeQuantityIndex = c.getColumnIndex("pointExchangeQuantity");
        if (pointExchangeQuantityIndex > -1) {
            pointExchangeQuantity = c.getInt(pointExchangeQuantityIndex);
        }


        String discountDetail = c.getString(c.getColumnIndex("discountDetails"));


        // These three use NumberUtil2.parseDecimal rather than the BigDecimal constructor used for
        // the older columns.
        BigDecimal originalTotalAmount = NumberUtil2.parseDecimal(c.getString(c.getColumnIndex("originalTotalAmount")));
        BigDecimal totalOriginalMoneyWithTax = NumberUtil2.parseDecimal(c.getString(c.getColumnIndex("totalOriginalMoneyWithTax")));
        BigDecimal shippingFeeOrign = NumberUtil2.parseDecimal(c.getString(c.getColumnIndex("shippingFeeOrign")));
        // The cashier is looked up by the stored uid; its auth list is replaced with an empty list
        // on the returned object.
        ArrayList<SdkCashier> sdkCashiers = CashierTable.getInstance().queryCashiers("uid=?", new String[]{cashierUid + ""});
        SdkCashier sdkCashier = null;
        if (sdkCashiers.size() > 0) {
            sdkCashier = sdkCashiers.get(0);
            sdkCashier.setSdkCashierAuths(new ArrayList<>());
        }

        // A member ticket gets its customer from the row stored by sn in insertTicket. With no
        // member, or no stored customer row, a placeholder customer with uid 0 and an epoch
        // creation date is used instead.
        SdkCustomer sdkCustomer;
        CustomerTable customerTable = CustomerTable.getInstance();
        if (customerUid != 0) {
            List<TicketCustomer> ticketCustomers = customerTable.queryWhere("sn=?", new String[]{sn});
            if (ticketCustomers.size() > 0) {
                sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            } else {
                sdkCustomer = new SdkCustomer(0);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
            }
        } else {
            sdkCustomer = new SdkCustomer(0);
            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
        }

        // deliveryId 0, written when the ticket had no delivery type, is passed to the enum like
        // any other id.
        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);
        SdkTicket sdkTicket = new SdkTicket(uid, sdkCashier, sdkCustomer, sdkTicketDeliveryType, sn, datetime,
                totalAmount, totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);

        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setPeopleNum(peopleNum);
        sdkTicket.setSpendOutStore(spendOutStore);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setGratuity(gratuity);
        sdkTicket.setCreditAmount(creditAmount);
        sdkTicket.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);

        // Discount details are parsed only from non-empty text; otherwise the SdkTicket keeps
        // whatever default it has.
        if (!TextUtils.isEmpty(discountDetail)) {
            sdkTicket.setDiscountDetails(GSON.fromJson(discountDetail, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
            }.getType()));
        }

        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);

        // Tender and state columns are read by position: 16 to 19 are take money, change, balance
        // and points, 20 is sentState and 21 printState.
        BigDecimal takeMoney = new BigDecimal(c.getString(16));
        BigDecimal changeMoney = new BigDecimal(c.getString(17));
        BigDecimal customerBalance = new BigDecimal(c.getString(18));
        BigDecimal customerPoint = new BigDecimal(c.getString(19));
        int sentState = c.getInt(20);
        int printState = c.getInt(21);
        BigDecimal customerRewardPoint = new BigDecimal(c.getString(27));
        Long reverCashierUid = c.getLong(28);
        String reverTime = c.getString(29);
        String reverRemark = c.getString(30);
        BigDecimal appliedMoneyFromCustomerPoint = new BigDecimal(c.getString(31));
        String markNo = c.getString(32);
        String tables = c.getString(33);
        String remark = c.getString(24);
        // This reads by name, so the column must exist; the guarded reads further down do not have
        // that need.
        Integer notNeedRewardPoint = c.getInt(c.getColumnIndex("notNeedRewardPoint"));


        //解析餐台
        Type type = new TypeToken<List<SdkRestaurantTable>>() {
        }.getType();
        // Gson returns null for null text, so a NULL tables column gives a null table list.
        List<SdkRestaurantTable> sdkRestaurantTables = GSON.fromJson(tables, type);


        // A missing column leaves the package fee unset; a present column goes through
        // parseDecimal even when it is NULL.
        int packageFeeIndex = c.getColumnIndex("packageFee");
        if (packageFeeIndex > -1) {
            String packageFeeStr = c.getString(packageFeeIndex);
            BigDecimal packageFee = NumberUtil2.parseDecimal(packageFeeStr);
            sdkTicket.setPackageFee(packageFee);
        }

        Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setReverCashierUid(reverCashierUid);
        ticket.setReverTime(reverTime);
        ticket.setReverRemark(reverRemark);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        ticket.setMarkNO(markNo);
        ticket.setSdkRestaurantTables(sdkRestaurantTables);
        ticket.setRemark(remark);
        // Payments are fetched by sn and shopping card usages by ticket uid, matching how the
        // insert methods and those DAOs store them.
        List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
        ticket.setSdkTicketpayments(sdkTicketPayments);
        List<ShoppingCardCost> shoppingCardCosts = ShoppingCardUsageDao.getInstance().query("ticketUid=?", new String[]{uid + ""});
        ticket.setShoppingCardCostList(shoppingCardCosts);
        ticket.setSdkGuider(sdkGuider);
        if (StringUtil2.isNotEmpty(userTicketTagUids)) {
            Type userTicketTagUidsType = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setUserTicketTagUids(GSON.fromJson(userTicketTagUids, userTicketTagUidsType));
        }

        // parseDecimal is used here because the surcharge was written with formatMoney and may be
        // NULL for rows written without it.
        ticket.setSurchargeAmount(NumberUtil2.parseDecimal(surchargeAmount));

        ticket.setStockFlowType(stockFlowType);

        ticket.setPrePay(prePay);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setWarehouseUserName(warehouseUserName);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        ticket.setSellTicketUid(sellTicketUid);
        ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);

        ticket.setIsHangReceipt(isHangReceipt);

        // Set only when rows exist, so the Ticket keeps its own default list otherwise.
        ArrayList<PrepaidCardCost> prepaidCardCosts = PrepaidCardCostDao.getInstance().query("sn=?", new String[]{sn});
        if (ListUtils.isNotEmpty(prepaidCardCosts)) {
            ticket.setPrepaidCardCostList(prepaidCardCosts);
        }

        ticket.setPickupType(pickupType);

        // Sale guiders, hang-order uids and pass-product prints are each parsed only from
        // non-empty text.
        if (StringUtil2.isNotEmpty(saleGuiderList)) {
            ticket.setSaleGuiderList(GSON.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType()));
        }

        if (StringUtil2.isNotEmpty(hangOrderTempUids)) {
            Type hangOrderTempUidsType = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setHangOrderTempUids(GSON.fromJson(hangOrderTempUids, hangOrderTempUidsType));
        }

        if (StringUtil2.isNotEmpty(ticketCustomerPassProductCostPrintsStr)) {
            ticket.setTicketCustomerPassProductCostPrints(GSON.fromJson(ticketCustomerPassProductCostPrintsStr, new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>() {
            }.getType()));
        }

        // The extension row is fetched by ticket uid and attached only when one exists.
        TicketExt ticketExt = TicketExtDao.getInstance().findByTicketUid(ticket.getSdkTicket().getUid());
        if (ticketExt != null) {
            ticket.setTicketExt(ticketExt);
        }

        // Used coupons are queried by ticket uid and set even when the list is empty.
        ticket.setTicketUsedCoupons(UsedCouponDao.getInstance().queryList("ticketUid=?", new String[]{uid + ""}));


        // 商家权益
        ArrayList<SubsidyAmount> subsidyAmountList = SubsidyTicketDao.getInstance().queryAmounts("ticketUid=?", new String[]{uid + ""});
        // Subsidies are attached only when there is at least one.
        if (ListUtils.isNotEmpty(subsidyAmountList)) {
            ticket.setSubsidyAmoutList(subsidyAmountList);
        }

        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(isSelfCashiering);

        // 现金券
        int cashCouponPaySummaryId = c.getColumnIndex("cashCouponPaySummary");
        // The cash-coupon summary is parsed only when the column exists and is not NULL.
        if (cashCouponPaySummaryId > -1 && !c.isNull(cashCouponPaySummaryId)) {
            String cashCouponPaySummary = c.getString(cashCouponPaySummaryId);
            ticket.setCashCouponPaySummary(GSON.fromJson(cashCouponPaySummary, CashCouponPaySummary.class));
        }

        int reservationTimeIndex = c.getColumnIndex("reservationTime");
        if (reservationTimeIndex > -1) {
            ticket.setReservationTime(c.getString(reservationTimeIndex));
        }

        // The stored text is parsed as it is, so the JSON literal null gives a null list.
        int usePrepareCouponsIndex = c.getColumnIndex("usePrepareCoupons");
        if (usePrepareCouponsIndex > -1) {
            String usePrepareCoupons = c.getString(usePrepareCouponsIndex);
            ticket.setUsePrepareCoupons(GSON.fromJson(usePrepareCoupons, new TypeToken<List<UsePrepareCoupon>>() {
            }.getType()));
        }

        int selfServiceOrderIdIndex = c.getColumnIndex("selfServiceOrderId");
        if (selfServiceOrderIdIndex > -1) {
            ticket.setSelfServiceOrderId(c.getLong(selfServiceOrderIdIndex));
        }

        int inStoreTimeIndex = c.getColumnIndex("inStoreTime");
        if (inStoreTimeIndex > -1) {
            ticket.setInStoreTime(c.getString(inStoreTimeIndex));
        }

        int appointmentUidsIndex = c.getColumnIndex("appointmentUids");
        // Appointment uids are parsed only from non-empty text, matching how buildTicketValues
        // writes them only when present.
        if (appointmentUidsIndex > -1) {
            String appointmentUidsStr = c.getString(appointmentUidsIndex);
            if (StringUtil2.isNotEmpty(appointmentUidsStr)) {
                Type type1 = new TypeToken<List<Long>>() {
                }.getType();
                List<Long> appointmentUids = GSON.fromJson(appointmentUidsStr, type1);
                ticket.setAppointmentUids(appointmentUids);
            }
        }

        // Set from whatever the column holds; Gson gives null for NULL text.
        int selfServiceOrderIdsIndex = c.getColumnIndex("selfServiceOrderIds");
        if (selfServiceOrderIdsIndex > -1) {
            String selfServiceOrderIdsStr = c.getString(selfServiceOrderIdsIndex);
            Set<Long> selfServiceOrderIds = GSON.fromJson(selfServiceOrderIdsStr, new TypeToken<Set<Long>>() {
            }.getType());
            ticket.setSelfServiceOrderIds(selfServiceOrderIds);
        }

        return ticket;
    }


    /**
     * Reads a lighter Ticket per row for lists: the SdkTicket has null cashier, customer and
     * delivery type, and only payments are loaded from other tables. Like readTicketList, it
     * closes the cursor and returns an empty list for a null cursor.
     */
    private List<Ticket> readTicketListBrief(Cursor c) {
        List<Ticket> ret = new LinkedList<Ticket>();

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long uid = c.getLong(2);
                    String sn = c.getString(4);
                    String datetime = c.getString(5);
                    BigDecimal totalAmount = new BigDecimal(c.getString(6));
                    BigDecimal totalProfit = new BigDecimal(c.getString(7));
                    BigDecimal discount = new BigDecimal(c.getString(8));
                    BigDecimal rounding = new BigDecimal(c.getString(9));
                    String payMethod = c.getString(10);
                    int reversed = c.getInt(11);
                    int locked = c.getInt(12);
                    int refund = c.getInt(13);
                    String webOrderNo = c.getString(22);
                    String lakalaOrderNo = c.getString(23);
                    long sellTicketUid = c.getLong(25);
                    BigDecimal taxFee = new BigDecimal(c.getString(34));
                    BigDecimal serviceFee = new BigDecimal(c.getString(35));
                    // Position 48 is shippingFee in the createTable column order.
                    BigDecimal shippingFee = new BigDecimal(c.getString(48));

                    // Cashier, customer and delivery type are null here, so code that handles
                    // these brief tickets must not call through them.
                    SdkTicket sdkTicket = new SdkTicket(uid, null, null, null, sn, datetime,
                            totalAmount, totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);

                    sdkTicket.setTaxFee(taxFee);
                    sdkTicket.setShippingFee(shippingFee);
                    sdkTicket.setServiceFee(serviceFee);

                    BigDecimal gratuity = new BigDecimal(c.getString(c.getColumnIndex("gratuity")));

                    sdkTicket.setGratuity(gratuity);

                    BigDecimal creditAmount = new BigDecimal(c.getString(c.getColumnIndex("creditAmount")));

                    sdkTicket.setCreditAmount(creditAmount);

                    BigDecimal takeMoney = new BigDecimal(c.getString(16));
                    BigDecimal changeMoney = new BigDecimal(c.getString(17));
                    BigDecimal customerBalance = new BigDecimal(c.getString(18));
                    BigDecimal customerPoint = new BigDecimal(c.getString(19));
                    int sentState = c.getInt(20);
                    int printState = c.getInt(21);
                    String markNo = c.getString(32);

                    Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
                    // One payment query runs per row, so a list of 100 tickets costs 100 extra
                    // queries.
                    List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
                    ticket.setSdkTicketpayments(sdkTicketPayments);

                    ticket.setMarkNO(markNo);
                    ticket.setSellTicketUid(sellTicketUid);
                    ret.add(ticket);
                    c.moveToNext();

                }
            }
            c.close();
        }

        return ret;
    }

    /**
     * Returns full Tickets for any selection, with all columns, no ordering and no limit, through
     * readTicketList.
     */
    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {
        List<Ticket> ret = null;
        Cursor c = database.query("ticket", null, selection, selectionArgs, null, null, null);
        ret = readTicketList(c);
        return ret;
    }

    /**
     * Returns at most 10 brief tickets in lite mode and 100 otherwise, newest datetime first.
     * Sorting datetime as text gives time order only while every value uses the same fixed-width
     * format.
     */
    public List<Ticket> queryRecentTickets(String selection, String[] selectionArgs) {
        String limit = null;
        if (AppConfig.liteMode) {
            limit = "10";
        } else {
            limit = "100";
        }

        List<Ticket> ret = null;
        String orderBy = "datetime desc";
        // For one configured company value, rows are sorted by sentState descending before
        // datetime, so higher sent states come first.
        if (AppConfig.company.equals("landiERP")) {
            orderBy = "sentState desc, " + orderBy;
        }

        Cursor c = database.query("ticket", null, selection, selectionArgs, null, null,
                orderBy, limit);
        ret = readTicketListBrief(c);
        return ret;
    }


    /**
     * Returns a live cursor for list display; the caller owns it and must close it. uid is renamed
     * _id because Android cursor adapters need a column of that name. The limit of 10 applies only
     * in lite mode; otherwise every matching row is returned.
     */
    public Cursor queryTicketSummaryCursor(String selection, String[] selectionArgs) {
        String limit = null;
        if (AppConfig.liteMode) {
            limit = "10";
        }

        String[] columns = {"uid AS _id", "sn", "datetime", "reversed", "refund", "markNo", "totalAmount", "sentState"};
        return database.query("ticket", columns, selection, selectionArgs, null, null, "datetime desc", limit);
    }

    /**
     * Finds at most one ticket with this uid that is in the given sent state, as an upload-form
     * SdkTicketAdd.
     */
    public List<SdkTicketAdd> queryTicketAddsByUid(long uid, int sentState) {

        String selection = "uid=? AND sentState=?";
        String[] selectionArgs = new String[]{uid + "", sentState + ""};
        return queryTicketAdds(selection, selectionArgs, 1);
    }


    /**
     * 查询总账单
     *
     * @param selection     条件
     * @param selectionArgs 参数
     * @param limitCount    返回的限制数量
     * @return 返回查询出来的集合
     */
    public List<SdkTicketAdd> queryTicketAdds(String selection, String[] selectionArgs, int limitCount) {
        // Builds one SdkTicketAdd per matching row, reading columns both by position and by name
        // and pulling payments, items, cards, subsidies and prepaid costs from their DAOs. Numbers
        // are converted here, for example by taking coupon fees off totals and merging repeat card
        // usages.
        List<SdkTicketAdd> ret = new LinkedList<SdkTicketAdd>();
        String limit = null;

        // Zero or a negative count means no LIMIT at all.
        if (limitCount > 0) {
            limit = String.valueOf(limitCount);
        }

        Cursor c = database.query("ticket", null, selection, selectionArgs, null, null, null, limit);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long id = c.getLong(1);
                    long uid = c.getLong(2);
                    int deliveryId = c.getInt(3);
                    String sn = c.getString(4);
                    // 5
                    String datetime = c.getString(5);
                    // These money columns go through parseDecimal, while taxFee, serviceFee,
                    // shippingFee, gratuity, creditAmount and customerRewardPoint below use the
                    // BigDecimal constructor and need a number in every row.
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(c.getString(6));
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(c.getString(7));
                    BigDecimal discount = NumberUtil2.parseDecimal(c.getString(8));
                    BigDecimal rounding = NumberUtil2.parseDecimal(c.getString(9));
                    String payMethod = c.getString(10);
                    int reversed = c.getInt(11);
                    int locked = c.getInt(12);
                    int refund = c.getInt(13);
                    long cashierUid = c.getLong(14);
                    // 15
                    long customerUid = c.getLong(15);
                    BigDecimal takeMoney = NumberUtil2.parseDecimal(c.getString(16));
                    BigDecimal changeMoney = NumberUtil2.parseDecimal(c.getString(17));
                    BigDecimal customerBalance = NumberUtil2.parseDecimal(c.getString(18));
                    BigDecimal customerPoint = NumberUtil2.parseDecimal(c.getString(19));
                    String webOrderNo = c.getString(22);
                    String lakalaOrderNo = c.getString(23);
                    // 24
                    String remark = c.getString(24);
                    long sellTicketUid = c.getLong(25);
                    int alreadyCalculatePointToMoney = c.getInt(26);
                    BigDecimal taxFee = new BigDecimal(c.getString(34));
                    BigDecimal serviceFee = new BigDecimal(c.getString(35));
                    String sdkGuiderStr = c.getString(38);
                    SdkGuider sdkGuider = null;
                    if (StringUtil2.isNotEmpty(sdkGuiderStr)) {
                        sdkGuider = GSON.fromJson(sdkGuiderStr, SdkGuider.class);
                    }
                    String saleGuiderList = c.getString(c.getColumnIndex("saleGuiderList"));

                    // NULL people count and take-out flag stay null.
                    Integer peopleNum = !c.isNull(36) ? c.getInt(36) : null;
                    Integer spendOutStore = !c.isNull(37) ? c.getInt(37) : null;

                    String userTicketTagUids = c.getString(39);

                    String surchargeAmount = c.getString(40);

                    int stockFlowType = c.getInt(c.getColumnIndex("stockFlowType"));
                    long warehouseUserId = c.getLong(c.getColumnIndex("warehouseUserId"));
                    String warehouseUserName = c.getString(c.getColumnIndex("warehouseUserName"));
                    String externalOrderNo = c.getString(c.getColumnIndex("externalOrderNo"));
                    String localOrderNo = c.getString(c.getColumnIndex("localOrderNo"));
                    BigDecimal shippingFee = new BigDecimal(c.getString(c.getColumnIndex("shippingFee")));
                    String hangOrderTempUids = c.getString(c.getColumnIndex("hangOrderTempUids"));
                    BigDecimal gratuity = new BigDecimal(c.getString(c.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = new BigDecimal(c.getString(c.getColumnIndex("creditAmount")));
                    // Read by name, so the uploadCount column must exist on the cursor.
                    int uploadCount = c.getInt(c.getColumnIndex("uploadCount"));
                    BigDecimal customerRewardPoint = new BigDecimal(c.getString(c.getColumnIndex("customerRewardPoint")));
                    Integer notNeedRewardPoint = c.getInt(c.getColumnIndex("notNeedRewardPoint"));
                    int isSelfCashiering = c.getInt(c.getColumnIndex("isSelfCashiering"));
                    // Read with getLong, so this Long is never null even though the column
                    // defaults to NULL.
                    Long selfServiceOrderId = c.getLong(c.getColumnIndex("selfServiceOrderId"));

                    String markNo = c.getString(32);
                    // The table label comes from the tables JSON when it holds at least one table;
                    // otherwise it falls back to the mark number. It stays null when neither gives
                    // anything.
                    TicketOnTable ticketOnTable = null;
                    //餐饮，餐台和单号
                    String tables = c.getString(33);

                    // The literal '[]' is the schema default for tables, so it is skipped before
                    // parsing.
                    if (StringUtil2.isNotEmpty(tables) && !"[]".equals(tables)) {
                        Type type = new TypeToken<List<SdkRestaurantTable>>() {
                        }.getType();

                        List<SdkRestaurantTable> sdkRestaurantTables = GSON.fromJson(tables, type);
                        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
                            ticketOnTable = new TicketOnTable();
                            // Uid, name, number and area are taken from the first table only; the
                            // label below lists every table.
                            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);
                            ticketOnTable.setTableUid(sdkRestaurantTable.getUid());
                            ticketOnTable.setTableName(sdkRestaurantTable.getName());
                            ticketOnTable.setTableNumber(sdkRestaurantTable.getNumber());
                            ticketOnTable.setTableAreaUid(sdkRestaurantTable.getRestaurantAreaUid());

                            // The label is the first table's area name followed by every table
                            // name, separated by spaces; area Hall with tables A1 and A2 gives
                            // Hall A1 A2.
                            StringBuilder sb = new StringBuilder(32);
                            sb.append(sdkRestaurantTable.getRestaurantAreaName());
                            sb.append(' ');
                            for (SdkRestaurantTable table : sdkRestaurantTables) {
                                sb.append(table.getName());
                                sb.append(' ');
                            }

                            // Drops the trailing space added after the last table name.
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            ticketOnTable.setTableCardNo(sb.toString());
                        }
                    } else {
                        // A mark number of 0 or empty counts as none, so no table info is
                        // attached.
                        if (StringUtil2.isNotEmpty(markNo) && !markNo.equals("0")) {
                            ticketOnTable = new TicketOnTable();
                            ticketOnTable.setTableCardNo(markNo);
                        }
                    }

                    // Position 31 is appliedMoneyFromCustomerPoint, the money covered by points.
                    BigDecimal moneyFromCustomerPoint = new BigDecimal(c.getString(31));
                    Integer isWholeTicketRefund = null;
                    int isWholeTicketRefundIndex = c.getColumnIndex("isWholeTicketRefund");
                    // When the column exists its value is always taken, so NULL comes through as
                    // whatever getInt gives for it.
                    if (isWholeTicketRefundIndex != -1) {
                        isWholeTicketRefund = c.getInt(isWholeTicketRefundIndex);
                    }
                    BigDecimal packageFee = null;
                    int packageFeeIndex = c.getColumnIndex("packageFee");
                    if (packageFeeIndex != -1) {
                        String packageFeeStr = c.getString(packageFeeIndex);
                        if (!TextUtils.isEmpty(packageFeeStr)) {
                            packageFee = NumberUtil2.parseDecimal(packageFeeStr);
                        }
                    }

                    // Stored packages are parsed as SdkProductOrderPackage and each is converted
                    // to an SdkTicketAddItem; the list stays null when the column is absent or
                    // empty.
                    List<SdkTicketAddItem> ticketPackageItems = null;
                    int productOrderPackagesIndex = c.getColumnIndex("productOrderPackages");
                    if (productOrderPackagesIndex != -1) {
                        String productOrderPackages = c.getString(productOrderPackagesIndex);
                        if (!TextUtils.isEmpty(productOrderPackages)) {
                            ticketPackageItems = new ArrayList<>();
                            Gson gson = JsonUtil.getGson();
                            Type productOrderPackagesType = new TypeToken<List<SdkProductOrderPackage>>() {
                            }.getType();
                            List<SdkProductOrderPackage> sdkProductOrderPackages = gson.fromJson(productOrderPackages, productOrderPackagesType);
                            for (SdkProductOrderPackage sdkProductOrderPackage : sdkProductOrderPackages) {
                                SdkTicketAddItem sdkTicketAddItem = sdkProductOrderPackage.SdkProductOrderPackage2SdkTicketAddItem();
                                ticketPackageItems.add(sdkTicketAddItem);
                            }
                        }
                    }

                    SdkTicketAdd sdkTicketAdd = new SdkTicketAdd();
                    sdkTicketAdd.setUid(uid);
                    sdkTicketAdd.setSn(sn);
                    sdkTicketAdd.setDatetime(datetime);
                    sdkTicketAdd.setTotalAmount(totalAmount);
                    sdkTicketAdd.setTotalProfit(totalProfit);
                    sdkTicketAdd.setDiscount(discount);
                    sdkTicketAdd.setRounding(rounding);
                    sdkTicketAdd.setReversed(reversed);
                    sdkTicketAdd.setLocked(locked);
                    sdkTicketAdd.setRefund(refund);
                    sdkTicketAdd.setCashierUid(cashierUid);
                    sdkTicketAdd.setCustomerUid(customerUid);
                    sdkTicketAdd.setWebOrderNo(webOrderNo);
                    sdkTicketAdd.setSellTicketUid(sellTicketUid);
                    sdkTicketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
                    sdkTicketAdd.setCustomerMoney(customerBalance);
                    sdkTicketAdd.setCustomerPoint(customerPoint);
                    sdkTicketAdd.setRemark(remark);
                    sdkTicketAdd.setTaxFee(taxFee);
                    sdkTicketAdd.setServiceFee(serviceFee);
                    sdkTicketAdd.setPeopleNum(peopleNum);
                    sdkTicketAdd.setSpendOutStore(spendOutStore);
                    sdkTicketAdd.setTicketOnTable(ticketOnTable);
                    sdkTicketAdd.setMoneyFromCustomerPoint(moneyFromCustomerPoint);

                    // A zero shipping fee is not sent. The original shipping fee is only looked at
                    // when the shipping fee is non-zero, and is itself set only when non-zero.
                    if (shippingFee.compareTo(BigDecimal.ZERO) != 0) {
                        sdkTicketAdd.setShippingFee(shippingFee);
                        BigDecimal shippingFeeOrign = NumberUtil2.parseDecimal(c.getString(c.getColumnIndex("shippingFeeOrign")));
                        if (shippingFeeOrign.compareTo(BigDecimal.ZERO) != 0) {
                            sdkTicketAdd.setShippingFeeOrign(shippingFeeOrign);
                        }
                    }

                    sdkTicketAdd.setGratuity(gratuity);
                    sdkTicketAdd.setCreditAmount(creditAmount);

                    sdkTicketAdd.setIsWholeTicketRefund(isWholeTicketRefund);
                    sdkTicketAdd.setPackageFee(packageFee);
                    sdkTicketAdd.setTicketPackageItems(ticketPackageItems);

                    // Only the guider's uid goes into the upload form.
                    if (sdkGuider != null) {
                        sdkTicketAdd.setGuiderUid(sdkGuider.getUid());
                    }

                    if (StringUtil2.isNotEmpty(saleGuiderList)) {
                        sdkTicketAdd.setSaleGuiderList(GSON.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType()));
                    }

                    if (!TextUtils.isEmpty(externalOrderNo)) {
                        sdkTicketAdd.setExternalOrderNo(externalOrderNo);
                    }

                    if (!TextUtils.isEmpty(localOrderNo)) {
                        sdkTicketAdd.setLocalOrderNo(localOrderNo);
                    }

                    // Payments flagged as needing a coupon deduction lose their coupon fee, and
                    // the ticket totals drop by that fee. For example, a 50 payment with a fee of
                    // 5 is sent as 45, and a total of 100 becomes 95 with profit also reduced by
                    // 5. When several payments carry a fee, the totals are reduced by the sum of
                    // their fees.
                    BigDecimal wechatCouponFee = BigDecimal.ZERO;
                    List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
                    for (SdkTicketPayment payment : sdkTicketPayments) {
                        // A pay method code of 0 is turned into null, so such payments skip the
                        // coupon-fee step below and are sent with no code.
                        if (payment.getPayMethodCode() != null && payment.getPayMethodCode().intValue() == 0) {
                            payment.setPayMethodCode(null);
                        }

                        if (payment.getPayMethodCode() != null && payment.isNeedDeductWxCouponFee()) {
                            if (payment.getCouponFee() != null) {
                                payment.setAmount(payment.getAmount().subtract(payment.getCouponFee()));
                                wechatCouponFee = wechatCouponFee.add(payment.getCouponFee());
                                // The fee object is replaced on each deduction with the running
                                // sum, so after fees of 5 and 3 it holds 8 together with the local
                                // order number.
                                sdkTicketAdd.setWechatCouponFee(new WechatCouponFee(wechatCouponFee, localOrderNo));
                            }
                        }
                    }

                    // The totals set earlier are overwritten only when some fee was taken.
                    if (wechatCouponFee.compareTo(BigDecimal.ZERO) > 0) {
                        sdkTicketAdd.setTotalAmount(totalAmount.subtract(wechatCouponFee));
                        sdkTicketAdd.setTotalProfit(totalProfit.subtract(wechatCouponFee));
                    }

                    sdkTicketAdd.setSdkTicketpayments(sdkTicketPayments);
                    // Items are read back by ticket uid through TicketItemDao.
                    sdkTicketAdd.setTicketItems(TicketItemDao.getInstance().queryAddItems("ticketUid=?", new String[]{uid + ""}));

                    List<ShoppingCardCost> shoppingCardCosts = ShoppingCardUsageDao.getInstance().query("ticketUid=?", new String[]{uid + ""});

                    // 要去掉一个次卡的多次使用记录
                    List<ShoppingCardCost> newGroup = new ArrayList<ShoppingCardCost>(shoppingCardCosts.size());
                    // Usages with the same uid are merged into the first one found, adding up
                    // amounts; uid 7 used for 10 and then 15 gives one usage of 25. The first
                    // usage object is changed in place.
                    for (ShoppingCardCost item : shoppingCardCosts) {
                        boolean exist = false;
                        for (ShoppingCardCost child : newGroup) {
                            if (child.getUid() == item.getUid()) {
                                child.setAmount(child.getAmount().add(item.getAmount()));
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            newGroup.add(item);
                        }
                    }

                    sdkTicketAdd.setShoppingCardCostList(newGroup);


                    if (StringUtil2.isNotEmpty(userTicketTagUids)) {
                        Type userTicketTagUidsType = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> userTicketTagUidsList = GSON.fromJson(userTicketTagUids, userTicketTagUidsType);
                        // Tag uids are set only when the parsed list has entries.
                        if (ListUtils.isNotEmpty(userTicketTagUidsList)) {
                            sdkTicketAdd.setUserTicketTagUidList(userTicketTagUidsList);
                        }
                    }

                    sdkTicketAdd.setExtraCharge(NumberUtil2.parseDecimal(surchargeAmount));

                    // Stock flow info is attached only when the feature flag is on; otherwise the
                    // upload form carries none.
                    if (FeatureFlags.isStockFlowEnabled()) {
                        TicketStockFlowDto stockFlow = new TicketStockFlowDto();
                        stockFlow.setStockFlowType(stockFlowType);
                        // The stored warehouse user id is a long but is narrowed to int here.
                        stockFlow.setWarehouseUserId((int) warehouseUserId);
                        sdkTicketAdd.setStockFlow(stockFlow);
                    }

                    // Prepaid costs are queried by sn and set even when the list is empty.
                    sdkTicketAdd.setPrepaidCardCostList(PrepaidCardCostDao.getInstance().query("sn=?", new String[]{sn}));

                    if (StringUtil2.isNotEmpty(hangOrderTempUids)) {
                        Type hangOrderTempUidsType = new TypeToken<List<Long>>() {
                        }.getType();
                        sdkTicketAdd.setHangOrderTempUids(GSON.fromJson(hangOrderTempUids, hangOrderTempUidsType));
                    }

                    SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
                    int ticketNextConsumptionReminderId = c.getColumnIndex("ticketNextConsumptionReminder");
                    if (ticketNextConsumptionReminderId > -1 && !c.isNull(ticketNextConsumptionReminderId)) {
                        String ticketNextConsumptionReminderStr = c.getString(ticketNextConsumptionReminderId);
                        sdkTicketNextConsumptionReminder = GSON.fromJson(ticketNextConsumptionReminderStr, SdkTicketNextConsumptionReminder.class);
                    }
                    sdkTicketAdd.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);

                    // Passes the stored upload counter through, as last set by updateSentState or
                    // resetUploadCounts.
                    sdkTicketAdd.setUploadCount(uploadCount);

                    int pointExchangeRuleUserId = 0;
                    int pointExchangeRuleUserIdIndex = c.getColumnIndex("pointExchangeRuleUserId");
                    if (pointExchangeRuleUserIdIndex > -1) {
                        pointExchangeRuleUserId = c.getInt(pointExchangeRuleUserIdIndex);
                    }

                    long pointExchangeRuleUid = 0;
                    int pointExchangeRuleUidIndex = c.getColumnIndex("pointExchangeRuleUid");
                    if (pointExchangeRuleUidIndex > -1) {
                        pointExchangeRuleUid = c.getLong(pointExchangeRuleUidIndex);
                    }

                    int pointExchangeQuantity = 0;
                    int pointExchangeQuantityIndex = c.getColumnIndex("pointExchangeQuantity");
                    if (pointExchangeQuantityIndex > -1) {
                        pointExchangeQuantity = c.getInt(pointExchangeQuantityIndex);
                    }

                    sdkTicketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
                    sdkTicketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
                    sdkTicketAdd.setPointExchangeQuantity(pointExchangeQuantity);

                    String discountDetail = c.getString(c.getColumnIndex("discountDetails"));
                    if (!TextUtils.isEmpty(discountDetail)) {
                        sdkTicketAdd.setDiscountDetails(GSON.fromJson(discountDetail, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                        }.getType()));
                    }

                    // The stored reward points for this ticket are carried as the ticket's gained
                    // points.
                    sdkTicketAdd.setTicketGaintPoint(customerRewardPoint);
                    // 商家权益
                    ArrayList<SubsidyAmount> subsidyAmountList = SubsidyTicketDao.getInstance().queryAmounts("ticketUid=?", new String[]{uid + ""});
                    if (ListUtils.isNotEmpty(subsidyAmountList)) {
                        sdkTicketAdd.setSubsidyAmoutList(subsidyAmountList);
                    }
                    sdkTicketAdd.setNotNeedRewardPoint(notNeedRewardPoint);
                    sdkTicketAdd.setIsSelfCashiering(isSelfCashiering);
                    sdkTicketAdd.setSelfServiceOrderId(selfServiceOrderId);

                    // 现金券
                    int cashCouponPaySummaryId = c.getColumnIndex("cashCouponPaySummary");
                    if (cashCouponPaySummaryId > -1 && !c.isNull(cashCouponPaySummaryId)) {
                        String cashCouponPaySummary = c.getString(cashCouponPaySummaryId);
                        sdkTicketAdd.setCashCouponPaySummary(GSON.fromJson(cashCouponPaySummary, CashCouponPaySummary.class));
                    }

                    // Same parsing as in readTicket: the stored JSON becomes a Set of Long, or
                    // null for NULL.
                    int selfServiceOrderIdsIndex = c.getColumnIndex("selfServiceOrderIds");
                    if (selfServiceOrderIdsIndex > -1) {
                        String selfServiceOrderIdsStr = c.getString(selfServiceOrderIdsIndex);
                        Set<Long> selfServiceOrderIds = GSON.fromJson(selfServiceOrderIdsStr, new TypeToken<Set<Long>>() {
                        }.getType());
                        sdkTicketAdd.setSelfServiceOrderIds(selfServiceOrderIds);
                    }

                    ret.add(sdkTicketAdd);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return ret;
    }


    /**
     * Asks for at most one id with LIMIT 0,1 (offset 0, count 1), so the count is 0 or 1. A null
     * cursor gives false.
     */
    public synchronized boolean hasTicketWithSentState(int sentState) {
        boolean has = false;
        Cursor c = database.query("ticket", new String[]{"id"}, "sentState=?", new String[]{sentState + ""}, null, null, null, "0,1");
        if (c != null) {
            int getTicketConut = c.getCount();
            c.close();
            AppLog.printAll("hasTicket getTicketConut = ", getTicketConut);
            has = getTicketConut > 0;
        }

        return has;
    }

    /**
     * Totals promotion use for one cashier over datetime from start inclusive to end exclusive,
     * joining each ticket to its items. Each summary holds the promotion name, summed amount and
     * quantity, and the number of distinct tickets. The datetime bounds are compared as text, so
     * they must use the same format as the stored values.
     */
    public List<PromotionSummary> queryPromotionSummaries(long cashierUid, String startDatetime, String endDatetime) {
        List<PromotionSummary> result = new ArrayList<>(14);
        String tableJoin = "ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid";
        String[] columns = {"t.uid", "t.reversed", "t.refund", "ti.totalAmount", "ti.quantity", "ti.discountTypes"};
        // Items with no discount types, an empty string, an empty list or a list holding only NONE
        // are left out; reversed tickets are left out too.
        String selection = "t.cashierUid=? AND t.reversed=0 AND t.datetime>=? AND t.datetime<? AND (ti.discountTypes IS NOT NULL AND ti.discountTypes<>'' AND ti.discountTypes<>'[]' AND ti.discountTypes<>'[\"NONE\"]')";
        String[] selectionArgs = {cashierUid + "", startDatetime, endDatetime};

        Cursor cursor = database.query(tableJoin, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Type typeString = new TypeToken<List<String>>() {
                }.getType();
                // Multiplier used to flip signs for returns.
                BigDecimal isRefund = BigDecimal.ONE.negate();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    int reversed = cursor.getInt(1);
                    int refund = cursor.getInt(2);
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(3));
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(4));
                    List<String> discountTypesList = GSON.fromJson(cursor.getString(5), typeString);
                    // When reversed plus refund is odd the row is a return, and amount and
                    // quantity become negative; refund 1 with amount 20 and quantity 2 gives -20
                    // and -2. Since the query keeps only reversed 0, only refund decides here.
                    if (ListUtils.isNotEmpty(discountTypesList)) {
                        // 单数次反向（退货）时金额和数量取负值
                        if ((reversed + refund) % 2 == 1) {
                            amount = amount.multiply(isRefund);
                            quantity = quantity.multiply(isRefund);
                        }
                        // Each discount type on the item gets the full item amount and quantity;
                        // an item of 10 with types A and B adds 10 to both.
                        for (String discountTypes : discountTypesList) {
                            PromotionSummary promotionSummary = new PromotionSummary();
                            promotionSummary.setPromotionName(discountTypes);
                            // An existing summary for this name is found with indexOf, which goes
                            // by PromotionSummary's equals.
                            int index = result.indexOf(promotionSummary);
                            if (index == -1) {
                                promotionSummary.setAmount(amount);
                                promotionSummary.setItemQty(quantity);
                                promotionSummary.setReceiptCnt(1);
                                promotionSummary.getReceiptUids().add(uid);
                                result.add(promotionSummary);
                            } else {
                                promotionSummary = result.get(index);
                                promotionSummary.setAmount(promotionSummary.getAmount().add(amount));
                                promotionSummary.setItemQty(promotionSummary.getItemQty().add(quantity));
                                List<Long> receiptUids = promotionSummary.getReceiptUids();
                                if (!receiptUids.contains(uid)) {//来自同一单的循环添加只考虑单数
                                    receiptUids.add(uid);
                                    promotionSummary.setReceiptCnt(promotionSummary.getReceiptCnt() + 1);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Deletes tickets older than the retention days, together with their item and subsidy rows,
     * but only those whose sentState is 0, 2 or 4. The child rows go first because their WHERE
     * clause finds tickets through a subquery on the ticket table, which would match nothing once
     * the tickets were gone.
     */
    public void deleteExpiredTickets() {
        // 删除超过保存天数的账单
        int ticketSaveTimeValue = getTicketSaveDays();
        AppLog.printLong("ops---->ticketSaveTimeValue=" + ticketSaveTimeValue);
        // getTicketSaveDays returns a negative offset, so this is a date that many days back; only
        // its date part is used, with midnight added below.
        String dateBeforeSevenDays = DateUtil.getDateAfterDays(ticketSaveTimeValue);

        //删除ticketitem
        String deleteTicketItemWhereSql = " ticketUid IN (SELECT uid FROM ticket"
                + " WHERE datetime<'" + dateBeforeSevenDays + " 00:00:00'"
                + " AND (sentState=0"
                + " OR sentState=2"
                + " OR sentState=4))";
        // The cutoff is placed into the SQL text directly, and the same clause serves both item
        // and subsidy tables because each keys on ticketUid.
        database.delete("ticketitem", deleteTicketItemWhereSql, null);
        database.delete("subsidyticket", deleteTicketItemWhereSql, null);

        // 删除ticket
        String deleteWhereSql = "datetime<? AND (sentState=? OR sentState=? OR sentState=?)";
        // Uses the same cutoff and states as the subquery above, so the tickets removed match the
        // items and subsidies just removed.
        database.delete("ticket", deleteWhereSql, new String[]{dateBeforeSevenDays + " 00:00:00",
                String.valueOf(0),
                String.valueOf(2),
                String.valueOf(4)
        });
    }

    /**
     * Maps the retention setting to a negative day offset: 0 gives -7, or -2 on low-storage
     * devices; 1 gives -10, 2 gives -15, 3 gives -30, and any other value gives -7.
     */
    public static int getTicketSaveDays() {
        int ticketSaveTimeValue = AppSettings.getTicketSaveTimeValue();
        int ticketSaveDays = -7;
        switch (ticketSaveTimeValue) {
            case 0:
                if (FeatureFlags.isLowStorageDevice() || FeatureFlags.isLowStorageModel()) {
                    ticketSaveDays = -2;
                } else {
                    ticketSaveDays = -7;
                }
                break;
            case 1:
                ticketSaveDays = -10;
                break;
            case 2:
                ticketSaveDays = -15;
                break;
            case 3:
                ticketSaveDays = -30;
                break;
            default:
                ticketSaveDays = -7;
                break;
        }
        return ticketSaveDays;
    }

    /**
     * Sets the upload counter back to 0 for every ticket in sentState 1 or 6 whose counter is
     * non-zero; rows in other states keep their counts.
     */
    public void resetUploadCounts() {
        ContentValues values = new ContentValues();
        values.put("uploadCount", 0);
        database.update("ticket", values, "(sentState=? OR sentState=?) AND uploadCount<>0"
                , new String[]{"1", "6"});
    }


    /**
     * Returns null outside self-service mode, so callers must check for null. In that mode it
     * returns the distinct uids of tickets with any item whose deposit quantity is above 0, and an
     * empty list if there are none.
     */
    public List<Long> queryDepositTicketUids() {
        List<Long> depositTicketUids = null;
        if (AppGlobals.isSelfServiceMode()) {
            depositTicketUids = new ArrayList<>();
            // IFNULL treats a NULL deposit quantity as 0, so such items are left out.
            String sql = "select DISTINCT ti.ticketUid from ticketitem ti where IFNULL(ti.depositQuantity, 0) > 0";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        depositTicketUids.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }

        return depositTicketUids;
    }

    /**
     * True when at least one ticket has this web order number; LIMIT 1 stops after the first
     * match.
     */
    public boolean existsWebOrderNo(String webOrderNo) {
        boolean exists = false;
        Cursor cursor = database.query("ticket", new String[]{"id"}, "webOrderNo=?", new String[]{webOrderNo}, null, null, null, "1");
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    /**
     * Returns the appointment uids of the ticket with this uid, or null when the ticket does not
     * exist or the column is empty.
     */
    public List<Long> queryAppointmentUids(long ticketUid) {
        Cursor cursor = database.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{ticketUid + ""}, null, null, null, "1");
        List<Long> appointmentUids = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String appointmentUidsStr = cursor.getString(0);
                if (StringUtil2.isNotEmpty(appointmentUidsStr)) {
                    appointmentUids = GSON.fromJson(appointmentUidsStr, new TypeToken<List<Long>>() {
                    }.getType());
                }
            }
            cursor.close();
        }

        return appointmentUids;
    }

    /**
     * True when a ticket with this sn exists. This is a cheaper check than the full queryTickets
     * lookup the insert methods use.
     */
    public boolean existsSn(String sn) {
        boolean exist = false;
        Cursor cursor = database.query("ticket", new String[]{"id"}, "sn=?", new String[]{sn}, null, null, null, "1");
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }

        return exist;
    }
}
