/*
 * Models an invoice request as nested public-field objects. The outer object holds one Request,
 * which carries header strings and three operation blocks, BookeInvNumber, UploadeInvoiceB2C and
 * UploadCanceleInvoiceB2C, each null unless assigned. UploadeInvoiceB2C nests OrderItems, which
 * holds the ProductItem list. Field names are spelled as the keys they stand for, so a serializer
 * that maps by field name writes them exactly as they appear here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TaiwanInvoiceUpload implements Serializable {
    /**
     * Public and mutable with no getters or setters; callers assign the nested objects directly.
     */
    public Request Request;

    public static class BookeInvNumber implements Serializable {
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String booklet;
    }

    public static class OrderItems implements Serializable {
        public List<ProductItem> ProductItem;
    }

    public static class ProductItem implements Serializable {
        /**
         * Quantities, amounts and prices are strings, not numbers, so callers format them before
         * assigning and nothing here checks them.
         */
        public String quantity;
        public String amount;
        public String sequencenumber;
        public String productcode;
        public String description;
        public String remark;
        public String unitprice;
        public String unit;
    }

    /**
     * The three operation blocks sit side by side; the caller decides which ones are filled.
     */
    public static class Request implements Serializable {
        public String rid;
        public String rseq;
        public String pid;
        public String pname;
        public String time;
        public String opr;
        public String operid;
        public BookeInvNumber BookeInvNumber;
        public UploadeInvoiceB2C UploadeInvoiceB2C;
        public UploadCanceleInvoiceB2C UploadCanceleInvoiceB2C;
    }

    public static class UploadCanceleInvoiceB2C implements Serializable {
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String track;
        public String einvno;
        public String einvdatetime;
        public String einvcanceldatetime;
        public String einvcancelreason;
    }

    public static class UploadeInvoiceB2C implements Serializable {
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String track;
        public String einvno;
        public String einvdatetime;
        public String orderid;
        public String orderdatetime;
        public String buyervatid;
        public String einvtype;
        public String donatemark;
        public String printmark;
        public String randomnumber;
        public String freetaxsalesamount;
        public String zerotaxsalesamount;
        public String taxtype;
        public String customsclearancemarkenum;
        public String taxrate;
        public String totalamount;
        public String taxamount;
        public String saleamount;
        /**
         * The item count is a separate string, not derived from the ProductItem list, so nothing
         * here keeps it in step with the list size.
         */
        public String itemCount;
        public OrderItems OrderItems;
    }
}
