package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/**
 * One allocation result of a sorting order item (配货结果); kept as the server sends it.
 */
public class AllocationItem implements Serializable {
}
