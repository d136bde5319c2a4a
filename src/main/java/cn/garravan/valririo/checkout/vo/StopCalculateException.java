/*
 * Declares an unchecked exception with no message, cause or fields.
 */
package cn.garravan.valririo.checkout.vo;

public class StopCalculateException extends RuntimeException {
}
