package cn.valririo.www.service.logging;

/**
 * Error texts the hang host answers with.
 */
public class ServiceConstants {
    /** The table already holds an order of another device. */
    public static final String REPEAT_ERROR_MSG = "repeat";
    /** The order's customer differs from the table's. */
    public static final String CUSTOMER_CONFLICT = "customerConflict";
    /** HangEvent result of a request the host carried out. */
    public static final int RESULT_OK = 112233;
}
