/*
 * Works out promotional prices for products from the promotion rules in effect. selectSdkProducts
 * merges every discount's product, category and tag choices into a PromotionSelection and turns it
 * into one paged product query. matchProducts then wraps each product with quantity one and lets
 * the discounts claim products in group order, so the first discount that reaches a product sets
 * its price. matchProduct chains both steps for a single product uid, using the rules in effect
 * for the signed-in user now. The shared instance keeps no state between calls.
 */
package cn.valririo.www.checkout.util;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductDiscountSelector;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductTagMappingDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionProductMatcher {

    /**
     * Single shared instance; all work happens in method locals.
     */
    private static PromotionProductMatcher INSTANCE = new PromotionProductMatcher();

    private PromotionProductMatcher() {
    }

    public static PromotionProductMatcher getInstance() {
        return INSTANCE;
    }

    // 按当前生效的促销规则匹配单个商品的促销价
    public Product matchProduct(long productUid) {
        // Rules are picked for the signed-in user at the current time; the two false flags are
        // passed as shown.
        Integer userId = AppGlobals.sdkUser.getUserId();
        Date date = new Date();
        List<PromotionProductDiscountGroup> effectDiscountRules = PromotionProductDiscountSelector.getInstance()
                .getEffectDiscountRules(userId, date, false, false);
        // Start 0, limit 1 and the product uid make the selection hold only that uid, so at most
        // one product is queried and matched; an empty result gives null.
        List<Product> products = matchProducts(selectSdkProducts(effectDiscountRules, 0, 1, productUid), effectDiscountRules);
        return products.size() > 0 ? products.get(0) : null;
    }

    /**
     * Each candidate product is wrapped with quantity one and indexed by uid in a map of
     * still-unpriced products. Discounts are tried group by group in list order, and each discount
     * removes the products it prices from the map, so later discounts skip them. Both loops stop
     * once the map is empty. The returned list keeps the query order and also holds products no
     * discount reached, left as the Product constructor built them.
     */
    public List<Product> matchProducts(List<SdkProduct> sdkProducts, List<PromotionProductDiscountGroup> promotionProductDiscountGroups) {
        List<Product> promotionSelectProducts = new ArrayList<>();
        Map<Long, Product> unselectProductMap = new HashMap<>();
        for (SdkProduct sdkProduct : sdkProducts) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            promotionSelectProducts.add(product);
            unselectProductMap.put(sdkProduct.getUid(), product);
        }

        // Tags for all candidates are loaded in one DAO call before the loop, so rule matching
        // does not query once per product.
        Map<Long, List<Long>> productTagMap = buildProductTagMap(unselectProductMap);
        for (PromotionProductDiscountGroup promotionProductDiscountGroup : promotionProductDiscountGroups) {
            for (PromotionProductDiscount promotionProductDiscount : promotionProductDiscountGroup.getPromotionProductDiscounts()) {
                applyDiscountToMap(promotionProductDiscount, unselectProductMap, productTagMap);
                if (unselectProductMap.isEmpty()) {
                    break;
                }
            }
            if (unselectProductMap.isEmpty()) {
                break;
            }
        }

        return promotionSelectProducts;
    }

    /**
     * Groups the tag mappings by product uid. A product with no mapping gets no entry, which
     * hasTagIn treats as having no tags.
     */
    private Map<Long, List<Long>> buildProductTagMap(Map<Long, Product> unselectProductMap) {
        Map<Long, List<Long>> productTagMap = new HashMap<>();
        List<SdkProductTagMapping> mappings = ProductTagMappingDao.getInstance().findMappingsByProductUids(new ArrayList<Long>(unselectProductMap.keySet()));
        for (SdkProductTagMapping mapping : mappings) {
            long productUid = mapping.getProductUid();
            long tagUid = mapping.getProductTagUid();
            List<Long> tagUids = productTagMap.get(productUid);
            if (tagUids == null) {
                tagUids = new ArrayList<>();
                productTagMap.put(productUid, tagUids);
            }
            tagUids.add(tagUid);
        }

        return productTagMap;
    }

    /**
     * There are three cases. A discount bound to a positive product uid prices only that product,
     * if it is still unpriced. A discount whose rule uid is zero prices every remaining product.
     * Any other rule goes through the include and exclude checks.
     */
    private void applyDiscountToMap(PromotionProductDiscount promotionProductDiscount, Map<Long, Product> unSelectProductMap, Map<Long, List<Long>> productTagMap) {
        long productUid = promotionProductDiscount.getProductUid();
        PromotionProductSelectionRule promotionProductSelectionRule = promotionProductDiscount.getPromotionProductSelectionRule();
        if (productUid > 0) {
            // remove returns null when the product was not a candidate or was already priced, and
            // applyDiscount then does nothing.
            Product product = unSelectProductMap.remove(productUid);
            applyDiscount(promotionProductDiscount, product);
        } else {
            if (promotionProductSelectionRule.getUid() == 0) {
                // Iterates over a copy of the keys because entries are removed inside the loop.
                for (Long cacheProductUid : new ArrayList<>(unSelectProductMap.keySet())) {
                    Product cacheProduct = unSelectProductMap.remove(cacheProductUid);
                    applyDiscount(promotionProductDiscount, cacheProduct);
                }
            } else {
                applyRuleDiscount(promotionProductDiscount, unSelectProductMap, productTagMap, promotionProductSelectionRule);
            }
        }
    }

    /**
     * A null or 1 discount type scales the sell price; any other type sets the discount's fixed
     * price. Example: sell price 20 and discount 85 give 1700 divided by PERCENT_BASE, kept to six
     * decimals with half-up rounding.
     */
    private void applyDiscount(PromotionProductDiscount promotionProductDiscount, Product product) {
        if (product == null) {
            return;
        }

        Integer type = promotionProductDiscount.getDiscountType();
        if (type == null || type == 1) {
            BigDecimal amount = product.getSdkProduct().getSellPrice().multiply(promotionProductDiscount.getDiscount()).divide(NumberUtil2.PERCENT_BASE, 6, BigDecimal.ROUND_HALF_UP);
            product.setAmount(amount);
        } else {
            product.setAmount(promotionProductDiscount.getDiscountPrice());
        }
    }

    /**
     * Exclusions by product uid, category or tag are checked before inclusions. A product that is
     * both included and excluded is therefore skipped and stays open to later discounts. A product
     * that passes is priced and removed if the rule includes all, or if its uid, its category or
     * any of its tags is in the include lists.
     */
    private void applyRuleDiscount(PromotionProductDiscount promotionProductDiscount, Map<Long, Product> unSelectProductMap, Map<Long, List<Long>> productTagMap, PromotionProductSelectionRule promotionProductSelectionRule) {
        boolean includeAll = promotionProductSelectionRule.isIncludeAll();
        List<Long> includeProductUids = promotionProductSelectionRule.getIncludeProductUids();
        List<Long> exceptProductUids = promotionProductSelectionRule.getExceptProductUids();
        List<Long> includeCategoryUids = promotionProductSelectionRule.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = promotionProductSelectionRule.getExceptCategoryUids();
        List<Long> includeTagUids = promotionProductSelectionRule.getIncludeTagUids();
        List<Long> exceptTagUids = promotionProductSelectionRule.getExceptTagUids();
        Set<Long> productUididKeySet = unSelectProductMap.keySet();

        // The keys are copied because matched products are removed from the map during the loop.
        List<Long> productUids = new ArrayList<>(productUididKeySet);
        for (Long productUid : productUids) {
            Product selectingProduct = unSelectProductMap.get(productUid);
            SdkProduct selectingSdkProduct = selectingProduct.getSdkProduct();
            long productUidLong = selectingSdkProduct.getUid();
            long categoryUid = selectingSdkProduct.getCategoryUid();

            if (exceptProductUids.contains(productUidLong)) {
                continue;
            }

            if (exceptCategoryUids.contains(categoryUid)) {
                continue;
            }

            if (hasTagIn(productUidLong, exceptTagUids, productTagMap)) {
                continue;
            }

            if (includeAll) {
                applyDiscount(promotionProductDiscount, selectingProduct);
                unSelectProductMap.remove(productUid);
            } else {
                if (includeProductUids.contains(productUidLong)) {
                    applyDiscount(promotionProductDiscount, selectingProduct);
                    unSelectProductMap.remove(productUid);
                } else if (includeCategoryUids.contains(categoryUid)) {
                    applyDiscount(promotionProductDiscount, selectingProduct);
                    unSelectProductMap.remove(productUid);
                } else if (hasTagIn(productUidLong, includeTagUids, productTagMap)) {
                    applyDiscount(promotionProductDiscount, selectingProduct);
                    unSelectProductMap.remove(productUid);
                }
            }
        }
    }

    /**
     * Serves both the include and the exclude tag lists; it returns true as soon as any of the
     * product's tags appears in the given list.
     */
    private boolean hasTagIn(long productUid, List<Long> includeTagUids, Map<Long, List<Long>> productTagMap) {
        List<Long> productTagUids = productTagMap.get(productUid);
        if (productTagUids == null || productTagUids.isEmpty()) {
            return false;
        }

        for (Long productTagUid : productTagUids) {
            if (includeTagUids.contains(productTagUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When any discount includes all products, the DAO is called with empty uid and category
     * lists. Otherwise tag uids are expanded to product uids, and the DAO is asked for products
     * matching either the uids or the categories, paged by startIndex and limit. When nothing was
     * collected the DAO is not called and an empty list is returned.
     */
    public List<SdkProduct> selectSdkProducts(List<PromotionProductDiscountGroup> promotionProductDiscountGroups, int startIndex, int limit, long filterProductUid) {
        List<SdkProduct> sdkProducts = null;

        PromotionSelection promotionSelection = collectSelection(promotionProductDiscountGroups, filterProductUid);
        if (promotionSelection.isIncludeAll()) {
            sdkProducts = ProductDao.getInstance().queryByCategoryOrUids(startIndex, limit, new ArrayList<>(), new ArrayList<>());
        } else {
            List<Long> productUids = promotionSelection.getProductUids();
            List<Long> categoryUids = promotionSelection.getCategoryUids();

            List<Long> tagUids = promotionSelection.getTagUids();
            List<Long> tagProductUids = ProductTagMappingDao.getInstance().findProductUidsByTagUids(tagUids);
            // Adds to the selection's own list, which is a new object on each call. Duplicates
            // between direct and tag-derived uids are not removed here.
            productUids.addAll(tagProductUids);

            if (productUids.isEmpty() && categoryUids.isEmpty()) {
                sdkProducts = new ArrayList<>();
            } else {
                sdkProducts = ProductDao.getInstance().queryByCategoryOrUids(startIndex, limit, productUids, categoryUids);
            }
        }

        return sdkProducts;
    }

    /**
     * A positive filter uid bypasses the rules and selects only that product; matchProducts still
     * decides whether any rule prices it. Otherwise every discount's selection is merged, stopping
     * at the first that includes all products, since nothing more could widen the query.
     */
    private PromotionSelection collectSelection(List<PromotionProductDiscountGroup> promotionProductDiscountGroups, long filterProductUid) {
        PromotionSelection promotionSelection = new PromotionSelection();
        if (filterProductUid > 0) {
            List<Long> productUids = promotionSelection.getProductUids();
            productUids.add(filterProductUid);
            return promotionSelection;
        } else {
            for (PromotionProductDiscountGroup promotionProductDiscountGroup : promotionProductDiscountGroups) {
                for (PromotionProductDiscount promotionProductDiscount : promotionProductDiscountGroup.getPromotionProductDiscounts()) {
                    collectDiscount(promotionProductDiscount, promotionSelection);
                    if (promotionSelection.isIncludeAll()) {
                        break;
                    }
                }
                if (promotionSelection.isIncludeAll()) {
                    break;
                }
            }

            return promotionSelection;
        }
    }

    /**
     * A product-bound discount adds its uid once, an include-all rule sets the flag, and any other
     * rule merges its include lists.
     */
    private void collectDiscount(PromotionProductDiscount promotionProductDiscount, PromotionSelection promotionSelection) {
        long productUid = promotionProductDiscount.getProductUid();
        PromotionProductSelectionRule promotionProductSelectionRule = promotionProductDiscount.getPromotionProductSelectionRule();
        if (productUid > 0) {
            List<Long> productUids = promotionSelection.getProductUids();
            if (!productUids.contains(productUid)) {
                productUids.add(productUid);
            }
        } else if (promotionProductSelectionRule.isIncludeAll()) {
            promotionSelection.setIncludeAll(true);
        } else {
            collectRule(promotionProductSelectionRule, promotionSelection);
        }
    }

    /**
     * The query only ever widens. Each include list drops the entries the same rule excludes in
     * that dimension. A product pulled in by one dimension but excluded by another, such as an
     * included category holding an excluded product, is filtered out later by applyRuleDiscount.
     */
    private void collectRule(PromotionProductSelectionRule promotionProductSelectionRule, PromotionSelection promotionSelection) {
        collectIncludeAll(promotionProductSelectionRule, promotionSelection);
        collectProducts(promotionProductSelectionRule, promotionSelection);
        collectCategories(promotionProductSelectionRule, promotionSelection);
        collectTags(promotionProductSelectionRule, promotionSelection);
    }

    private void collectIncludeAll(PromotionProductSelectionRule promotionProductSelectionRule, PromotionSelection promotionSelection) {
        boolean includeAll = promotionProductSelectionRule.isIncludeAll();
        if (includeAll) {
            promotionSelection.setIncludeAll(true);
        }
    }

    /**
     * Skips a tag the same rule excludes and adds each remaining tag once.
     */
    private void collectTags(PromotionProductSelectionRule promotionProductSelectionRule, PromotionSelection promotionSelection) {
        List<Long> includeTagUids = promotionProductSelectionRule.getIncludeTagUids();
        List<Long> exceptTagUids = promotionProductSelectionRule.getExceptTagUids();
        List<Long> selectTagUids = promotionSelection.getTagUids();
        for (Long tagUid : includeTagUids) {
            if (exceptTagUids.contains(tagUid)) {
                continue;
            }
            if (!selectTagUids.contains(tagUid)) {
                selectTagUids.add(tagUid);
            }
        }
    }

    /**
     * Skips a category the same rule excludes and adds each remaining category once.
     */
    private void collectCategories(PromotionProductSelectionRule promotionProductSelectionRule, PromotionSelection promotionSelection) {
        List<Long> includeCategoryUids = promotionProductSelectionRule.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = promotionProductSelectionRule.getExceptCategoryUids();
        List<Long> selectCategoryUids = promotionSelection.getCategoryUids();
        for (Long categoryUid : includeCategoryUids) {
            if (exceptCategoryUids.contains(categoryUid)) {
                continue;
            }
            if (!selectCategoryUids.contains(categoryUid)) {
                selectCategoryUids.add(categoryUid);
            }
        }
    }

    /**
     * Skips a product the same rule excludes and adds each remaining product once.
     */
    private void collectProducts(PromotionProductSelectionRule promotionProductSelectionRule, PromotionSelection promotionSelection) {
        List<Long> includeProductUids = promotionProductSelectionRule.getIncludeProductUids();
        List<Long> exceptProductUids = promotionProductSelectionRule.getExceptProductUids();
        List<Long> selectProductUids = promotionSelection.getProductUids();
        for (Long productUid : includeProductUids) {
            if (exceptProductUids.contains(productUid)) {
                continue;
            }
            if (!selectProductUids.contains(productUid)) {
                selectProductUids.add(productUid);
            }
        }
    }
}
