/*
 * Models the reply to an invoice request: one Reply with a result and message plus two optional
 * result blocks, one for number booking and one for B2C upload, where the booking result lists
 * EInvNumber entries under BookingDetails.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TaiwanReplyResult implements Serializable {
    public Reply Reply;

    public static class BookeInvNumberResult implements Serializable {
        public String resultcode;
        public String resultmsg;
        public String einvtype;
        public String period;
        public String invoicecount;
        public BookingDetails BookingDetails;
    }

    public static class BookingDetails implements Serializable {
        /**
         * The field name starts lowercase, unlike the other nested fields, so a name-based mapper
         * expects the key eInvNumber.
         */
        public List<EInvNumber> eInvNumber;
    }

    public static class EInvNumber implements Serializable {
        public String businessid;
        public String branchno;
        public String posno;
        public String period;
        public String booklet;
        /**
         * sequence is the only int in these types; every other value, including invoicecount, is a
         * string.
         */
        public int sequence;
        public String invoicenumber;
        public String randomnumber;
        public String encryptdata;
    }

    public static class UploadeInvoiceB2CResult implements Serializable {
        public String resultcode;
        public String resultmsg;
    }

    public static class Reply implements Serializable {
        public String result;
        public String message;
        public BookeInvNumberResult BookeInvNumberResult;
        public UploadeInvoiceB2CResult UploadeInvoiceB2CResult;
    }
}
