/*
 * Holds one pay method string in a public mutable field.
 */
package cn.valririo.www.api;

public class PayMethodInfo {
    public String paymethod;

}
