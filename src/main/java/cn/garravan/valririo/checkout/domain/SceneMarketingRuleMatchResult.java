/*
 * Result of matching scene rules against a basket: a list of items, each pairing one matched rule
 * with the basket items it covers.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

public class SceneMarketingRuleMatchResult {
    private List<SceneMarketingRuleMatchResultItem> items = new ArrayList<>();

    public List<SceneMarketingRuleMatchResultItem> getItems() {
        return items;
    }

    public void setItems(List<SceneMarketingRuleMatchResultItem> items) {
        this.items = items;
    }

    /**
     * The outer items list starts empty, but basketItems here stays null until setBasketItems is
     * called, so readers of a fresh item must check for null.
     */
    public static class SceneMarketingRuleMatchResultItem {
        private SceneMarketingRule sceneMarketingRule;
        private List<BasketItem> basketItems;

        public SceneMarketingRule getSceneMarketingRule() {
            return sceneMarketingRule;
        }

        public void setSceneMarketingRule(SceneMarketingRule sceneMarketingRule) {
            this.sceneMarketingRule = sceneMarketingRule;
        }

        public List<BasketItem> getBasketItems() {
            return basketItems;
        }

        public void setBasketItems(List<BasketItem> basketItems) {
            this.basketItems = basketItems;
        }
    }
}
