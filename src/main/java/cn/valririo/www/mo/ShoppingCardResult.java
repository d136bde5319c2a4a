/*
 * Holds a BigDecimal cost amount and a list of ShoppingCardCost entries as a serializable bean
 * with plain getters and setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ShoppingCardCost;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ShoppingCardResult implements Serializable {
    private BigDecimal shoppingCardCostAmount;
    private List<ShoppingCardCost> shoppingCardCosts;

    public ShoppingCardResult() {
    }

    /**
     * Sets only the amount; the cost list stays null, and nothing here keeps the amount equal to
     * the total of the list.
     */
    public ShoppingCardResult(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
    }

    public BigDecimal getShoppingCardCostAmount() {
        return shoppingCardCostAmount;
    }

    public void setShoppingCardCostAmount(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
    }

    public List<ShoppingCardCost> getShoppingCardCosts() {
        return shoppingCardCosts;
    }

    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }
}
