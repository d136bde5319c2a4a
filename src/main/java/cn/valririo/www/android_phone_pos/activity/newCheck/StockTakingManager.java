/*
 * Holds the state of one stock-taking session in static fields and answers questions about it: the
 * current plan and participant, cached category, brand and tag lists, and product counts keyed by
 * UID. A plan is installed with setCurrentPlan or createPlan. The loaders then fill the caches
 * from the DAOs: loadCategoryOptions, loadRootCategories, loadAreaRule, loadBrands, loadTagCounts
 * and buildCategoryTree. The scope checks, statistics and UID collectors read those caches, so
 * they assume a plan is set and the matching loader has already run. clear and resetState tear the
 * session down, but each resets a different subset of the fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.StockTakingPlanKt;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CategoryDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductSellAdjustTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductBrandDao;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductTagDao;
import cn.valririo.www.db.SimpleTicketStockTakingTable;
import cn.valririo.www.db.StockTakingBatchTable;
import cn.valririo.www.db.TicketItemSimpleInfoForStockTakingDao;
import cn.valririo.www.db.area.ProductAreaRuleDao;
import cn.valririo.www.db.area.ProductAreaStockDao;
import cn.valririo.www.f.stocktaking.StockTakingTemplateTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductTag;
import com.niuedu.ListTree;
import com.niuedu.TreeNode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StockTakingManager {
    /**
     * 当前盘点方案
     */
    public static SyncStockTakingPlan currentPlan;
    /**
     * 当前盘点参与人
     */
    public static SyncStockTakingPlanParticipant currentParticipant;
    /**
     * 已计数的各分类商品数量<br/>
     * <p>
     * 包括最后一级以上的分类UID
     */
    public static Map<Long, Long> categoryProductCounts = new HashMap<>(16);
    /**
     * 分类树中各分类的商品数量<br/>
     */
    public static Map<Long, Long> categoryStockCounts = new HashMap<>(16);
    /**
     * 品牌中各品牌的商品数量
     */
    public static Map<Long, Long> brandProductCounts = new HashMap<>(16);
    /**
     * 标签中各标签的商品数量
     */
    public static Map<Long, Long> tagProductCounts = new HashMap<>(16);
    /**
     * 品牌范围
     */
    public static List<SdkProductBrand> selectedBrands;
    /**
     * 品牌缓存
     */
    public static List<SdkProductBrand> productBrands;
    /**
     * 标签缓存
     */
    public static List<SdkProductTag> productTags;
    /**
     * 选中的标签
     */
    public static List<SdkProductTag> selectedTags;
    /**
     * 当前盘点分类
     */
    public static List<SdkCategoryOption> categoryOptions;
    /**
     * 当前选中的根分类
     */
    public static List<SdkCategoryOption> rootCategoryOptions;
    /**
     * 已加载的分类
     */
    public static Map<Long, List<SdkCategoryOption>> childCategoryOptions;
    private static CategoryDao categoryHelper;
    public static SyncProductAreaRule productAreaRule;
    public static SyncStockTakingTemplate stockTakingTemplate;
    /**
     * Holds the ProductDao singleton; loadStockCounts and buildCategoryTree read direct
     * per-category product counts through it.
     */
    private static ProductDao categoryDao;
    /**
     * 已经开始盘点的标志
     */
    public static boolean stockTakingStarted = false;
    public static boolean planStateFlag = false;
    /**
     * Type of the plan being created or joined on the plan screens.
     */
    public static int planType;

    static {
        // Initialised here so that clear() and the map lookups work before loadCategoryOptions has
        // ever run.
        childCategoryOptions = new HashMap<>(8);
        categoryDao = ProductDao.getInstance();
        categoryHelper = CategoryDao.getInstance();
    }


    /**
     * Resets the plan, participant and category selections and the started flag. The brand, tag,
     * stock-count and template caches are left untouched.
     */
    public static void clear() {
        currentPlan = null;
        currentParticipant = null;
        rootCategoryOptions = null;
        categoryProductCounts.clear();
        categoryOptions = null;
        childCategoryOptions.clear();
        stockTakingStarted = false;
    }

    /**
     * Empties the local ticket and batch tables used for stock-taking sales history.
     */
    public static void clearHistorySaleData() {
        AppLog.printLong("clearHistorySaleData");
        SimpleTicketStockTakingTable.INSTANCE.clear();
        TicketItemSimpleInfoForStockTakingDao.INSTANCE.clear();
        StockTakingBatchTable.INSTANCE.clear();
    }

    /**
     * Empties the locally recorded product checks and the sell-adjustment table.
     */
    public static void clearCheckData() {
        AppLog.printLong("clearCheckData");
        ProductCheckDao.getInstance().clear();
        ProductSellAdjustTable.INSTANCE.clear();
    }

    /**
     * Requires currentPlan and rootCategoryOptions to be set. The product's category UID comes
     * from its SdkCategory when present, otherwise from its categoryUid field. It matches a root
     * UID directly or, unless the plan type is -9999, any UID from getChildCategoryUids of that
     * root.
     */
    public static boolean isProductInCategoryScope(Product sp) {
        // Plan type 1 puts every product in scope without any lookup.
        if (currentPlan.getPlanType() == 1) {
            return true;
        }
        boolean result = false;
        long ctgUid = 0;
        if (sp.getSdkProduct().getSdkCategory() != null) {
            ctgUid = sp.getSdkProduct().getSdkCategory().getUid();
        } else {
            ctgUid = sp.getSdkProduct().getCategoryUid();
        }
        for (SdkCategoryOption ctgOpt : rootCategoryOptions) {
            long rootUid = ctgOpt.getSdkCategory().getUid();
            if (rootUid == ctgUid) {
                result = true;
                break;
            } else if (currentPlan.getPlanType() != -9999) {
                List<Long> subCtgUids = ProductDao.getInstance().getChildCategoryUids(rootUid);
                if (ListUtils.isNotEmpty(subCtgUids)) {
                    for (Long ctgUid2 : subCtgUids) {
                        if (ctgUid2.longValue() == ctgUid) {
                            result = true;
                            break;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only plan type -9998 filters by brand; every other type returns true. It counts
     * productcommonattribute rows whose brandUid is in the selected brand UIDs.
     */
    public static boolean isProductInBrandScope(Product sp) {
        boolean result = false;
        if (currentPlan.getPlanType() == -9998) {
            StringBuilder condBuffer = new StringBuilder(256);
            condBuffer.append('(');
            for (SdkProductBrand productBrand : selectedBrands) {
                condBuffer.append(productBrand.getUid());
                condBuffer.append(',');
            }
            // Drops the trailing comma only when at least one brand was appended; brands 5 and 7
            // give "(5,7)".
            if (condBuffer.length() > 1) {
                condBuffer.deleteCharAt(condBuffer.length() - 1);
            }
            condBuffer.append(')');
            result = ValririoDatabase.countRows("productcommonattribute", "productUid = ? AND brandUid IN " + condBuffer,
                    new String[]{sp.getSdkProduct().getUid() + ""}) > 0;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only plan type -9997 filters by area; it needs productAreaRule from loadAreaRule. It checks
     * that a ProductAreaStock row links the product to that rule's UID.
     */
    public static boolean isProductInAreaScope(Product sp) {
        boolean result = false;
        if (currentPlan.getPlanType() == -9997) {
            result = ValririoDatabase.countRows("ProductAreaStock", "productUid = ? AND areaUid = ?",
                    new String[]{sp.getSdkProduct().getUid() + "", productAreaRule.getUid() + ""}) > 0;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Dispatches on plan type: -9998 uses brand scope, -9997 uses area scope, and all other types
     * use category scope.
     */
    public static boolean isProductInScope(Product sp) {
        if (currentPlan.getPlanType() == -9998) {
            return isProductInBrandScope(sp);
        } else if (currentPlan.getPlanType() == -9997) {
            return isProductInAreaScope(sp);
        } else {
            return isProductInCategoryScope(sp);
        }
    }

    /**
     * Rebuilds categoryOptions, childCategoryOptions and categoryProductCounts from the selling
     * state. Mode 1 also prepends a synthetic "all" option with UID -999; mode 0 and any other
     * value add nothing.
     */
    public static void loadCategoryOptions(int mode) {
        AppGlobals.sellingState.reloadCategory();
        boolean excludeImageCategories = false;
        categoryOptions = AppGlobals.sellingState.buildCategoryOptions(excludeImageCategories, false, false);
        // A fresh map is assigned, so the children cached earlier by buildCategoryTree are dropped
        // and only AppGlobals.categoryOptionsByUid is copied in.
        childCategoryOptions = new HashMap<>(8);
        if (AppGlobals.categoryOptionsByUid != null) {
            childCategoryOptions.putAll(AppGlobals.categoryOptionsByUid);
        }
        switch (mode) {
            case 0:
                break;
            case 1:
                SdkCategory all = new SdkCategory(-999L);
                all.setName(UiHelper.getString(R.string.all_category));
                SdkCategoryOption allOption = new SdkCategoryOption();
                allOption.setCategoryUid(-999L);
                allOption.setSdkCategory(all);
                // If the first option has UID -998 it is replaced by the "all" option rather than
                // pushed down, so the list keeps a single leading entry.
                if (categoryOptions.size() > 0 && categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    categoryOptions.set(0, allOption);
                } else {
                    categoryOptions.add(0, allOption);
                }
                break;
        }
        ProductDao productDao = ProductDao.getInstance();
        // The map is replaced rather than cleared, so any reference to the previous map keeps its
        // old counts.
        categoryProductCounts = new HashMap<>(16);
        for (SdkCategoryOption co : categoryOptions) {
            long categoryUid = co.getSdkCategory().getUid();
            if (categoryUid == 0) {
                // 公共分类要特殊处理
                continue;
            }
            long cnt = productDao.countCategoryProductsDefault(categoryUid);
            AppLog.printLong("ctgUid = " + categoryUid + ", cnt = " + cnt);
            List<SdkCategoryOption> subCategoryOptions = childCategoryOptions.get(categoryUid);
            if (ListUtils.isNotEmpty(subCategoryOptions)) {
                // Each child's total is computed once: its own count plus the counts of every UID
                // from getChildCategoryUids. For example, 3 + 4 + 2 gives 9. The null check skips
                // children already counted for an earlier parent.
                for (SdkCategoryOption sco : subCategoryOptions) {
                    Long subCtgUid = sco.getCategoryUid();
                    Long sCnt = categoryProductCounts.get(subCtgUid);
                    if (sCnt == null) {
                        sCnt = ProductDao.getInstance().countCategoryProductsDefault(subCtgUid.longValue());
                        List<Long> subCtgUids = ProductDao.getInstance().getChildCategoryUids(subCtgUid);
                        if (ListUtils.isNotEmpty(subCtgUids)) {
                            for (long ctgUid2 : subCtgUids) {
                                sCnt += ProductDao.getInstance().countCategoryProductsDefault(ctgUid2);
                            }
                        }
                        categoryProductCounts.put(subCtgUid, sCnt);
                    }
                }
            }
            // Written after the children, so if this top-level UID was also stored as a child its
            // cumulative value is overwritten by the direct count.
            categoryProductCounts.put(categoryUid, cnt);
        }
        // The common category (UID 0) is counted once here instead of in the loop. Its count is
        // also added to the "all" entry, so 40 + 5 gives 45.
        long commCnt = productDao.countCategoryProductsDefault(0L);
        categoryProductCounts.put(0L, commCnt);
        Long allCnt = categoryProductCounts.get(-999L);
        if (allCnt != null) {
            categoryProductCounts.put(-999L, allCnt + commCnt);
        }
    }

    /**
     * The where/args pair is passed straight to the brand query. Counts are rebuilt for every
     * returned brand except UID 0.
     */
    public static void loadBrands(String where, String[] args) {
        brandProductCounts.clear();
        productBrands = ProductBrandDao.getInstance().queryBrands(where, args);
        ProductDao.getInstance();
        for (SdkProductBrand spb : productBrands) {
            long brandUid = spb.getUid();
            if (brandUid == 0) {
                continue;
            }
            brandProductCounts.put(brandUid, ProductBrandDao.getInstance().countProductsByBrandUid(brandUid));
        }
    }

    public static void loadDefaultBrands() {
        loadBrands(null, null);
    }

    /**
     * 为标签列表加载商品数目资料
     */
    public static void loadTagCounts() {
        tagProductCounts.clear();
        // Reloads every tag and, for each one, counts enabled products mapped to it. The
        // productTagUid condition means only products with a mapping row are counted.
        productTags = ProductTagDao.getInstance().query(null, null);
        for (SdkProductTag spt : productTags) {
            long tagUid = spt.getUid();
            long tagCount = ValririoDatabase.countRows("product LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                    "product.enable=1 AND producttagmapping.productTagUid=" + tagUid, null);
            tagProductCounts.put(tagUid, tagCount);
        }
    }

    /**
     * Only plan type 2 fills the counts; other types return a fresh StockTakingCounts as
     * constructed. It needs categoryOptions to be non-null because the list is copied.
     */
    public static StockTakingCounts buildPlanStatistics(SyncStockTakingPlan plan) {
        StockTakingCounts counts = new StockTakingCounts();
        if (plan.getPlanType() == 2) {
            List<SyncStockTakingPlan> canCountPlans = plan.getChildrenPlans();
            List<SdkCategoryOption> thouCounts = new ArrayList<>(categoryOptions);
            int pendingCount = 0;
            int uploadedCount = 0;
            if (ListUtils.isNotEmpty(canCountPlans)) {
                // Child plans of type 4 are skipped. The scopes of status 1 children add to
                // pendingCount, and those of status 20 add to uploadedCount.
                for (SyncStockTakingPlan can : canCountPlans) {
                    if (can.getPlanType() == 4) {
                        continue;
                    }
                    List<SyncStockTakingPlanScope> scopes = can.getScopes();
                    if (can.getStatus() == 1) {
                        pendingCount += scopes.size();
                    } else if (can.getStatus() == 20) {
                        uploadedCount += scopes.size();
                    }
                    if (thouCounts.size() > 0) {
                        for (SyncStockTakingPlanScope ss : scopes) {
                            // Walks backwards so removing by index does not skip entries. Options
                            // with a null categoryUid are removed as well as those matching a
                            // scope's entity key.
                            for (int idx = thouCounts.size() - 1; idx >= 0; --idx) {
                                if (thouCounts.get(idx).getCategoryUid() == null
                                        || thouCounts.get(idx).getCategoryUid().longValue() == ss.getEntityKey()) {
                                    thouCounts.remove(idx);
                                }
                            }
                        }
                    }
                }
            }
            int uncountedCount = thouCounts.size();
            counts.uploadedCount = uploadedCount;
            counts.pendingCount = pendingCount;
            // totalCount holds the options left after removal. For example, 10 options with 3
            // scoped categories leave 7.
            counts.totalCount = uncountedCount;
        }
        return counts;
    }

    /**
     * Returns the first type-4 child of a type-1 or type-2 plan, or null when there is none or the
     * plan has any other type.
     */
    public static SyncStockTakingPlan findCountingPlan(SyncStockTakingPlan plan) {
        if (plan.getPlanType() == 1 || plan.getPlanType() == 2) {
            List<SyncStockTakingPlan> subPlans = plan.getChildrenPlans();
            if (ListUtils.isNotEmpty(subPlans)) {
                for (SyncStockTakingPlan ctPlan : subPlans) {
                    if (ctPlan.getPlanType() == 4) {
                        return ctPlan;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no roots are selected. Otherwise the list holds each root UID and, when
     * subcategories are requested, each cached child from childCategoryOptions followed by all its
     * descendant UIDs.
     */
    public static List<Long> collectCategoryUids(boolean isIncludeSubCtg) {
        List<Long> result = null;
        if (ListUtils.isNotEmpty(rootCategoryOptions)) {
            result = new LinkedList<>();
            for (int idx = 0; idx < rootCategoryOptions.size(); idx++) {
                Long rootUid = rootCategoryOptions.get(idx).getCategoryUid();
                result.add(rootCategoryOptions.get(idx).getSdkCategory().getUid());
                if (isIncludeSubCtg) {
                    List<SdkCategoryOption> subCategories = childCategoryOptions.get(rootUid);
                    if (ListUtils.isNotEmpty(subCategories)) {
                        for (SdkCategoryOption sub : subCategories) {
                            long ctgUid = sub.getSdkCategory().getUid();
                            List<Long> allChildren = ProductDao.getInstance().getChildCategoryUids(ctgUid);
                            result.add(ctgUid);
                            result.addAll(allChildren);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unboxes collectCategoryUids into a primitive array in the same order. It returns null when
     * that list is null or empty.
     */
    public static long[] collectCategoryUidArray(boolean isIncludeSubCtg) {
        long[] allUids = null;
        List<Long> allList = collectCategoryUids(isIncludeSubCtg);
        if (ListUtils.isEmpty(allList)) {
            return allUids;
        }
        allUids = new long[allList.size()];
        for (int idx = 0; idx < allList.size(); ++idx) {
            allUids[idx] = allList.get(idx).longValue();
        }
        return allUids;
    }

    /**
     * 取当前方案的范围UID数组
     *
     * @return 实体UID数组
     */
    public static long[] getScopeKeys() {
        long[] keys = new long[currentPlan.getScopes().size()];
        for (int idx = 0; idx < currentPlan.getScopes().size(); idx++) {
            keys[idx] = currentPlan.getScopes().get(idx).getEntityKey();
        }
        return keys;
    }

    /**
     * Returns {counted, products} for a category plus its direct cached children, one level only.
     * With stockCounts {10:2, 11:3} and 11 a child of 10, counted is 5. Missing entries count as
     * 0, and child stock counts are added only when positive.
     */
    public static Long[] countProductsForCategory(HashMap<Long, Integer> stockCounts, long ctgUid) {
        HashMap<Long, Integer> scopeCounts = stockCounts;
        Integer count = scopeCounts.get(ctgUid);
        if (count == null) {
            count = 0;
        }
        // 算正式商品
        Long productCount = categoryProductCounts.get(ctgUid);
        if (productCount == null) {
            productCount = 0L;
        }
        List<SdkCategoryOption> subOptions = childCategoryOptions.get(ctgUid);
        if (ListUtils.isNotEmpty(subOptions)) {
            for (SdkCategoryOption subCategory : subOptions) {
                Long subCount = categoryProductCounts.get(subCategory.getCategoryUid());
                if (subCount != null) {
                    productCount += subCount;
                }
                Integer subCountUnLevel = scopeCounts.get(subCategory.getCategoryUid());
                if (subCountUnLevel != null && subCountUnLevel > 0) {
                    if (count == null) {
                        count = subCountUnLevel;
                    } else {
                        count += subCountUnLevel;
                    }
                }
            }
        }
        return new Long[]{count.longValue(), productCount};
    }

    public static void setPlanType(int type) {
        planType = type;
    }

    /**
     * Returns 0 when no participant is set.
     */
    public static final long getParticipantUid() {
        return currentParticipant != null ? currentParticipant.getUid() : 0L;
    }

    /**
     * Picks the participant whose participantUid equals the logged-in cashier. If none matches,
     * currentParticipant keeps whatever it held before.
     */
    public static void setCurrentPlan(SyncStockTakingPlan selected) {
        currentPlan = selected;
        if (ListUtils.isNotEmpty(selected.getParticipants())) {
            for (SyncStockTakingPlanParticipant plp : selected.getParticipants()) {
                if (plp.getParticipantUid() == AppGlobals.getLoginCashierUid()) {
                    currentParticipant = plp;
                    break;
                }
            }
        }
    }

    /**
     * 加载各分类的商品数量
     *
     * @param level      分类层级
     * @param categories 需要加载的分类
     */
    public static void loadStockCounts(final int level, List<SdkCategoryOption> categories) {
        for (SdkCategoryOption ctgOpt : categories) {
            Long ctgUid = ctgOpt.getCategoryUid();
            long stkCount = categoryDao.countCategoryProductsDefault(ctgUid.longValue());
            categoryStockCounts.put(ctgUid, stkCount);
        }
    }

    /**
     * 构造分类树
     *
     * @param level           分类层级
     * @param ctgOptions      需要加载的分类
     * @param knitter         分类树
     * @param parentDirectory 父节点
     */
    public static void buildCategoryTree(final int level, List<SdkCategoryOption> ctgOptions
            , ListTree<SdkCategoryOption> knitter
            , TreeNode<SdkCategoryOption> parentDirectory) {
        // The depth passed down is capped at 4, and children are queried only while it is below 4.
        // Starting at level 0 therefore adds at most four levels of nodes, and the deepest level
        // shows no expand icon.
        final int minLevel = Math.min(4, level + 1);
        for (SdkCategoryOption ctgOpt : ctgOptions) {
            Long ctgUid = ctgOpt.getCategoryUid();
            categoryStockCounts.put(ctgUid, categoryDao.countCategoryProductsDefault(ctgUid.longValue()));
            TreeNode<SdkCategoryOption> subDirectory = knitter.addNode(parentDirectory, ctgOpt, R.layout.adapter_tree_ctg);
            if (minLevel < 4) {
                List<SdkCategoryOption> subCategories = CategoryDao.getInstance().queryChildOptions(ctgOpt.getCategoryUid().longValue(), false, false);
                if (subCategories.size() <= 0) {
                    subDirectory.setShowExpandIcon(false);
                } else {
                    // Caches the children so countProductsForCategory and collectCategoryUids can
                    // find them later.
                    childCategoryOptions.put(ctgOpt.getCategoryUid(), subCategories);
                    subDirectory.setShowExpandIcon(true);
                    buildCategoryTree(minLevel, subCategories, knitter, subDirectory);
                }
            } else {
                subDirectory.setShowExpandIcon(false);
            }
        }
    }

    /**
     * Root and current option lists point to the same list built from the plan, and their direct
     * counts are loaded into categoryStockCounts.
     */
    public static final void loadRootCategories(SyncStockTakingPlan plan) {
        rootCategoryOptions = StockTakingPlanKt.getCategoryOptions(plan);
        categoryOptions = rootCategoryOptions;
        loadStockCounts(0, categoryOptions);
    }

    public static final void loadAreaRule(SyncStockTakingPlan plan) {
        // Uses the first scope's entity key as the area rule UID, so the plan must have at least
        // one scope. The categories stocked in that area become both the root and current options.
        long ruleUid = plan.getScopes().get(0).getEntityKey();
        productAreaRule = ProductAreaRuleDao.INSTANCE.findByUid(ruleUid);
        List<SdkCategoryOption> options = ProductAreaStockDao.INSTANCE.findCategoriesInArea(ruleUid);
        categoryOptions = options;
        rootCategoryOptions = options;
    }

    public static final void loadTemplate(SyncStockTakingPlan plan) {
        // The template is looked up by the plan's own UID.
        stockTakingTemplate = StockTakingTemplateTable.INSTANCE.findByUid(plan.getUid());
    }


    /**
     * Sorts productBrands in place by name using Chinese collation; descending order swaps the
     * compared arguments.
     */
    public static void sortBrands(final boolean ascOrder) {
        Collections.sort(productBrands, (b1, b2) -> compareBrands(ascOrder, b1, b2));
    }

    private static int compareBrands(boolean ascOrder, SdkProductBrand b1, SdkProductBrand b2) {
        Collator c = Collator.getInstance(Locale.CHINESE);
        if (ascOrder) {
            return c.compare(b1.getName(), b2.getName());
        } else {
            return c.compare(b2.getName(), b1.getName());
        }
    }

    /**
     * Clears the committed stock-taking data, the saved local plan, the plan, the participant and
     * both local data sets. The category caches and stockTakingStarted are not reset here.
     */
    public static void resetState() {
        StockTakingCommitHelper.clearStockTakingData();
        AppSettings.saveLocalStockTakingPlan(null);
        StockTakingManager.currentPlan = null;
        StockTakingManager.currentParticipant = null;
        StockTakingManager.clearHistorySaleData();
        StockTakingManager.clearCheckData();
    }

    /**
     * Builds a status-1 plan whose create, update, start and end times are all the same instant.
     * Its only participant is the logged-in cashier with type 1 and status 1.
     */
    public static SyncStockTakingPlan createPlan(long uid, String planName, int planType, List<SyncStockTakingPlanScope> scopes) {
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setPlanName(planName);
        plan.setUid(uid);
        plan.setPlanType(planType);
        plan.setCreateCashierUid(AppGlobals.getLoginCashierUid());
        Date now = DateUtil.getDateTime();
        plan.setCreateTime(now);
        plan.setLastUpdateTime(now);
        plan.setStartTime(now);
        plan.setEndTime(now);
        plan.setStatus(1);
        plan.setScopes(scopes);

        SyncStockTakingPlanParticipant participant = new SyncStockTakingPlanParticipant();
        participant.setStockTakingPlanUid(uid);
        participant.setParticipantType(1);
        participant.setParticipantUid(AppGlobals.getLoginCashierUid());
        participant.setStatus(1);
        participant.setJoinTime(now);
        participant.setUid(planType);

        ArrayList<SyncStockTakingPlanParticipant> participants = new ArrayList<>(1);
        participants.add(participant);
        plan.setParticipants(participants);

        // Type 3 takes its parent from currentPlan, which must already be set.
        if (planType == 3) {
            plan.setParentPlanUid(StockTakingManager.currentPlan.getUid());
        }

        // Plans of any type other than 1, 2 or 3 become the current plan and are saved locally
        // straight away.
        if (planType != 1 && planType != 2 && planType != 3) {
            StockTakingManager.currentPlan = plan;
            StockTakingManager.currentParticipant = participant;
            AppSettings.saveLocalStockTakingPlan(plan);
        }

        return plan;
    }

    /**
     * 取未盘点分类
     */
    public static List<SdkCategoryOption> getUncountedCategories() {
        AppGlobals.sellingState.reloadCategory();
        boolean exclueImageCtg = false;
        List<SdkCategoryOption> rootCategories = AppGlobals.sellingState.buildCategoryOptions(exclueImageCtg, false, false);
        // 子或下级分类如果有一个不为空，就不是空
        List<SdkCategoryOption> removals = new ArrayList<>(10);
        for (SdkCategoryOption c : rootCategories) {
            Long categoryUid = c.getCategoryUid();
            Long count = StockTakingManager.categoryProductCounts.get(categoryUid);
            if (count == null || count == 0L) {
                // 查看子分类
                List<SdkCategoryOption> subCategories = StockTakingManager.childCategoryOptions.get(categoryUid);
                if (subCategories == null) {
                    removals.add(c);
                    continue;
                }
                boolean hasValue2 = false;
                for (SdkCategoryOption o : subCategories) {
                    Long subCnt = StockTakingManager.categoryProductCounts.get(o.getCategoryUid());
                    if (subCnt != null && subCnt > 0) {
                        hasValue2 = true;
                        break;
                    }
                }
                if (!hasValue2) {
                    removals.add(c);
                }
            }
        }
        rootCategories.removeAll(removals);
        return rootCategories;
    }


}
