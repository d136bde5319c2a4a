/*
 * Builds the electronic-invoice requests a POS sale needs (booking invoice numbers, uploading a
 * B2C invoice, cancelling one) and sends them through InvoiceHttpClient. Each request starts from
 * buildBaseRequest, which fills the shared header from InvoiceSettings, the current time and the
 * logged-in cashier, then gets one operation object attached before Gson serializes it to JSON.
 * Replies are unwrapped in an anonymous callback that turns a rejected result into onFailure with
 * the server's message. These methods read global state in AppGlobals, so a cashier must be logged
 * in and, for uploads, the current sale must already hold an invoice number result.
 */
package cn.valririo.www.invoice;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.TaiwanInvoiceUpload;
import cn.valririo.www.vo.TaiwanReplyResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InvoiceService {

    /**
     * 未启用返回false
     */
    public static boolean isInvoiceEnabled() {
        // Both the feature switch and the upload setting must be on; either one being off disables
        // invoicing.
        return ClickGuard.isTwInvoiceEnabled() && AppSettings.isUploadTaiwanInvoice();
    }

    /**
     * 生成基础请求体
     */
    private static TaiwanInvoiceUpload.Request buildBaseRequest() {
        TaiwanInvoiceUpload.Request request = new TaiwanInvoiceUpload.Request();
        request.rid = InvoiceSettings.getInvoiceRid();
        request.pname = InvoiceSettings.getInvoicePName();
        request.pid = InvoiceSettings.getInvoicePid();
        // rseq is derived from the current time to the second, so two requests built within the
        // same second carry the same rseq.
        request.rseq = DateUtil.getCompactDateTimeSeconds();
        request.time = DateUtil.getIsoDateTime();
        // getLoginCashier() is dereferenced directly, so building any request needs a cashier to
        // be logged in.
        request.opr = AppGlobals.cashierData.getLoginCashier().getName();
        request.operid = AppGlobals.cashierData.getLoginCashier().getJobNumber();
        return request;
    }

    /**
     * 获取电子发票字轨文件
     */
    public static void requestBookInvNumber(final InvoiceHttpClient.ResultCallback callback) {
        String rid = InvoiceSettings.getInvoiceRid();
        String pname = InvoiceSettings.getInvoicePName();
        String businessid = InvoiceSettings.getInvoiceBusinessId();
        String branchno = InvoiceSettings.getInvoiceBranchNo();
        String posno = InvoiceSettings.getInvoicePosNo();
        String pid = InvoiceSettings.getInvoicePid();

        // The six settings are checked in this order and only the first empty one is reported;
        // nothing is sent until all of them are filled.
        if (TextUtils.isEmpty(rid)) {
            callback.onFailure(new Exception("請先填寫RID"));
            return;
        }

        if (TextUtils.isEmpty(pname)) {
            callback.onFailure(new Exception("請先填寫產品名稱"));
            return;
        }

        if (TextUtils.isEmpty(businessid)) {
            callback.onFailure(new Exception("請先填寫統一編號"));
            return;
        }

        if (TextUtils.isEmpty(branchno)) {
            callback.onFailure(new Exception("請先填寫門市店碼"));
            return;
        }

        if (TextUtils.isEmpty(posno)) {
            callback.onFailure(new Exception("請先填寫POS機碼"));
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            callback.onFailure(new Exception("請先填寫POS機序號"));
            return;
        }


        TaiwanInvoiceUpload.Request request = buildBaseRequest();

        TaiwanInvoiceUpload.BookeInvNumber bookeInvNumber = new TaiwanInvoiceUpload.BookeInvNumber();
        bookeInvNumber.businessid = businessid;
        bookeInvNumber.branchno = branchno;
        bookeInvNumber.posno = posno;
        // The period comes from getInvoicePeriod, so booking targets the two-month period
        // containing today.
        bookeInvNumber.period = getInvoicePeriod();
        bookeInvNumber.booklet = "1";

        request.BookeInvNumber = bookeInvNumber;

        TaiwanInvoiceUpload taiwanInvoiceUpload = new TaiwanInvoiceUpload();
        taiwanInvoiceUpload.Request = request;

        InvoiceHttpClient client = new InvoiceHttpClient();
        String json = JsonUtil.getGson().toJson(taiwanInvoiceUpload);
        AppLog.printLong("xxx--->json=" + json);
        client.send("/BookeInvNumber", json, new InvoiceHttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TaiwanReplyResult result = (TaiwanReplyResult) data;
                // The reply's result is compared case-insensitively with "S"; on success the
                // caller receives BookeInvNumberResult, otherwise onFailure carries the server's
                // message.
                if (result.Reply.result.equalsIgnoreCase("S")) {
                    callback.onSuccess(result.Reply.BookeInvNumberResult);
                } else {
                    callback.onFailure(new Exception(result.Reply.message));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /**
     * 上传B2C格式电子发票
     *
     * @param twBuyerId 买家统一编號
     * @param period    期數 格式为 10910
     * @param twEinv    發票號碼
     * @param time      订单日期时间
     * @param rpNumber  随机码
     */
    public static void uploadInvoiceB2C(String twBuyerId, String period, String twEinv, String time, String rpNumber, List<Product> products, final InvoiceHttpClient.ResultCallback callback) {
        TaiwanInvoiceUpload.UploadeInvoiceB2C uploadeInvoiceB2C = new TaiwanInvoiceUpload.UploadeInvoiceB2C();
        uploadeInvoiceB2C.businessid = InvoiceSettings.getInvoiceBusinessId();
        uploadeInvoiceB2C.branchno = InvoiceSettings.getInvoiceBranchNo();
        uploadeInvoiceB2C.posno = InvoiceSettings.getInvoicePosNo();
        uploadeInvoiceB2C.period = period;
        // twEinv must have at least two characters: the first two become the track and the rest
        // the number, so "AB12345678" splits into "AB" and "12345678".
        uploadeInvoiceB2C.track = twEinv.substring(0, 2);
        uploadeInvoiceB2C.einvno = twEinv.substring(2);
        uploadeInvoiceB2C.einvdatetime = time;
        // The invoice number doubles as the order id, and the same time value fills both the
        // invoice and the order datetime.
        uploadeInvoiceB2C.orderid = twEinv;
        uploadeInvoiceB2C.orderdatetime = time;
        uploadeInvoiceB2C.buyervatid = twBuyerId;
        // einvtype comes from the invoice number result held by the current sale, so that result
        // must be present before uploading.
        uploadeInvoiceB2C.einvtype = AppGlobals.sellingState.sellingData.invoiceNumberResult.einvtype;
        uploadeInvoiceB2C.donatemark = "0";
        uploadeInvoiceB2C.printmark = "Y";
        uploadeInvoiceB2C.randomnumber = rpNumber;
        uploadeInvoiceB2C.freetaxsalesamount = "0";
        uploadeInvoiceB2C.zerotaxsalesamount = "0";
        uploadeInvoiceB2C.taxtype = "1";
        uploadeInvoiceB2C.customsclearancemarkenum = "1";
        uploadeInvoiceB2C.taxrate = AppGlobals.userOption.getTaxFeeRate().toPlainString();
        // stripTrailingZeros plus toPlainString renders 150.00 as "150" and avoids scientific
        // notation such as "1.5E+2".
        uploadeInvoiceB2C.totalamount = AppGlobals.sellingState.sellingData.amount.stripTrailingZeros().toPlainString();

        // Without a buyer business id the invoice carries no separate tax: taxamount is "0" and
        // saleamount equals the total.
        if (TextUtils.isEmpty(twBuyerId)) {
            uploadeInvoiceB2C.taxamount = "0";
            uploadeInvoiceB2C.saleamount = uploadeInvoiceB2C.totalamount;
        } else {
            // 只有买家输入了统一编号才计算税额
            // 计算税额 公式为 总额 ÷ (1+5%) × 5%
            BigDecimal amount = AppGlobals.sellingState.sellingData.amount;
            // Tax is the 5% share already included in the gross total: for 105, 105 ÷ 1.05 = 100
            // and 100 × 0.05 = 5, so taxamount is "5" and saleamount is "100". The quotient keeps
            // nine decimals and the tax is then rounded half-up to a whole number.
            BigDecimal newAmount = amount.divide(new BigDecimal(1.05), 9, BigDecimal.ROUND_HALF_UP);
            BigDecimal taxAmount = newAmount.multiply(new BigDecimal(0.05)).setScale(0, BigDecimal.ROUND_HALF_UP);

            uploadeInvoiceB2C.taxamount = taxAmount.stripTrailingZeros().toPlainString();
            uploadeInvoiceB2C.saleamount = AppGlobals.sellingState.sellingData.amount.subtract(taxAmount).stripTrailingZeros().toPlainString();
        }

        // itemCount matches the ProductItem list built below, which gets exactly one entry per
        // product.
        uploadeInvoiceB2C.itemCount = String.valueOf(products.size());

        TaiwanInvoiceUpload.OrderItems OrderItems = new TaiwanInvoiceUpload.OrderItems();
        List<TaiwanInvoiceUpload.ProductItem> ProductItem = new ArrayList<>();

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            TaiwanInvoiceUpload.ProductItem item = new TaiwanInvoiceUpload.ProductItem();
            item.quantity = product.getQty().toPlainString();
            item.amount = product.getAmount().toPlainString();
            // Sequence numbers are zero-based positions in the products list, so the first item is
            // "0".
            item.sequencenumber = String.valueOf(i);
            item.productcode = String.valueOf(sdkProduct.getUid());
            item.description = sdkProduct.getName();
            item.remark = product.getRemarks();
            item.unitprice = sdkProduct.getSellPrice().stripTrailingZeros().toPlainString();
            item.unit = sdkProduct.getBaseUnitName();

            ProductItem.add(item);
        }

        OrderItems.ProductItem = ProductItem;
        uploadeInvoiceB2C.OrderItems = OrderItems;

        TaiwanInvoiceUpload taiwanInvoiceUpload = new TaiwanInvoiceUpload();
        TaiwanInvoiceUpload.Request request = buildBaseRequest();
        request.UploadeInvoiceB2C = uploadeInvoiceB2C;
        taiwanInvoiceUpload.Request = request;

        final String json = JsonUtil.getGson().toJson(taiwanInvoiceUpload);
        InvoiceHttpClient client = new InvoiceHttpClient();
        AppLog.printLong("xxx--->json=" + json);
        client.send("/UploadeInvoiceB2C", json, new InvoiceHttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TaiwanReplyResult result = (TaiwanReplyResult) data;
                // An upload succeeds only when the envelope result is "S" and the operation's
                // resultcode is "000"; an "S" reply with any other code fails with resultmsg.
                if (result.Reply.result.equalsIgnoreCase("S")) {
                    if ("000".equals(result.Reply.UploadeInvoiceB2CResult.resultcode)) {
                        callback.onSuccess(result.Reply.message);
                    } else {
                        callback.onFailure(new Exception(result.Reply.UploadeInvoiceB2CResult.resultmsg));
                    }
                } else {
                    callback.onFailure(new Exception(result.Reply.message));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });

    }

    /**
     * 获取發票期數 格式为民國年 + 双月份
     *
     * @return 如 10910
     */
    public static String getInvoicePeriod() {
        // 期数为民國年 + 双月份，如 10810 代表民國108年9、10月
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuilder sb = new StringBuilder();
        // Subtracting 1911 converts the Gregorian year to the Minguo year, so 2020 becomes 109.
        sb.append(year - 1911);
        // Odd months are raised to the following even month, so each period is named by the even
        // month that closes it: September 2020 becomes "10910", and January and February both give
        // "02".
        if (month % 2 != 0) {
            month = month + 1;
        }
        // Single-digit months are zero-padded, so the period is five characters whenever the
        // Minguo year has three digits.
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * 作废指定订单发票
     */
    public static void cancelInvoice(Ticket ticket, final InvoiceHttpClient.ResultCallback callback) {
        TicketExt ticketExt = ticket.getTicketExt();
        // Without the ticket extension the method returns without calling either callback method,
        // so the caller receives no notification.
        if (ticketExt == null) {
            return;
        }
        TaiwanInvoiceUpload.UploadCanceleInvoiceB2C uploadCanceleInvoiceB2C = new TaiwanInvoiceUpload.UploadCanceleInvoiceB2C();
        uploadCanceleInvoiceB2C.businessid = InvoiceSettings.getInvoiceBusinessId();
        uploadCanceleInvoiceB2C.branchno = InvoiceSettings.getInvoiceBranchNo();
        uploadCanceleInvoiceB2C.posno = InvoiceSettings.getInvoicePosNo();
        // Period, invoice number and original datetime come from the ticket's extension rather
        // than being recomputed; the number is split into track and number with the same
        // two-character rule as uploads.
        uploadCanceleInvoiceB2C.period = ticketExt.getTwInvoicePeriod();
        String twEinv = ticketExt.getTwInvoiceNo();
        uploadCanceleInvoiceB2C.track = twEinv.substring(0, 2);
        uploadCanceleInvoiceB2C.einvno = twEinv.substring(2);
        uploadCanceleInvoiceB2C.einvdatetime = ticketExt.getTwInvoiceDatetime();
        // Only the cancel time is taken from the current clock.
        uploadCanceleInvoiceB2C.einvcanceldatetime = DateUtil.getIsoDateTime();
        uploadCanceleInvoiceB2C.einvcancelreason = "商家作廢";

        TaiwanInvoiceUpload taiwanInvoiceUpload = new TaiwanInvoiceUpload();
        TaiwanInvoiceUpload.Request request = buildBaseRequest();
        request.UploadCanceleInvoiceB2C = uploadCanceleInvoiceB2C;
        taiwanInvoiceUpload.Request = request;

        final String json = JsonUtil.getGson().toJson(taiwanInvoiceUpload);
        InvoiceHttpClient client = new InvoiceHttpClient();
        AppLog.printLong("xxx--->json=" + json);
        client.send("/UploadCanceleInvoiceB2C", json, new InvoiceHttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TaiwanReplyResult result = (TaiwanReplyResult) data;
                // Unlike the other operations, the whole Reply is passed on without checking its
                // result, so the caller must inspect it to tell a rejected cancellation from an
                // accepted one.
                callback.onSuccess(result.Reply);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }
}
