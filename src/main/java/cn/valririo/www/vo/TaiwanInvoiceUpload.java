package cn.valririo.www.vo;

import java.io.Serializable;

public class TaiwanInvoiceUpload implements Serializable {
    public Request Request;

    public static class BookeInvNumber implements Serializable {
    }

    public static class OrderItems implements Serializable {
    }

    public static class ProductItem implements Serializable {
    }

    public static class Request implements Serializable {
    }

    public static class UploadCanceleInvoiceB2C implements Serializable {
    }

    public static class UploadeInvoiceB2C implements Serializable {
    }
}
