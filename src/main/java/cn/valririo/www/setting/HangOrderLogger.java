/*
 * Writes cashier-side operation logs. Each public log method builds a content string and a
 * four-digit category code, and they all pass it to logOperateWithDetails. That method prefixes
 * the logged-in cashier's name, builds an OperateLog through buildOperateLog and inserts it with
 * OperateLogDao. It then inserts one ClientOperateDetailLog per product, each linked to the new
 * log's uid. Hang-receipt deletions, item removals and additions also write an OperateDtoRecord
 * through OperateDtoDao. All shared state is read from the static fields of AppGlobals and
 * AppConfig, and toLogMaps turns stored logs back into flat maps.
 */
package cn.valririo.www.setting;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ClientOperateDetailLogDao;
import cn.valririo.www.db.HangOrderDao;
import cn.valririo.www.db.OperateDtoDao;
import cn.valririo.www.db.OperateLogDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作日志记录器。
 *
 * <p>使用的日志分类码：</p>
 * <pre>
 *   2001 → 系统信息
 *   3001 → 挂单变更
 *   3002 → 单据状态 / 支付
 *   3101/3102 → 预订单新增 / 作废
 *   4001 → 挂单信息
 *   9001/9002/9004/9005/9006/9009 → 收银列表与商品操作
 *   1005 → 赠送商品
 * </pre>
 *
 * @see OperateLog
 * @see OperateLogDao
 * @see ClientOperateDetailLogDao
 */
public class HangOrderLogger {

    /** 设备信息，类加载时取值 */
    public static final String deviceInfo = ManagerApp.instance.getDeviceInfo();

    // ====================================================================
    //  日志 API
    // ====================================================================

    /**
     * 记录一条系统信息日志（分类码 2001）。
     * <p>内容前可追加"设备信息"前缀，由 {@link #toLogMaps(List)} 控制是否拼接。</p>
     */
    public static void logSystemInfo(String message) {
        // Goes through logOperate, so the content still gets the cashier prefix when a cashier is
        // logged in, and no product detail rows are written.
        logOperate(message, "2001", null, null);
    }

