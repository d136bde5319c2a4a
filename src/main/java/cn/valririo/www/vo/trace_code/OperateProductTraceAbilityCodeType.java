/*
 * Names three operations, ALLOCATE, IN and OUT; reordering them changes each ordinal().
 */
package cn.valririo.www.vo.trace_code;

public enum OperateProductTraceAbilityCodeType {
    ALLOCATE, IN, OUT;
}
