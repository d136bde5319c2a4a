/*
 * The base of a chain of product sale steps; each step stops the sale, diverts the product to
 * addProduct, or forwards it to its next handler.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.mo.Product;

/**
 * 销售责任链处理器
 */
public abstract class SaleChainHandler {
    /**
     * The subclasses' handle methods call this without a null check, so every step that forwards
     * must have a next handler set first.
     */
    protected SaleChainHandler nextHandler;

    public void setNextHandler(SaleChainHandler next) {
        nextHandler = next;
    }

    // 添加到销售列表
    public abstract void addProduct(Product product);

    // 处理过程
    public abstract void handle(Product product);
}