    /**
     * 记录挂单变更日志：根据 tag 区分 5 种子动作。
     *
     * @param tag         0=删挂单 1=删菜 2=改菜 3=加菜 4=赠送
     * @param hangRecord  被操作的挂单
     * @param productList 相关商品列表
     * @param oldQty      数量 old
     * @param newQty      数量 new
     * @param oldPrice    单价 old
     * @param newPrice    单价 new
     * @param reason      备注（可空）
     */
    public static void logHangReceiptChange(int tag, HangReceipt hangRecord,
                                            List<Product> productList,
                                            BigDecimal oldQty, BigDecimal newQty,
                                            BigDecimal oldPrice, BigDecimal newPrice,
                                            String reason) {
        // A null receipt writes nothing at all, neither the operate log nor any OperateDtoRecord.
        if (hangRecord == null) {
            return;
        }
        // Only the first table is used, formatted as area name, then the table name in
        // parentheses, then a trailing comma. When it stays null, the receipt's mark number is
        // logged instead further down.
        String tableName = null;
        List<SdkRestaurantTable> tables = hangRecord.getSdkRestaurantTables();
        if (tables != null && hangRecord.getSdkRestaurantTables().size() > 0) {
            tableName = hangRecord.getSdkRestaurantTables().get(0).getRestaurantAreaName()
                    + "(" + hangRecord.getSdkRestaurantTables().get(0).getName() + "),";
        }
        String markNo = hangRecord.getMarkNO();
        // Each case sets content and decides which product list, if any, reaches the detail rows.
        // Cases 0, 1 and 3 also write an OperateDtoRecord before the common tail runs.
        String content;
        switch (tag) {
            case 0:
                if (StringUtil2.isNotEmpty(reason)) {
                    content = "删除挂单[" + hangRecord.getUid() + "]，原因：" + reason + "。";
                } else {
                    content = "删除挂单[" + hangRecord.getUid() + "]。";
                }
                // The caller's list is ignored here; every product currently on the receipt
                // becomes a detail row, so a whole-receipt delete logs its full contents.
                productList = new ArrayList<>();
                productList.addAll(hangRecord.getProducts());
                // Writes an OperateDtoRecord of type 0 whose cancel set holds the receipt uid
                // itself.
                recordHangReceiptCancel(hangRecord, reason);
                break;
            case 1:
                // Joins product names with commas and then drops the final comma. For products A
                // and B this gives "A,B", and an empty list gives an empty pair of parentheses in
                // the text.
                StringBuilder builder = new StringBuilder(512);
                Iterator<Product> iterator = productList.iterator();
                while (iterator.hasNext()) {
                    builder.append(iterator.next().getSdkProduct().getName());
                    builder.append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                if (StringUtil2.isNotEmpty(reason)) {
                    content = "删除挂单商品(" + builder + ")，原因：" + reason + "。";
                } else {
                    content = "删除挂单商品(" + builder + ")。";
                }
                // The detail loop and recordRemoveHangItems work on this new list object rather
                // than the caller's, though the Product objects inside are shared.
                List<Product> copy = new ArrayList<>(productList.size());
                copy.addAll(productList);
                productList = copy;
                // Writes an OperateDtoRecord of type 1 whose cancel set holds each product's hang
                // item uid.
                recordRemoveHangItems(hangRecord, productList, reason);
                break;
            case 2:
                // Only the first product is described and logged, and all four amounts must be
                // non-null. compareTo ignores scale, so an old quantity of 2.0 and a new one of
                // 2.00 count as unchanged.
                Product p1 = productList.get(0);
                if (newQty.compareTo(oldQty) != 0 && newPrice.compareTo(oldPrice) != 0) {
                    content = "修改挂单商品(" + p1.getSdkProduct().getName()
                            + ")数量由" + oldQty + "改为" + newQty
                            + ",价格由" + oldPrice + "改为" + newPrice + "。";
                } else if (newQty.compareTo(oldQty) != 0) {
                    content = "修改挂单商品(" + p1.getSdkProduct().getName()
                            + ")数量由" + oldQty + "改为" + newQty + "。";
                } else if (newPrice.compareTo(oldPrice) != 0) {
                    content = "修改挂单商品(" + p1.getSdkProduct().getName()
                            + ")价格由" + oldPrice + "改为" + newPrice + "。";
                } else {
                    // When neither quantity nor price differs, the method returns before any log
                    // is written, so a no-op edit leaves no trace.
                    return;
                }
                productList = new ArrayList<>();
                productList.add(p1);
                break;
            case 3:
                // Same comma join as case 1, but the separator is only added before items that are
                // not last.
                StringBuilder sb3 = new StringBuilder();
                for (int i = 0; i < productList.size(); i++) {
                    sb3.append(productList.get(i).getSdkProduct().getName());
                    if (i < productList.size() - 1) {
                        sb3.append(",");
                    }
                }
                content = "追加菜品(" + sb3 + ")到挂单。";
                // Writes an OperateDtoRecord of type 2 with one HangOrderItemRecord per added
                // product, numbered from index 0.
                recordAddHangItems(hangRecord, productList);
                // 加菜、赠送及未知 tag 不写商品明细
                productList = null;
                break;
            case 4:
                // Logs the first product's name and its formatted current quantity. Gifts write no
                // OperateDtoRecord and no detail rows.
                Product p2 = productList.get(0);
                String giftText = "赠送挂单商品(" + p2.getSdkProduct().getName()
                        + " X " + NumberUtil2.formatDecimal(p2.getQty()) + ")";
                if (StringUtil2.isNotEmpty(reason)) {
                    content = giftText + "，原因：" + reason + "。";
                } else {
                    content = giftText + "。";
                }
                productList = null;
                break;
            default:
                // An unrecognised tag still produces a log entry, whose text is just the tag
                // value, for example "tag=7".
                content = "tag=" + tag;
                productList = null;
                break;
        }

        // A hostType of 0 gives the 主机 prefix; any other value gives 分机. The cashier prefix is
        // added later in front of this one.
        String prefix = AppConfig.hostType == 0 ? "主机" : "分机";
        JSONObject apiArgs = new JSONObject();
        String logContent = prefix + content;
        try {
            // keyContent carries either tableName or tableCardNo, never both. toLogMaps later
            // spreads whichever is present into the log map as its own key.
            if (tableName != null) {
                apiArgs.put("tableName", tableName);
                logContent = logContent + "桌号:" + tableName;
            } else {
                apiArgs.put("tableCardNo", markNo);
                logContent = logContent + "牌号:" + markNo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.printLong("keyContent...." + apiArgs.toString());
        // Everything is logged under category 3001. productList is null here for tags 3, 4 and
        // unknown tags, so those write no detail rows.
        logOperateWithDetails(logContent, "3001", null, apiArgs.toString(), productList);
    }

    /** 挂单商品变动（只影响一件商品时用） */
    public static void logHangReceiptChangeForProduct(int tag, HangReceipt hangRecord, Product product,
                                                      BigDecimal oldQty, BigDecimal newQty,
                                                      BigDecimal oldPrice, BigDecimal newPrice) {
        // Wraps the single product so cases 2 and 4, which read index 0, can use it. No reason is
        // passed.
        List<Product> list = new ArrayList<>(1);
        list.add(product);
        logHangReceiptChange(tag, hangRecord, list, oldQty, newQty, oldPrice, newPrice, null);
    }

    /** 删除挂单 */
    public static void logDeleteHangReceipt(HangReceipt hangRecord, String str) {
        // Tag 0 ignores the product list and amounts, so nulls are passed. str becomes the reason
        // text and the OperateDtoRecord remark.
        logHangReceiptChange(0, hangRecord, null, null, null, null, null, str);
    }

    /** 删除挂单（无原因） */
    public static void logDeleteHangReceiptSimple(HangReceipt hangRecord) {
        logHangReceiptChange(0, hangRecord, null, null, null, null, null, null);
    }

    /** 删除挂单中的指定商品 */
    public static void logRemoveHangItems(HangReceipt hangRecord, List<Product> list, String str) {
        // Tag 1 iterates the list to build names and hang item uids, so the list must be non-null.
        logHangReceiptChange(1, hangRecord, list, null, null, null, null, str);
    }

    /** 记录把当前收银列表商品加到挂单 */
    public static void logAddSellingItems(HangReceipt hangRecord) {
        // Passes the live selling list. Case 3 only reads it to build the text and the added-item
        // records, and does not keep it for detail rows.
        logHangReceiptChange(3, hangRecord, AppGlobals.sellingState.sellingData.resultPlus, null, null, null, null, null);
    }

    /** 把指定商品加到挂单 */
    public static void logAddHangItems(HangReceipt hangRecord, List<Product> list) {
        logHangReceiptChange(3, hangRecord, list, null, null, null, null, null);
    }

    /** 记录一条挂单信息日志（分类码 4001） */
    public static void logHangInfo(String message) {
        logOperate(message, "4001", null, null);
    }

    /** 开关打开时记录挂单信息日志 */
    public static void logHangInfoIfEnabled(String message) {
        // The flag is read on every call, so toggling AppConfig.hangInfoLogEnabled takes effect
        // immediately.
        if (AppConfig.hangInfoLogEnabled) {
            logHangInfo(message);
        }
    }

    /** 记录一条分类码 9001 的日志 */
    public static void logRemoveProductLog(String message) {
        logOperate(message, "9001", null, null);
    }

    /** 商品系统售价变动 */
    public static void logEditSellPrice(String barCode, String systemPrice, String memberPrice) {
        AppLog.printLong("editSellPriceLog: barCode = " + barCode + ", originalPrice = " + systemPrice
                + ", currentPrice = " + memberPrice);
        // The price strings are written exactly as given, followed by 元. Only the debug print
        // names the arguments systemPrice and memberPrice.
        logOperate("修改商品系统售价 商品：" + barCode + "  修改前" + systemPrice + "元   --> 修改后" + memberPrice + "元", "9004", null, null);
    }

    /** 商品进价变动 */
    public static void logEditBuyPrice(String barCode, String originalPrice, String currentPrice) {
        AppLog.printLong("editBuyPriceLog: barCode = " + barCode + ", originalPrice = " + originalPrice
                + ", currentPrice = " + currentPrice);
        logOperate("修改商品进价 商品：" + barCode + "  修改前" + originalPrice + "元   --> 修改后" + currentPrice + "元", "9005", null, null);
    }

    /** 商品库存变动 */
    public static void logEditStock(String barCode, String originalStock, String currentStock) {
        AppLog.printLong("editStockLog: barCode = " + barCode + ", originalStock = " + originalStock
                + ", currentStock = " + currentStock);
        // Unlike the price logs, stock values get no currency unit.
        logOperate("修改商品库存 商品：" + barCode + "  修改前" + originalStock + "   --> 修改后" + currentStock, "9006", null, null);
    }

    /** 新增商品 */
    public static void logAddProduct(String barCode, String name, String stock) {
        AppLog.printLong("addProductLog: barCode = " + barCode + ", name = " + name + ", stock = " + stock);
        logOperate("新增商品，条码：" + barCode + "，名称：" + name + "，初始库存为：" + stock, "9009", null, null);
    }

    /** 订单状态日志（分类码 3002） */
    public static void logTicketStatus(Ticket order, int newStatus) {
        // order and its SdkTicket must be non-null. A customer counts as present only with a
        // non-zero uid, otherwise the literal text null is written.
        SdkTicket sdkTicket = order.getSdkTicket();
        StringBuilder sb = new StringBuilder(64);
        sb.append("流水号[");
        sb.append(sdkTicket.getSn());
        sb.append("]会员[");
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        if (customer != null && customer.getUid() != 0) {
            sb.append(customer.getTel());
        } else {
            sb.append("null");
        }
        // Status 9 is worded as a send failure followed by deletion of the ticket; any other value
        // is written as a plain number.
        if (newStatus != 9) {
            sb.append("]单据状态：");
            sb.append(newStatus);
        } else {
            sb.append("]单据发送失败，删除该单据。");
        }
        logOperate(sb.toString(), "3002", null, null);
    }

    /**
     * Records a payment cancellation under 3002. localOrderNo wins when both identifiers are
     * given, and with both null only 取消支付 is logged.
     */
    public static void logCancelPayment(String localOrderNo, Long paymentId) {
        StringBuilder sb = new StringBuilder();
        sb.append("取消支付");
        if (localOrderNo != null) {
            sb.append("，localOrderNo是");
            sb.append(localOrderNo);
        } else if (paymentId != null) {
            sb.append("，paymentId是");
            sb.append(paymentId);
        }
        logOperate(sb.toString(), "3002", null, null);
    }

    /**
     * The amount is formatted through NumberUtil2 and preceded by the configured currency symbol.
     * tradeNo is concatenated as is.
     */
    public static void logForcePaymentComplete(long ticketUid, int payMode, BigDecimal actualAmount, String tradeNo) {
        logOperate("强制完成支付，ticketUid是" + ticketUid + "，payCode是" + payMode
                + "，金额" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(actualAmount) + "，交易号是" + tradeNo, "3002", null, null);
    }

    /** logOperate 无商品的入口 */
    public static void logOperate(String baseOperateContent, String operateType, Long guiderUid, String keyContent) {
        // Entry point for logs without product rows; the detail loop is skipped because the list
        // is null.
        logOperateWithDetails(baseOperateContent, operateType, guiderUid, keyContent, null);
    }

    /**
     * 记录一条操作日志，并为涉及的每件商品写一条明细日志。
     *
     * @param baseOperateContent 基础内容（当前收银员信息会自动前缀）
     * @param operateType        4 位分类码
     * @param guiderUid          顾问 uid（无则 null）
     * @param keyContent         JSON 形式的关键附加字段（如 tableName / tableCardNo）
     * @param productList        涉及商品列表（可 null）
     */
    public static void logOperateWithDetails(String baseOperateContent, String operateType, Long guiderUid,
                                             String keyContent, List<Product> productList) {
        // The cashier name prefix is added only when both cashierData and its logged-in cashier
        // exist. buildOperateLog performs the same check to set cashierUid.
        OperateLog operateLog = buildOperateLog(
                ((AppGlobals.cashierData == null) || (AppGlobals.cashierData.getLoginCashier() == null)
                        ? baseOperateContent
                        : "收银员[" + AppGlobals.cashierData.getLoginCashier().getName() + "]" + baseOperateContent),
                operateType, guiderUid, keyContent);
        // The operate log is inserted before its detail rows, which refer back to it through
        // clientOperateDetailLogUid.
        OperateLogDao.getInstance().insert(operateLog);

        // Each detail row gets its own uid from NumberUtil2.generateUid. A null or empty list
        // writes only the operate log.
        if (ListUtils.isNotEmpty(productList)) {
            for (Product product : productList) {
                ClientOperateDetailLog detailLog = new ClientOperateDetailLog();
                detailLog.setUid(NumberUtil2.generateUid());
                detailLog.setClientOperateLogUid(operateLog.getUid());
                // The customer uid comes from the member logged into the current sale, not from
                // the hang receipt. It stays unset when no member is logged in.
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    detailLog.setCustomerUid(AppGlobals.sellingState.sellingData.loginMember.getUid());
                }
                detailLog.setProductUid(product.getSdkProduct().getUid());
                detailLog.setQuantity(product.getQty());
                detailLog.setColor(product.getSdkProduct().getAttribute1());
                detailLog.setSize(product.getSdkProduct().getAttribute2());
                // The unit uid is set only when the product has a base unit.
                if (product.getSdkProduct().getBaseUnit() != null) {
                    detailLog.setUnitUid(product.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid());
                }
                // Tag names are joined with semicolons and the last one is removed, which is safe
                // because the list is non-empty. Tags "hot" and "large" become "hot;large".
                if (ListUtils.isNotEmpty(product.getTags())) {
                    StringBuilder sb = new StringBuilder();
                    for (SdkProductAttribute attr : product.getTags()) {
                        sb.append(attr.getAttributeName());
                        sb.append(";");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    detailLog.setFlavorName(sb.toString());
                    detailLog.setFlavorAmount(product.getTagsAmount());
                }
                detailLog.setTotalAmount(product.getAmount());
                // Guider names are joined the same way, with semicolons and no trailing separator.
                if (ListUtils.isNotEmpty(product.getSdkGuiders())) {
                    StringBuilder sb = new StringBuilder();
                    for (SdkGuider guider : product.getSdkGuiders()) {
                        sb.append(guider.getName());
                        sb.append(";");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    detailLog.setGuiderName(sb.toString());
                }
                ClientOperateDetailLogDao.getInstance().insert(detailLog);
            }
        }
    }

    /**
     * 把一批 OperateLog 转成"扁平 Map"列表，keyContent 中的字段也展开到 Map 中。
     * <p>deviceInfo 非空时 operateContent 会额外拼上设备信息。</p>
     */
    public static List toLogMaps(List<OperateLog> records) {
        // Null entries are skipped, so the result can be shorter than the input. The input list
        // itself must be non-null.
        List<Map<String, Object>> result = new ArrayList<>(records.size());
        for (OperateLog record : records) {
            if (record != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", record.getUid());
                map.put("operateType", record.getOperateType());
                map.put("operateDateTime", record.getOperateDateTime());
                // deviceInfo is fixed at class load, so every map gets the same prefix.
                map.put("operateContent", (deviceInfo == null
                        ? ""
                        : "设备信息[" + deviceInfo + "]") + record.getOperateContent());
                map.put("cashierUid", record.getCashierUid());
                map.put("guiderUid", record.getGuiderUid());
                map.put("clientOperateDetailLogs", record.getClientOperateDetailLogs());

                // Each key of the stored JSON becomes a map entry with a string value from
                // optString. Because these are put last, a JSON key named like a fixed field, such
                // as uid, replaces that entry.
                String keyContentStr = record.getKeyContent();
                if (keyContentStr != null && keyContentStr.length() > 0) {
                    try {
                        JSONObject keyContent = new JSONObject(keyContentStr);
                        Iterator<?> iterator = keyContent.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = keyContent.optString(key);
                            AppLog.printLong("keyContent....." + key + "...." + value);
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the error is only printed. The map keeps any entries
                        // added before the failure and is still returned.
                        e.printStackTrace();
                    }
                }
                result.add(map);
            }
        }
        return result;
    }

    /** 构建一条 OperateLog 数据对象（仅 new，不持久化） */
    public static OperateLog buildOperateLog(String baseOperateContent, String operateType, Long guiderUid,
                                             String keyContent) {
        OperateLog operateLog = new OperateLog();
        // 本地 uid：毫秒时间戳 × 1000000 再加随机数
        long uid = System.currentTimeMillis() * 1000000L + new Random().nextInt(999999);
        operateLog.setOperateDateTime(DateUtil.getDateTimeStr());
        operateLog.setOperateContent(baseOperateContent);
        operateLog.setOperateType(operateType);
        operateLog.setUid(uid);
        if ((AppGlobals.cashierData != null) && (AppGlobals.cashierData.getLoginCashier() != null)) {
            operateLog.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        } else {
            // With no logged-in cashier, cashierUid is 0 rather than null.
            operateLog.setCashierUid(0L);
        }
        operateLog.setGuiderUid(guiderUid);
        operateLog.setKeyContent(keyContent);
        return operateLog;
    }

    /**
     * 把同 sameId 的另一张挂单及本挂单写入 hangOrderRecord 表（尚无记录时）。
     */
    public static void saveHangReceiptRecords(HangReceipt hangedReceipt) {
        // Scans the global hang receipt list and stops at the first receipt with the same sameId.
        HangOrderDao hangOrderDao = HangOrderDao.getInstance();
        long oldSameId = hangedReceipt.getSameId();
        for (HangReceipt hangReceipt : AppGlobals.hangReceipts) {
            if (hangReceipt.getSameId() == oldSameId) {
                // If that first match is the given receipt itself, the loop breaks without storing
                // any other receipt.
                if (hangReceipt.getUid() != hangedReceipt.getUid()) {
                    // Existence is checked by counting hangOrderRecord rows with this uid, so a
                    // receipt already stored is not inserted again.
                    if (ValririoDatabase.countRows("hangOrderRecord", "uid=?",
                            new String[]{hangReceipt.getUid() + ""}) == 0L) {
                        hangOrderDao.insertReceipt(hangReceipt);
                    }
                }
                break;
            }
        }
        // The given receipt is stored last, again only when no row has its uid.
        if (ValririoDatabase.countRows("hangOrderRecord", "uid=?",
                new String[]{hangedReceipt.getUid() + ""}) == 0L) {
            hangOrderDao.insertReceipt(hangedReceipt);
        }
    }

    /** 挂单 tag=0 整单删除记录 */
    private static void recordHangReceiptCancel(HangReceipt hangedReceipt, String operateRemark) {
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setHangOrderUid(hangedReceipt.getUid());
        // Assumes a logged-in cashier; the cashier uid is read without the null checks used
        // elsewhere.
        operateDtoRecord.setUpdateCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
        // An empty or null remark is stored as "--".
        operateDtoRecord.setOperateRemark(StringUtil2.isNullOrEmpty(operateRemark) ? "--" : operateRemark);
        Set<Long> set = new HashSet<>(1);
        set.add(hangedReceipt.getUid());
        operateDtoRecord.setCancelItemUidSet(set);
        operateDtoRecord.setAddItems(new ArrayList<HangOrderItemRecord>(0));
        operateDtoRecord.setType(0);
        OperateDtoDao.getInstance().insert(operateDtoRecord);
    }

    /** 挂单 tag=3 加菜 */
    private static void recordAddHangItems(HangReceipt hangedReceipt, List<Product> addedProductList) {
        // Every item record shares this one timestamp, while the record's own update time is read
        // separately just after.
        String nowStr = DateUtil.getDateTimeStr();
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setHangOrderUid(hangedReceipt.getUid());
        operateDtoRecord.setUpdateCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
        ArrayList<HangOrderItemRecord> removeRecords = new ArrayList<>(addedProductList.size());
        for (int index = 0; index < addedProductList.size(); index++) {
            Product product = addedProductList.get(index);
            // The loop index is handed to HangOrderItemRecord together with the product, so items
            // are numbered 0, 1, 2 and so on in list order.
            HangOrderItemRecord hangOrderItemRecord = new HangOrderItemRecord(product, index, nowStr);
            hangOrderItemRecord.setHangOrderUid(hangedReceipt.getUid());
            hangOrderItemRecord.setUpdateDateTime(nowStr);
            removeRecords.add(hangOrderItemRecord);
        }
        operateDtoRecord.setAddItems(removeRecords);
        // Type 2 marks an addition. It is paired with the fixed remark 加菜 and an addItems list
        // instead of a cancel set.
        operateDtoRecord.setType(2);
        operateDtoRecord.setOperateRemark("加菜");
        OperateDtoDao.getInstance().insert(operateDtoRecord);
    }

    /** 挂单 tag=1 删菜 */
    private static void recordRemoveHangItems(HangReceipt hangedReceipt, List<Product> addedProductList, String operateRemark) {
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setHangOrderUid(hangedReceipt.getUid());
        operateDtoRecord.setUpdateCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getDateTimeStr());
        operateDtoRecord.setOperateRemark(StringUtil2.isNullOrEmpty(operateRemark) ? "--" : operateRemark);
        // The set collapses repeated hang item uids, so two products with the same uid leave one
        // entry.
        Set<Long> set = new HashSet<>(addedProductList.size());
        Iterator<Product> iterator = addedProductList.iterator();
        while (iterator.hasNext()) {
            set.add(iterator.next().getHangItemUid());
        }
        operateDtoRecord.setCancelItemUidSet(set);
        operateDtoRecord.setAddItems(new ArrayList<HangOrderItemRecord>(0));
        // Type 1 marks item removal. It keeps an empty addItems list, just as the whole-receipt
        // cancel of type 0 does.
        operateDtoRecord.setType(1);
        OperateDtoDao.getInstance().insert(operateDtoRecord);
    }

    /** 一次性清空收银列表时：把清空前的全部商品拼成一条日志 */
    public static void logClearSellingList() {
        // Must run before the selling list is cleared, since it logs whatever the list holds at
        // call time. An empty or null list logs nothing.
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            StringBuilder sb = new StringBuilder();
            sb.append("清空收银列表");
            // Each product becomes a bracketed name, quantity and subtotal entry followed by a
            // comma, and the final comma is kept.
            for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
                sb.append("[商品：" + product.getSdkProduct().getName() + ",数量："
                        + product.getQty() + ",小计：" + product.getAmount() + "],");
            }
            // The live selling list is passed, so one detail row is written per product in the
            // list.
            logOperateWithDetails(sb.toString(), "9001", null, null, AppGlobals.sellingState.sellingData.resultPlus);
        }
    }

    /** 从收银列表删除商品或减少其数量 */
    public static void logRemoveSellingItem(String barcode, BigDecimal resultQty,
                                            boolean decrementBar, Product product) {
        StringBuilder sb = new StringBuilder();
        String operateType;
        // decrementBar true means the item was removed (9001); false means its quantity was
        // reduced (9002).
        if (decrementBar) {
            sb.append("从收银列表中删除商品");
            operateType = "9001";
        } else {
            sb.append("减少收银列表中的商品数量");
            operateType = "9002";
        }
        sb.append("[商品：" + barcode + "，数量：" + NumberUtil2.formatDecimal(resultQty) + "]");
        // A detail row is written only when the product object is supplied.
        if (product != null) {
            List<Product> list = new ArrayList<>();
            list.add(product);
            logOperateWithDetails(sb.toString(), operateType, null, null, list);
        } else {
            logOperate(sb.toString(), operateType, null, null);
        }
    }

    /** 预订单日志（分类码 3101 新增 / 3102 作废） */
    public static void logReservationOrder(String operateType, String statementNo) {
        StringBuilder stringBuilder = new StringBuilder();
        // An unrecognised operateType adds no action word, but the entry is still logged under
        // that code.
        switch (operateType) {
            case "3101":
                stringBuilder.append("新增预订单，");
                break;
            case "3102":
                stringBuilder.append("作废预订单，");
                break;
            default:
                break;
        }
        // append returns the same builder, so both names refer to one buffer and the final
        // toString includes the number.
        StringBuilder stringBuilder2 = stringBuilder.append("单号为");
        if (statementNo == null) {
            statementNo = "NULL";
        }
        stringBuilder2.append(statementNo);
        logOperate(stringBuilder.toString(), operateType, null, null);
    }

    /** 赠送商品日志（分类码 1005） */
    public static void logGiftProduct(String productName, String barcode, String price, String remark) {
        // Logged under 1005. The barcode argument fills the 桌号 field of the text, and a null
        // remark is written as null.
        logOperate("赠送商品：" + productName + "  售价：" + price + "元,  原因：" + remark
                + "  ,桌号：" + barcode, "1005", null, null);
    }
}
