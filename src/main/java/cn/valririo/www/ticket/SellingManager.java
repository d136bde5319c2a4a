/*
 * Keeps the state of the sale being rung up and the operations on it: adding, replacing, merging
 * and removing lines, discount recalculation, stock checks, category bars, recommendations,
 * printing and reversal. Edits change sellingData.allProducts and then call
 * delayRecalculateDiscount, whose AsyncTask runs computeDiscounts and buildSellingList off the UI
 * thread, maps the engine's basket items back to Product lines grouped as GroupProduct entries,
 * and posts a CaculateEvent. Several edit methods also set productsChanged and discountDirty and
 * call separateReturnItems before merging, and the return-mode split relies on that order.
 * sellMode picks the paths: 1, 2, 6 and 13 are the retail modes that use the discount engine.
 * Static fields, and helpers that go through AppGlobals.sellingState, are shared beyond one
 * instance, and clearSellingListFully resets a sale for the next one.
 */
package cn.valririo.www.ticket;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CaseProductItemForRetailTable;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.CategoryDao;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.InvoiceUserSettingDao;
import cn.valririo.www.db.NoBarcodeProductTable;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductTagDao;
import cn.valririo.www.db.ProductTagMappingDao;
import cn.valririo.www.db.PromotionComboCategoryDao;
import cn.valririo.www.db.PromotionComboGroupDao;
import cn.valririo.www.db.RecommendationCriteriaTable;
import cn.valririo.www.db.RecommendationProductTable;
import cn.valririo.www.db.RecommendationRuleTable;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.hardware.led.LedDisplayHelper;
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo;
import cn.valririo.www.hardware.printer2.ReceiptPrinter;
import cn.valririo.www.hardware.receipt.GroupPurchasePrintJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hostclient.convert.StockOccupationQuery;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.tag.ProductTagCategory;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.service.logging.CashierSyncService;
import cn.valririo.www.service.logging.ClientDisplay;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.SaleReversalHelper;
import cn.valririo.www.checkout.util.ItemMergeKt;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRecommenDationCriteria;
import cn.valririo.www.vo.SdkRecommenDationProduct;
import cn.valririo.www.vo.SdkRecommenDationRule;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketItemPackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

//single instance
public class SellingManager implements Serializable {

    private static final long serialVersionUID = 8478252279650498993L;

    /**
     * Current sell mode. Modes 1, 2, 6 and 13 count as retail in isRetailSellMode, and only in
     * them does computeDiscounts run the discount engine and buildSellingList produce lines. Mode
     * 2 together with the split-negative flag turns on the return-line split in
     * separateReturnItems.
     */
    public int sellMode = 1;
    /**
     * Read by updateFunProduct: while set, and while the cashier holds the checked permission, an
     * entry whose counted quantity equals its stock is dropped from funProducts instead of being
     * stored.
     */
    public boolean funProductMode = false;
    public static int defaultSellStep = 1;
    public boolean sellingLocked = false;
    // A pass-product sale may go on without a member when this is set; skipping is then recorded.
    public boolean passProductCustomerOptional = false;
    public boolean passProductCustomerSkipped = false;

    public void setPassProductCustomerSkipped(boolean skipped) {
        this.passProductCustomerSkipped = skipped;
    }
    public static RepertoryUser repertoryUser;
    /**
     * Static lists like this one, reversedProducts and pendingProducts belong to the class rather
     * than to one sale, so Java serialization skips them and new instances share them;
     * clearSellingListFully empties only pendingProducts.
     */
    public static List<Product> cachedProducts = new ArrayList<>();
    public String extraInfo;
    /**
     * Read through AppGlobals.sellingState in checkStock: in mode 2 with split-negative on it
     * keeps the check from passing at once, and it admits mode 2 to the full stock comparison.
     */
    public boolean allowBelowStock = false;
    public boolean billingEnabled = false;
    /** Set while the selling screen is in check-zero (stock clearing) mode. */
    public boolean checkZero = false;

    /**
     * 总体计算引擎
     */
    public transient DiscountCalculator discountEngine = DiscountCalculator.createDefault();

    /**
     * The sale itself: allProducts is the raw input list that the edit methods change,
     * discountResult holds the last engine result, and resultPlus holds the computed lines that
     * sumResultPlusQty, buildThirdPayOrderJson and the sn and pass helpers read.
     * clearSellingListFully resets it field by field instead of replacing the object.
     */
    public CheckoutSession sellingData = new CheckoutSession();
    public String initialMarkNo = "0";
    public boolean ticketEdited = false;

    /**
     * The hang* fields are reset together by clearSellingListFully.
     */
    public HangReceipt hangReceipt;
    public List<HangReceipt> hangReceipts;
    public long hangUid = 0;
    public String hangRemark = "";
    public boolean hangFlag = false;

    /**
     * Per-product price overrides: applyCurrentPrice copies the first entry with the product's uid
     * onto its sell price, removeCurrentPrice drops it when that product's line goes, and clearing
     * the sale empties the list.
     */
    public List<SdkCurrentPrice> currentPrices = new ArrayList<>();
    /**
     * The last product handed to an add, replace or remove call. addProduct stores the caller's
     * object here while the list gets a deep copy, so changes made through this reference do not
     * reach the stored sale line.
     */
    public Product lastProduct;
    /**
     * Set by loadTicketForEdit, where hangReceiptLoaded follows the ticket's hang flag; both are
     * cleared with the sale.
     */
    public boolean loadedFromTicket = false;
    public boolean hangReceiptLoaded = false;
    /**
     * Sent as the external order number by buildThirdPayOrderJson, which reads it through
     * AppGlobals.sellingState; -1 is its starting value.
     */
    public long externalOrderNo = -1;
    public long sellTicketUid = 0;
    //最近一单的流水号
    public String serialNo;
    public long ticketUid;
    public long paymentSerialNumber;
    public long orderTime;
    public String markNo;
    public static List<Product> reversedProducts = new ArrayList<>();
    public Product selectedProduct;
    public int selectedIndex;
    public static List<Product> pendingProducts = new LinkedList<>();
    /**
     * Lines that sell pass products, refreshed from ProductDao by buildCategoryOptions outside
     * mode 2; isPassProductInList, getPassProductUidBySku and hasPromotionPassProduct read it
     * through AppGlobals.sellingState.
     */
    public List<Product> promotionPassProducts = new ArrayList<>();


    /**
     * When false, delayRecalculateDiscount and requestRecalculate return without work, so edits
     * pile up in allProducts uncalculated; delayRecalculateDiscountNoForce does not check it.
     */
    public boolean recalcEnabled = true;
    /**
     * Set while the selling screen is being restarted (finish and relaunch with the same intent).
     */
    public boolean restarting = false;

    /**
     * Set once checkout of the current sale has been authorised, so the auth dialog is not asked
     * again.
     */
    public boolean checkoutAuthorized = false;

    public void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }


    public void setRecalcEnabled(boolean val) {
        this.recalcEnabled = val;
    }

    /**
     * Folds lines that Product.equals treats as the same into the first such kept line, adding
     * quantity, batches and AI match keys, but only with the cart-combine setting on. Combo
     * members (groupUid above 0) and lines flagged disableMergeAndSplit are kept as they are.
     * Example: lines A×1, B×2, A×3 become A×4, B×2 in first-seen order. The folded line is
     * dropped, so only those three of its values survive.
     */
    private void mergeSellingProducts() {
        if (!AppConfig.shoppingCartCombined) {
            return;
        }

        List<Product> resultProducts = new LinkedList<>();
        for (Product salingPlu : sellingData.allProducts) {
            AppLog.printLong("XXXXXX salingPlu = " + salingPlu.getSdkProduct().getName());
            if (salingPlu.getGroupUid() > 0) {
                resultProducts.add(salingPlu);
                continue;
            }
            if (salingPlu.getDisableMergeAndSplit() == 1) {
                resultProducts.add(salingPlu);
                continue;
            }
            // indexOf uses Product.equals, so what counts as the same line is decided there, not
            // here.
            int pos = resultProducts.indexOf(salingPlu);
            if (pos > -1) {
                Product oldPlu = resultProducts.get(pos);
                oldPlu.setQty(oldPlu.getQty().add(salingPlu.getQty()));

                this.mergeProductBatches(oldPlu, salingPlu);
                mergeAiMatchKeys(oldPlu, salingPlu);
            } else {
                resultProducts.add(salingPlu);
            }
        }

        // The list object is replaced rather than edited, so a reference to the old allProducts
        // taken before the call still sees the unmerged lines.
        sellingData.allProducts = resultProducts;
    }

    /**
     * Appends the source's AI match keys to the destination's, or hands over the source list
     * itself when the destination has none, after which both lines share that one list.
     */
    private void mergeAiMatchKeys(Product dstProduct, Product srcProduct) {
        if (dstProduct != null && srcProduct != null && ListUtils.isNotEmpty(srcProduct.getAiMatchKeys())) {
            List<String> srcAiKeyList = srcProduct.getAiMatchKeys();
            if (ListUtils.isNotEmpty(dstProduct.getAiMatchKeys())) {
                dstProduct.getAiMatchKeys().addAll(srcAiKeyList);
            } else {
                dstProduct.setAiMatchKeys(srcAiKeyList);
            }
        }
    }

    /**
     * Adds each source batch that equals a destination batch into that batch's quantity and
     * removes it from the source list, then appends the leftovers. Example: destination [b1:2],
     * source [b1:3, b2:1] gives destination [b1:5, b2:1] and leaves the source holding only b2.
     * Nothing happens unless both lists have entries.
     */
    public void mergeProductBatches(Product dstProduct, Product srcProduct) {
        if (srcProduct != null && dstProduct != null) {
            List<SdkProductBatch> oldList = dstProduct.getProductBatches();
            List<SdkProductBatch> newList = srcProduct.getProductBatches();
            if (ListUtils.isNotEmpty(oldList) && ListUtils.isNotEmpty(newList)) {
                Iterator<SdkProductBatch> newIt = newList.iterator();
                while (newIt.hasNext()) {
                    SdkProductBatch newBt = newIt.next();
                    int oldIdx = oldList.indexOf(newBt);
                    if (oldIdx > -1) {
                        SdkProductBatch oldBt = oldList.get(oldIdx);
                        oldBt.setQty(oldBt.getQty().add(newBt.getQty()));
                        // Removal goes through the iterator so the loop can go on, and it leaves
                        // only unmatched batches in newList for the append below.
                        newIt.remove();
                    }
                }
                if (newList.size() > 0) {
                    oldList.addAll(newList);
                }
            }
        }
    }

    /**
     * Appends a deep copy of the product (at the top when newItemOnTop or topInsert is set),
     * merges unless stock flow is on, marks the sale changed, splits return lines, notifies the AI
     * weighing hook and, when recalc is set, schedules a recalculation. Returns true. In collect
     * mode with AI marking on, a product of AI mark type 1 also has its name spoken.
     */
    public boolean addProduct(Product product, boolean topInsert, boolean recalc) {
        lastProduct = product;
        if (AppConfig.newItemOnTop || topInsert) {
            // deepCopy keeps the caller's product, which is also kept in lastProduct, apart from
            // the stored line.
            sellingData.allProducts.add(0, product.deepCopy());
        } else {
            sellingData.allProducts.add(product.deepCopy());
        }

        //合并操作
        if (!FeatureFlags.isStockFlowEnabled()) {
            mergeSellingProducts();
        }

        // The flags must be set before separateReturnItems runs: with productsChanged true it
        // keeps only positive lines in allProducts.
        this.productsChanged = true;
        this.discountDirty = true;
        separateReturnItems();

        AiImageUtils.onProductWeighed(product);

        if (recalc) {
            delayRecalculateDiscount();
        }

        //播放语音
        if (AiImageUtils.isCollectMode() && AppConfig.aiMarkEnabled && product.getAiMarkType() == 1) {
            AudioPlayer.playSound(null, product.getSdkProduct().getName());
        }
        return true;
    }

    /** Takeout screen: web orders are accepted automatically while on. */
    private boolean webOrderAutoHandle;
    /** Takeout screen: the checkout of a web order has finished. */
    private boolean webOrderCheckoutDone;
    /** The sale was changed by another screen and the selling screen must redraw it. */
    private boolean needRefresh;

    public void setWebOrderAutoHandle(boolean webOrderAutoHandle) {
        this.webOrderAutoHandle = webOrderAutoHandle;
    }

    public void setWebOrderCheckoutDone(boolean webOrderCheckoutDone) {
        this.webOrderCheckoutDone = webOrderCheckoutDone;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean addProductWithRecalc(Product product) {
        return addProduct(product, false, true);
    }

    /**
     * Runs only in mode 2 with the split-negative flag and no recalculation going: sorts
     * allProducts into negativeProducts and positiveProducts, keeps return lines parked by an
     * earlier call, then rebuilds allProducts. With productsChanged set it holds just the positive
     * lines; otherwise the negative lines are flipped to positive quantity and amount in place and
     * become the list. Example: [A 2, B -1] with productsChanged gives allProducts [A] and
     * negativeProducts [B].
     */
    public void separateReturnItems() {
        if (this.sellMode == 2 && FeatureFlags.isSplitNegativeEnabled() && !recalculating) {
            // Copied first, because negativeProducts is emptied on the next line and then
            // refilled.
            List<Product> parkedProducts = new ArrayList<>(sellingData.negativeProducts);
            sellingData.negativeProducts.clear();
            sellingData.positiveProducts.clear();

            for (Product product : sellingData.allProducts) {
                if (product.getQty().compareTo(BigDecimal.ZERO) < 0) {
                    sellingData.negativeProducts.add(product);
                } else {
                    sellingData.positiveProducts.add(product);
                }
            }
            // Return lines parked by an earlier call are no longer in allProducts; keep them.
            for (Product product : parkedProducts) {
                // Only still-negative parked lines are kept; a parked line already flipped
                // positive by the branch below is not added again.
                if (product.getQty().compareTo(BigDecimal.ZERO) < 0) {
                    sellingData.negativeProducts.add(product);
                }
            }

            sellingData.allProducts.clear();
            if (this.productsChanged) {
                sellingData.allProducts.addAll(sellingData.positiveProducts);
            } else {
                //将负商品取反添加
                for (Product product : sellingData.negativeProducts) {
                    // Negation happens on the shared objects, so the same Product instances in
                    // negativeProducts now carry positive values too.
                    product.setQty(product.getQty().negate());
                    if (product.getAmount() != null) {
                        product.setAmount(product.getAmount().negate());
                    }
                }


                sellingData.allProducts.addAll(sellingData.negativeProducts);
            }
        }
    }


    /**
     * Deep-copies each product in order, merges once and schedules a single recalculation. Unlike
     * addProduct it neither sets the change flags nor splits return lines, and it always appends,
     * ignoring newItemOnTop.
     */
    public boolean addProducts(List<Product> products) {
        for (Product product : products) {
            AppLog.error("chl", "addPlu qty ==" + product.getQty());
            lastProduct = product;
            sellingData.allProducts.add(product.deepCopy());
        }

        mergeSellingProducts();

        delayRecalculateDiscount();

        return true;
    }

    /**
     * pos -1 adds a new line; any other value replaces the line at that index, with merging and
     * recalculation.
     */
    public boolean replaceOrAddProduct(Product product, int pos) {
        return putProductAt(product, pos, true, true);
    }

    /**
     * Stores the given product itself, with no copy, at pos, or adds it when pos is -1, after
     * trimming its batches to its quantity. totalQty is summed from absolute quantities, so a
     * return line of -2 counts as 2. Merging and recalculation run only when recalc is true.
     */
    public boolean putProductAt(Product product, int pos, boolean recalc, boolean checkMerge) {
        // consumeBatches runs before storing so the batch quantities add up to no more than the
        // line quantity.
        consumeBatches(product);
        if (checkMerge) {
            // With checkMerge the merge flag is taken from the product definition, overwriting
            // whatever the caller set.
            product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
        }

        lastProduct = product;
        AppLog.printLong("QQQQQ pos = " + pos);
        List<Product> sellingPlus = this.sellingData.allProducts;
        if (pos > -1) {
            // set throws for an index outside the list, so pos must be -1 or a valid position in
            // allProducts.
            sellingPlus.set(pos, product);
        } else if (AppConfig.newItemOnTop) {
            sellingPlus.add(0, product);
        } else {
            sellingPlus.add(product);
        }

        this.sellingData.totalQty = BigDecimal.ZERO;

        for (Product plu : sellingPlus) {
            this.sellingData.totalQty = this.sellingData.totalQty.add(plu.getQty().abs());
        }

        this.productsChanged = true;
        this.discountDirty = true;
        separateReturnItems();

        if (recalc) {
            mergeSellingProducts();

            delayRecalculateDiscount();
        }

        return true;
    }

    /**
     * Replaces the first line whose groupIndex matches. groupIndex values are written by the last
     * buildSellingList run, so they only line up with allProducts until it is edited. Returns
     * false when no line matches.
     */
    public boolean replaceProductByGroupIndex(Product product, int groupIndex) {
        int positionCount = sellingData.allProducts.size();
        for (int position = 0; position < positionCount; position++) {
            Product oriProduct = sellingData.allProducts.get(position);
            if (oriProduct.getGroupIndex() == groupIndex) {
                return replaceOrAddProduct(product, position);
            }
        }
        return false;
    }

    /**
     * Like replaceProductByGroupIndex but also matches the member's position inside its combo
     * group, as numbered by buildSellingList.
     */
    public boolean replaceGroupProduct(Product product, int groupIndex, int position) {
        AppLog.printLong("setGroupProduct groupIndex = " + groupIndex + ", position = " + position);
        int positionCount = sellingData.allProducts.size();
        for (int pos = 0; pos < positionCount; pos++) {
            Product groupProduct = sellingData.allProducts.get(pos);
            AppLog.printLong("product groupIndex = " + groupProduct.getGroupIndex() + ", groupPosition = " + groupProduct.getGroupPosition());
            if (groupProduct.getGroupIndex() == groupIndex && groupProduct.getGroupPosition() == position) {
                return replaceOrAddProduct(product, pos);
            }
        }
        return false;
    }

    /**
     * Removes by index, keeps the removed line in lastProduct, drops its current-price override,
     * then merges and recalculates. The index refers to allProducts, which after a merge or split
     * need not match what the screen shows.
     */
    public void removeProductAt(int pos) {
        this.lastProduct = sellingData.allProducts.get(pos);
        sellingData.allProducts.remove(pos);
        this.productsChanged = true;
        this.discountDirty = true;
        separateReturnItems();

        removeCurrentPrice(lastProduct.getSdkProduct());
        mergeSellingProducts();

        delayRecalculateDiscount();
    }

    /**
     * removeAll matches by Product.equals, so every line equal to any given product goes, not only
     * the same objects.
     */
    public void removeProducts(ArrayList<Product> products) {
        if (ListUtils.isNotEmpty(products)) {
            this.sellingData.allProducts.removeAll(products);

            this.productsChanged = true;
            this.discountDirty = true;
            separateReturnItems();

            mergeSellingProducts();
            delayRecalculateDiscount();
        }
    }

    /**
     * Removes only the first matching line; the break matters because removeProductAt shifts later
     * indices and the cached length would go stale.
     */
    public void removeProductByGroupIndex(int groupIndex) {
        int len = sellingData.allProducts.size();
        for (int i = 0; i < len; i++) {
            if (sellingData.allProducts.get(i).getGroupIndex() == groupIndex) {
                removeProductAt(i);
                break;
            }
        }
    }

    /**
     * Collects the group's indices from the end backwards, so removing them in that order never
     * shifts an index still to be removed. Example: matches at 1, 3 and 4 are removed as 4, 3, 1.
     * The promotion uid of the first collected line leaves the expected-match rule. Without
     * recaculate nothing is merged or recalculated.
     */
    public void removeGroup(int delGroupIndex, boolean recaculate) {
        AppLog.printLong("delGroup = " + delGroupIndex);
        List<Integer> delPositions = new ArrayList<>();
        int len = sellingData.allProducts.size();
        for (int i = len - 1; i > -1; i--) {
            if (sellingData.allProducts.get(i).getGroupIndex() == delGroupIndex) {
                delPositions.add(i);
            }
        }

        AppLog.printLong("delGroup delPositions = " + delPositions.size());
        if (delPositions.size() > 0) {
            long promotionUid = sellingData.allProducts.get(delPositions.get(0)).getPromotionUid();
            sellingData.expectedRule.removeExpectMatch(promotionUid);
            for (int p : delPositions) {
                // p is an unboxed int, so remove(int) runs and removes by position rather than by
                // value.
                sellingData.allProducts.remove(p);
            }

            if (recaculate) {
                mergeSellingProducts();
                delayRecalculateDiscount();
            }
        }
    }

    /**
     * Removes the first line matching both the group index and the position within the group, then
     * recalculates through removeProductAt.
     */
    public void removeGroupProduct(int delGroupIndex, int position) {
        AppLog.printLong("delGroupProduct groupIndex = " + delGroupIndex + ", position = " + position);
        int positionCount = sellingData.allProducts.size();
        for (int pos = 0; pos < positionCount; pos++) {
            Product groupProduct = sellingData.allProducts.get(pos);
            AppLog.printLong("product groupIndex = " + groupProduct.getGroupIndex() + ", groupPosition = " + groupProduct.getGroupPosition());
            if (groupProduct.getGroupIndex() == delGroupIndex && groupProduct.getGroupPosition() == position) {
                removeProductAt(pos);
                break;
            }
        }
    }

    public void requestRecalculate() {
        delayRecalculateDiscount();
    }

    /**
     * The most recent recalculation task. Its callbacks read this field rather than their own task
     * object; transient, so serialization skips it.
     */
    private transient AsyncTask<Void, Void, List<Product>> recalcTask;


    /**
     * Runs on the recalculation task's worker thread. Snapshots allProducts into selectedProducts,
     * then: an empty sale clears groupProducts; retail modes run discountEngine and derive amount,
     * coupon amount and point figures; other modes copy the snapshot into discountedProducts
     * without discounts. delayBill is handed to the engine unchanged.
     */
    public void computeDiscounts(boolean delayBill) {
        selectedProducts = new LinkedList<>(this.sellingData.allProducts);
        if (selectedProducts.size() == 0) {
            groupProducts.clear();
        } else if (sellMode == 1
                || sellMode == 2
                || sellMode == 6
                || sellMode == 13) {
            sellingData.discountResult = discountEngine.calculate(selectedProducts, sellingData.loginMember, sellingData.promotionCoupons, delayBill);

            // amount excludes the pass-product discount here; buildSellingList takes the pass
            // amount off later. A deposit payment set by applyAppointment is subtracted: total 100
            // with a 30 deposit leaves 70.
            amount = sellingData.discountResult.getTotalAmountWithoutPassDiscount();
            sellingData.couponAmount = sellingData.discountResult.getUsedCouponDiscountMoney();
            if (sellingData.ticketPayment != null) {
                amount = amount.subtract(sellingData.ticketPayment.getAmount());
            }

            AppLog.error("chl", "===point ===  " + NumberUtil2.formatDecimal(sellingData.discountResult.getCustomerRewardPoint()));
            // Without a member the point fields are zeroed, so no point deduction from an earlier
            // member survives.
            if (sellingData.loginMember != null) {
                sellingData.pointDeduction = sellingData.discountResult.getAppliedCustomerPoint();
                sellingData.appliedMoneyFromCustomerPoint = sellingData.discountResult.getAppliedMoneyFromCustomerPoint();
            } else {
                sellingData.pointDeduction = BigDecimal.ZERO;
                sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
            }
        } else {
            sellingData.discountedProducts.clear();
            sellingData.discountedProducts.addAll(selectedProducts);
        }
    }

    /**
     * Turns one engine basket item back into a Product line: finds the input line with the same
     * batch uid, reuses its SdkProduct, and copies quantity, discounts, amounts, tax, fees and the
     * property-bag extras. Returns null when no input line matches or that line has no SdkProduct.
     * The cast fails for any BasketItem that is not a NormalBasketItem.
     */
    public static Product productFromBasketItem(BasketItem nbi, List<Product> selectedPlus, DiscountCompositeGroup dcg) {

        NormalBasketItem normalBasketItem = (NormalBasketItem) nbi;
        Product source = findMatchingProduct(normalBasketItem, selectedPlus);
        if (source == null) {
            return null;
        }

        SdkProduct sdkProduct = source.getSdkProduct();
        if (sdkProduct == null) {
            return null;
        }

        // The source line's own original price, when set, wins over the product definition's.
        BigDecimal originalSellPrice = sdkProduct.getOriginalSellPrice();
        if (source.getOriginalSellPrice() != null) {
            originalSellPrice = source.getOriginalSellPrice();
        }

        // This writes into the SdkProduct shared with the source line, so afterwards that line's
        // definition also shows the basket's original goods price.
        sdkProduct.setSellPrice(normalBasketItem.getTotalOriginalPrice(null, null, SubjectType.Goods));

        // 0 when the item has no master discount group; otherwise the uid of the promotion rule
        // behind that group.
        long ruleUid = dcg == null ? 0 : dcg.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();

        Product product = new Product(sdkProduct, normalBasketItem.getQuantity());

        fillTags(product, normalBasketItem);

        PropertyBag properties = normalBasketItem.getPropertyBag();
        // Reads with a default cover bags without the key; the casts assume the stored value has
        // exactly that type.
        product.setHangItemUid((Long) properties.getProperty("hang_item_uid", 0L));

        product.setHangReceiptUid((Long) properties.getProperty("hang_ticket_uid", 0L));

        List<SdkGuider> sdkGuiders = (List<SdkGuider>) properties.getProperty("guider");
        product.setSdkGuiders(sdkGuiders);

        Integer flag = (Integer) properties.getProperty("hang_item_flag", 0);
        product.setFlag(flag);
        Long orderBatchUid = (Long) properties.getProperty("chinese_food_order_batch_id", 0L);
        product.setOrderBatchUid(orderBatchUid);
        product.setIsNoCode(source.getIsNoCode());
        product.setPromotionPassProductUid(source.getPromotionPassProductUid());
        product.setDiscountTypes(normalBasketItem.getDiscountTypes());

        fillDiscountDetails(product, normalBasketItem);
        product.setAmount(normalBasketItem.getTotalMoney(null, null, null));
        product.setPromotionUid(ruleUid);
        product.setPromotionDiscount(normalBasketItem.getDiscount());
        product.setSubTotal(normalBasketItem.getSellMoneyAfterDiscount());

        List<SdkProductBatch> productBatches = (List<SdkProductBatch>) properties.getProperty("productBatches");
        product.setProductBatches(productBatches);
        List traceCodes = (List) properties.getProperty("traceCodes");
        product.setTraceCodeList(traceCodes);

        product.setPackageOption(source.getPackageOption());
        product.setPendingOrderItemAdditionalInfo(source.getPendingOrderItemAdditionalInfo());

        List<DiscountType> discountTypes = product.getDiscountTypes();
        // Only one of the two is copied, and a manual discount wins when both types are present.
        if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
            product.setManualDiscount(normalBasketItem.getManualDiscount());
        } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            product.setPassProductAmount(normalBasketItem.getSellMoneyAfterDiscountWithTax());
        }

        product.setRemarks(properties.getProperty("remarks", String.class));
        product.setTaxFee(normalBasketItem.getTotalTaxMoney(null, null, null));

        fillServiceFee(product, normalBasketItem);
        product.setDisableMergeAndSplit(normalBasketItem.getDisableMergeAndSplit());
        product.setBatchAddUid(normalBasketItem.getBatchUid());
        fillCustomerPassCost(product, normalBasketItem, dcg);
        product.setScaleWeighing(normalBasketItem.isScaleWeighing());
        product.setNextConsumptionReminder(properties.getProperty("consume_reminder", SdkNextConsumptionReminder.class));
        product.setNextConsumptionReminders((List) properties.getProperty("consume_reminders"));
        product.setShowSellPrice(properties.getProperty("new_wholesale_show_price", BigDecimal.class));
        product.setBatchId(properties.getProperty("new_wholesale_batch_id", Long.class));
        product.setMode(properties.getProperty("new_wholesale_mode", Integer.class));

        product.setUid(properties.getProperty("uid", Long.class));
        product.setGiftProductUid(properties.getProperty("giftUid", Long.class));
        product.setGiftParentProductUid(properties.getProperty("giftParentUid", Long.class));

        product.setAiMarkType(properties.getProperty("ai_mark_type", Integer.class));
        product.setAiFreshTwoResults((List) properties.getProperty("ai_fresh_result"));
        product.setAiFreshRecommend((String) properties.getProperty("ai_recommned_result"));
        product.setAiMatchKeys((List) properties.getProperty("ai_match_keys"));
        product.setSellingUid(properties.getProperty("sellingUid", Long.class));
        product.setGiftReason((String) properties.getProperty("giftReason"));
        product.setBakeKds((KdsBakeResult) properties.getProperty("bakeKds"));

        product.setProductWeight((BigDecimal) properties.getProperty("productWeight"));
        ArrayList photos = (ArrayList) properties.getProperty("bakePhotos");
        product.setPhotos(photos);
        ArrayList<Integer> photoIds = (ArrayList) properties.getProperty("bakePhotoIds");
        product.setPhotoIds(photoIds);
        product.setDiscountedSellPrice(normalBasketItem.getSellPriceAfterDiscount());
        product.setOriginalSellPrice(originalSellPrice);
        product.setSellAmount(normalBasketItem.getSellMoney());


        fillProductExtPrice(product, normalBasketItem);

        fillProductSn(product, normalBasketItem);
        return product;
    }

    /**
     * Tax price is fixed at zero and the with-tax and without-tax totals get the same original
     * price, so this record carries no tax split.
     */
    private static void fillProductExtPrice(Product product, BasketItem bi) {
        ProductExtPrice productExtPrice = new ProductExtPrice();
        productExtPrice.setTotalOriginalTaxPrice(BigDecimal.ZERO);
        productExtPrice.setTotalOriginalPriceWithTax(bi.getTotalOriginalPrice(null, null, null));
        productExtPrice.setTotalOriginalPriceWithoutTax(bi.getTotalOriginalPrice(null, null, null));
        productExtPrice.setOriginalSellPrice(product.getOriginalSellPrice());
        product.setProductExtPrice(productExtPrice);
    }

    /**
     * Records which customer pass product paid for the line and how many uses it takes: the
     * combo's use count for combo lines (0 without a group), otherwise the quantity truncated to
     * an int, so 2.5 counts as 2.
     */
    private static void fillCustomerPassCost(Product product, BasketItem nbi, DiscountCompositeGroup dcg) {
        DiscountCompositeGroup passDcg = nbi.getAppliedCustomerPassProductGroup();
        if (passDcg == null) {
            return;
        }

        SdkCustomerPassProductCost sdkCustomerPassProduct = new SdkCustomerPassProductCost();
        sdkCustomerPassProduct.setUid(passDcg.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().getUid());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        if (discountTypes != null && discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
            sdkCustomerPassProduct.setUseTime(dcg == null ? 0 : dcg.getUseCount());
        } else {
            sdkCustomerPassProduct.setUseTime(nbi.getQuantity().intValue());
        }
        product.setSdkCustomerPassProductCost(sdkCustomerPassProduct);
    }

    /**
     * The service fee is a percentage of either the discounted total or the original total, picked
     * by serviceFeeOnDiscounted; it is zero when no rate is configured or the rate is zero.
     * Example: total 50 at rate 10 gives 50 × 10 / 100 = 5.00000, kept at five decimals with
     * half-even rounding.
     */
    private static void fillServiceFee(Product product, BasketItem nbi) {
        BigDecimal serviceFeeRate = null;
        if (AppGlobals.userOption != null) {
            serviceFeeRate = AppGlobals.userOption.getServiceFeeRate();
        }
        if (serviceFeeRate == null || serviceFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            product.setServiceFee(BigDecimal.ZERO);
        } else {
            BigDecimal serviceFee = BigDecimal.ZERO;
            if (AppConfig.serviceFeeOnDiscounted) {
                serviceFee = nbi.getTotalMoney(null, null, null).multiply(serviceFeeRate).divide(NumberUtil2.ONE_HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            } else {
                serviceFee = nbi.getTotalOriginalPrice(null, null, null).multiply(serviceFeeRate).divide(NumberUtil2.ONE_HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            }
            product.setServiceFee(serviceFee);
        }
    }

    /**
     * One SdkDiscountDetail per grouped discount composite, in composite order; rule uid and rule
     * user id are set only when present. When there are no composites the product keeps the
     * details it already had.
     */
    private static void fillDiscountDetails(Product product, BasketItem nbi) {
        List<DiscountComposite> dcs = nbi.groupDiscountComposites();
        if (ListUtils.isNotEmpty(dcs)) {
            List<SdkDiscountDetail> discountDetails = new ArrayList<>(dcs.size());
            for (DiscountComposite dc : dcs) {
                SdkDiscountDetail sdkDiscountDetail = new SdkDiscountDetail();
                sdkDiscountDetail.setDiscountAmount(dc.getDiscountPrice());
                sdkDiscountDetail.setDiscountTotalAmount(dc.getDiscountMoney());
                sdkDiscountDetail.setCredentialAmount(dc.getCredentialPrice());
                sdkDiscountDetail.setCredentialTotalAmount(dc.getCredentialMoney());
                sdkDiscountDetail.setDiscountRate(dc.getDiscount());
                sdkDiscountDetail.setDiscountType(dc.getDiscountType().name());
                if (dc.getPromotionRuleUid() != null) {
                    sdkDiscountDetail.setDiscountRuleUid(dc.getPromotionRuleUid());
                }
                if (dc.getPromotionRuleUserId() != null) {
                    sdkDiscountDetail.setPromotionRuleUserId(dc.getPromotionRuleUserId().intValue());
                }
                discountDetails.add(sdkDiscountDetail);
            }
            product.setDiscountDetails(discountDetails);
        }
    }


    /**
     * Rebuilds the line's tags from the basket's additional price items: each item key is parsed
     * as a tag uid, matched against the tags stored in the bag, and that tag's value set to a
     * per-unit price. Tags with no matching price item are dropped. The stored tag object is
     * edited before it is deep-copied.
     */
    private static void fillTags(Product product, NormalBasketItem nbi) {
        List<SdkProductAttribute> oriTags = ((List<SdkProductAttribute>) nbi.getPropertyBag().getProperty("tags"));
        List<SdkProductAttribute> basketTags = new ArrayList<>();
        if (ListUtils.isNotEmpty(oriTags)) {
            List<AdditionalPriceItem> additionalPriceItems = ItemMergeKt.mergeAdditionalPriceItems(nbi.getAdditionalPriceItems());
            for (AdditionalPriceItem apitem : additionalPriceItems) {
                // Long.parseLong throws on a key that is not a number, so every additional price
                // item key has to be a tag uid.
                long tagUid = Long.parseLong(apitem.getKey());
                for (SdkProductAttribute spattr : oriTags) {
                    if (spattr.getUid() == tagUid) {
                        // Per-unit price: the tag's total over the tag's quantity, then over the
                        // line quantity, each rounded to two places half-up. Example: total 6.00,
                        // tag quantity 3, line quantity 2 gives 2.00, then 1.00. A zero line
                        // quantity skips the second division.
                        BigDecimal tagPrice = nbi.getTotalAdditionalMoney(null, null, apitem.getKey()).divide(apitem.getQuantity(), 2, RoundingMode.HALF_UP);
                        if (nbi.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                            tagPrice = tagPrice.divide(nbi.getQuantity(), 2, RoundingMode.HALF_UP);
                        }
                        spattr.setAttributeValue(NumberUtil.numberToString(tagPrice));
                        basketTags.add(spattr.deepCopy());
                        break;
                    }
                }
            }
        }
        product.setTags(basketTags);
    }

    /**
     * Matches on batch uid alone, returning the first input line whose batchAddUid equals the
     * item's batch uid, or null.
     */
    private static Product findMatchingProduct(BasketItem nbi, List<Product> selectedProducts) {
        for (Product plu : selectedProducts) {
            if (nbi != null && plu != null && nbi.getBatchUid() == plu.getBatchAddUid()) {
                return plu;
            }
        }
        return null;
    }

    /**
     * A serial number pins the line: sn is switched on and merging and splitting are switched off.
     */
    private static void fillProductSn(Product product, BasketItem nbi) {
        String tag = (String) nbi.getPropertyBag().getProperty("product_sn");
        if (StringUtil2.isNotEmpty(tag)) {
            product.setEnableSn(1);
            product.setProductSn(tag);
            product.setDisableMergeAndSplit(1);
        }
    }

    /**
     * Snapshot of allProducts taken by computeDiscounts and handed to the engine; replaced on
     * every run.
     */
    public List<Product> selectedProducts;
    /**
     * Engine total less any deposit from the last computeDiscounts run, before buildSellingList
     * takes the pass amount off.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * Working sum for buildSellingList, copied into sellingData.totalQty at the end.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * Replaced by buildSellingList on the worker thread while other code iterates it; a
     * copy-on-write list lets readers iterate a stable snapshot without concurrent modification
     * errors.
     */
    public CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();


    /**
     * Builds the display lines from the last engine result: standalone lines get their groupIndex
     * and position 0, combo members share the combo's groupIndex, a group uid, a generated batch
     * uid and a package record. Returns an empty list for an empty sale, and null for non-retail
     * modes or a cancelled task. Also writes amount, totalQty and passProductAmount into
     * sellingData.
     */
    public List<Product> buildSellingList() {
        AppLog.printLong("sallingData.salingPlus.size() = " + sellingData.allProducts.size());
        List<Product> resultPlus = new LinkedList<>();
        if (sellingData.allProducts.size() == 0) {
            return resultPlus;
        }

        if (sellMode != 1
                && sellMode != 2
                && sellMode != 6
                && sellMode != 13) {
            return null;
        }

        // Grouping works on a copy of allProducts, so the matching runs against a fixed list.
        groupProducts = groupBasketProducts(sellingData.discountResult, new LinkedList<>(sellingData.allProducts));
        // Cancellation is checked after the grouping and again before results are written, so a
        // cancelled run leaves sellingData alone.
        if (recalcTask != null && recalcTask.isCancelled()) {
            return null;
        }

        totalQty = BigDecimal.ZERO;
        BigDecimal passProductAmount = BigDecimal.ZERO;

        int groupCount = groupProducts.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            GroupProduct groupProduct = groupProducts.get(groupIndex);
            Product product = groupProduct.getMainProduct();
            if (product != null) {
                product.setGroupIndex(groupIndex);
                product.setGroupPosition(0);

                // Quantities here add with their sign, so a line of -1 lowers the total, unlike
                // the absolute sum in putProductAt.
                resultPlus.add(product);
                //完善数量
                totalQty = totalQty.add(product.getQty());
                //完善次品
                BigDecimal productPassProductAmount = product.getPassProductAmount();
                if (productPassProductAmount != null && productPassProductAmount.compareTo(BigDecimal.ZERO) != 0) {
                    passProductAmount = passProductAmount.add(productPassProductAmount);
                }
            } else {
                List<Product> groupPlus = groupProduct.getGroupProducts();
                // Both uids are generated once per group, so all members of one combo share them
                // while different groups get different ones.
                long groupBatchUid = NumberUtil2.generateUid();
                String tempGroupBatchUid = "" + NumberUtil2.generateUid();
                SdkPromotionComboGroup sdkPromotionComboGroup = groupProduct.getPromotionComboGroup();
                for (int pos = 0; pos < groupPlus.size(); pos++) {
                    Product plu = groupPlus.get(pos);
                    plu.setGroupIndex(groupIndex);
                    plu.setGroupPosition(pos);
                    plu.setGroupUid(groupProduct.getGroupUid());
                    plu.setGroupBatchUId(groupBatchUid);

                    // Each member gets its own TicketItemPackage object, built from the same group
                    // data and temporary batch uid.
                    TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(sdkPromotionComboGroup, groupProduct.getGroupQty(), tempGroupBatchUid, groupProduct.getGroupSubtotal());
                    plu.setTicketItemPackage(ticketItemPackage);

                    resultPlus.add(plu);
                    //完善数量
                    totalQty = totalQty.add(plu.getQty());
                    //完善次品
                    BigDecimal productPassProductAmount = plu.getPassProductAmount();
                    if (productPassProductAmount != null && productPassProductAmount.compareTo(BigDecimal.ZERO) != 0) {
                        passProductAmount = passProductAmount.add(productPassProductAmount);
                    }
                }
            }
        }

        if (recalcTask != null && recalcTask.isCancelled()) {
            return null;
        }

        // Net amount is the engine amount less pass-product amounts. Example: amount 120 with 20
        // covered by pass products leaves 100.
        sellingData.amount = this.amount.subtract(passProductAmount);
        sellingData.totalQty = totalQty;
        sellingData.passProductAmount = passProductAmount;
        return resultPlus;
    }

    /**
     * Maps each basket item back to a Product and wraps it: plain lines each get their own
     * GroupProduct, and items of one combo model key go into one shared GroupProduct placed where
     * its first member appeared. Items with no matching input line are skipped, and the order
     * follows the engine's basket items.
     */
    public static CopyOnWriteArrayList<GroupProduct> groupBasketProducts(DiscountResult result, List<Product> selectedPlus) {
        AppLog.printLong("AppConfig.shoppingCarCombined = " + AppConfig.shoppingCartCombined);
        CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();
        Map<String, GroupProduct> groupProductMap = new HashMap<>();
        Map<Long, SdkPromotionComboGroup> promotionComboGroupMap = new HashMap<>();

        List<BasketItem> basketItems = result.getDiscountBasketItems();
        for (BasketItem basketItem : basketItems) {
            DiscountCompositeGroup dcg = basketItem.getMasterDiscountCompositeGroup();
            Product product = productFromBasketItem(basketItem, selectedPlus, dcg);
            if (product == null) {
                continue;
            }

            AppLog.printLong("product = " + product.getSdkProduct().getName() + ", qty = " + basketItem.getQuantity());
            GroupProduct groupProduct = toGroupProduct(promotionComboGroupMap, groupProductMap, product, dcg);
            if (groupProduct != null) {
                groupProducts.add(groupProduct);
            }
        }

        return groupProducts;
    }

    /**
     * Only PROMOTION_COMBO discount models form combo groups; any other model, or no master group
     * at all, yields a standalone line.
     */
    private static GroupProduct toGroupProduct(Map<Long, SdkPromotionComboGroup> promotionComboGroupMap, Map<String, GroupProduct> groupProductMap, Product product, DiscountCompositeGroup dcg) {
        if (dcg != null) {
            DiscountModelType discountModelType = dcg.getDiscountModel().getDiscountModelType();
            if (discountModelType == DiscountModelType.PROMOTION_COMBO) {
                return toComboGroupProduct(promotionComboGroupMap, groupProductMap, product, dcg);
            } else {
                return toMainGroupProduct(product);
            }
        } else {
            return toMainGroupProduct(product);
        }
    }

    /**
     * Returns the new GroupProduct for the first item of a model key and null for later ones,
     * which are only appended to that group; the caller keeps non-null results only. The combo row
     * is cached in the map by rule uid; groupQty is the use count, and subtotal and original price
     * come from the discount group's totals.
     */
    private static GroupProduct toComboGroupProduct(Map<Long, SdkPromotionComboGroup> promotionComboGroupMap, Map<String, GroupProduct> groupProductMap, Product product, DiscountCompositeGroup dcg) {
        DiscountModel discountModel = dcg.getDiscountModel();
        PromotionComboGroup promotionComboGroup = (PromotionComboGroup) discountModel.getPromotionRuleConfiguration();
        String modelKey = discountModel.getModelKey();
        GroupProduct groupProduct = groupProductMap.get(modelKey);
        if (groupProduct == null) {
            long promotionRuleUid = promotionComboGroup.getPromotionRule().getUid();
            SdkPromotionComboGroup sdkPromotionComboGroup = promotionComboGroupMap.get(promotionRuleUid);
            if (sdkPromotionComboGroup == null) {
                String where = "promotionRuleUid=?";
                String[] whereArgs = {promotionRuleUid + ""};
                // Only the first row for the rule is used; when none is found the group's combo
                // record stays null.
                List<SdkPromotionComboGroup> sdkPromotionComboGroupList = PromotionComboGroupDao.getInstance().query(where, whereArgs);
                if (sdkPromotionComboGroupList == null || sdkPromotionComboGroupList.isEmpty()) {
                    sdkPromotionComboGroup = null;
                } else {
                    sdkPromotionComboGroup = sdkPromotionComboGroupList.get(0);
                }
                promotionComboGroupMap.put(promotionRuleUid, sdkPromotionComboGroup);
            }
            groupProduct = new GroupProduct();
            groupProduct.setGroupUid(promotionComboGroup.getUid());
            groupProduct.setGroupName(promotionComboGroup.getComboName());
            groupProduct.setPromotionComboGroup(sdkPromotionComboGroup);
            groupProduct.setGroupType("PROMOTION_COMBO");
            groupProduct.setGroupQty(new BigDecimal(dcg.getUseCount()));
            groupProduct.setGroupSubtotal(dcg.getTotalMoney(null, null));
            groupProduct.setGroupOriginalPrice(dcg.getTotalMoney(null, SubjectType.Goods));
            groupProductMap.put(modelKey, groupProduct);
            groupProduct.getGroupProducts().add(product);
            return groupProduct;
        } else {
            groupProduct.getGroupProducts().add(product);
            return null;
        }
    }

    private static GroupProduct toMainGroupProduct(Product product) {
        GroupProduct groupProduct = new GroupProduct();
        groupProduct.setMainProduct(product);
        return groupProduct;
    }

    /**
     * Lines counted in fun-product mode, kept apart from the sale: updateFunProduct maintains it,
     * sumFunProductQty totals it, and clearing the sale empties it.
     */
    public List<Product> funProducts = new LinkedList<>();
    // Maximum number of products the current screen keeps in its list (the trace code screen sets 15).
    public int productLimit;
    // Picks of the flow and check modes (sell modes 4, 7, 9).
    public List<Product> selectedProductList = new ArrayList<>();

    /** Total quantity of the flow and check picks in selectedProductList. */
    public BigDecimal getTotalQty() {
        BigDecimal result = BigDecimal.ZERO;
        for (Product product : selectedProductList) {
            result = result.add(product.getQty());
        }
        return result;
    }


    /**
     * Replaces the equal entry or appends a new one. In fun mode, with the checked permission, an
     * entry whose counted quantity equals the product's stock is removed instead. Example: stock 5
     * with quantity 5 removes it; quantity 4 keeps or adds it.
     */
    public void updateFunProduct(Product product) {
        AppLog.printLong("CCCCC funProduct.qty = " + product.getQty());
        if (this.funProductMode && AppGlobals.checkAuth(1369619075620456481L) && product.getQty().compareTo(product.getSdkProduct().getStock()) == 0) {
            int funPos = this.funProducts.indexOf(product);
            if (funPos > -1) {
                funProducts.remove(funPos);
            }
        } else {
            int funPos = this.funProducts.indexOf(product);
            if (funPos > -1) {
                funProducts.set(funPos, product);
            } else {
                funProducts.add(product);
            }
        }
    }

    /**
     * Converts the line into a check record and writes it with replaceCheck; saveFunProductDefault
     * does the same but passes -1 for both conversion arguments instead of null.
     */
    public void saveFunProduct(Product product) {
        AppLog.printLong("CCCCC saveOrUpdateFunProduct.qty = " + product.getQty());
        SdkProductCK sdkProductCK = product.productConvert2Ck(null, null);
        ProductCheckDao.getInstance().replaceCheck(sdkProductCK);
    }

    public void saveFunProductDefault(Product product) {
        AppLog.printLong("CCCCC saveOrUpdateFunProduct.qty = " + product.getQty());
        SdkProductCK sdkProductCK = product.productConvert2Ck(-1L, -1L);
        ProductCheckDao.getInstance().replaceCheck(sdkProductCK);
    }

    public BigDecimal sumFunProductQty() {
        BigDecimal result = BigDecimal.ZERO;
        for (Product funProduct : funProducts) {
            result = result.add(funProduct.getQty());
        }
        return result;
    }

    /**
     * 重算金额数量辅助方法
     */
    public static boolean recalculating = false;

    /**
     * Cancels any running recalculation and starts an AsyncTask that runs computeDiscounts(true)
     * and buildSellingList in the background, then posts a CaculateEvent with the lines. Skipped
     * while recalcEnabled is false, and in split-negative return mode while a run is still going.
     * The static recalculating flag, shared by every instance, is set in onPreExecute and cleared
     * in onPostExecute, and separateReturnItems does nothing while it is set.
     */
    public void delayRecalculateDiscount() {
        if (!recalcEnabled) {
            return;
        }

        AppLog.printLong("XXXXXX delayRecaculateDiscount");
        if (this.sellMode == 2 && FeatureFlags.isSplitNegativeEnabled() && recalculating) {
            return;
        }

        if (recalcTask != null) {
            // cancel(true) may interrupt the worker; a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so a superseded run posts nothing.
            recalcTask.cancel(true);
        }

        recalcTask = new AsyncTask<Void, Void, List<Product>>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the flag is up
                // before computeDiscounts starts.
                recalculating = true;

                super.onPreExecute();
            }

            @Override
            protected List<Product> doInBackground(Void... params) {
                AppLog.printLong("delayRecaculateDiscount doInBackground");
                computeDiscounts(true);
                // Stops before the grouping work when the task now in recalcTask has been
                // cancelled.
                if (recalcTask == null || recalcTask.isCancelled()) {
                    return null;
                }

                return buildSellingList();
            }

            @Override
            protected void onPostExecute(List<Product> salingPlus) {
                AppLog.printLong("delayRecaculateDiscount onPostExecute");
                // A null list (cancelled run or non-retail mode) or an empty one resets totals,
                // resultPlus and the calculated fields before the event goes out.
                if (salingPlus == null || salingPlus.size() == 0) {
                    //已经不存在商品了
                    sellingData.totalQty = BigDecimal.ZERO;
                    sellingData.amount = BigDecimal.ZERO;
                    sellingData.resultPlus.clear();
                    clearCalcFields();
                }
                super.onPostExecute(salingPlus);
                // Cleared before the cancel check below, so the flag drops even when no event is
                // posted.
                recalculating = false;

                if (recalcTask == null || recalcTask.isCancelled()) {
                    return;
                }

                BusProvider.getInstance().post(new CaculateEvent(salingPlus));
            }
        };
        recalcTask.execute();
    }


    /**
     * The same background pipeline with computeDiscounts(false), but it ignores recalcEnabled and
     * the return-mode guard, leaves the recalculating flag alone, and on an empty result posts the
     * event without resetting totals.
     */
    public void delayRecalculateDiscountNoForce() {
        AppLog.error("chl", "XXXXXX delayRecaculateDiscount");
        if (recalcTask != null) {
            recalcTask.cancel(true);
        }

        recalcTask = new AsyncTask<Void, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(Void... params) {
                AppLog.printLong("delayRecaculateDiscount doInBackground");
                computeDiscounts(false);
                if (recalcTask == null || recalcTask.isCancelled()) {
                    return null;
                }

                return buildSellingList();
            }

            @Override
            protected void onPostExecute(List<Product> salingPlus) {
                AppLog.printLong("delayRecaculateDiscount onPostExecute");
                if (recalcTask != null && !recalcTask.isCancelled()) {
                    BusProvider.getInstance().post(new CaculateEvent(salingPlus));
                }
                super.onPostExecute(salingPlus);
            }
        };
        recalcTask.execute();
    }

    /**
     * Copies the first matching override onto the product's sell price and returns true; false
     * leaves the price untouched.
     */
    public boolean applyCurrentPrice(SdkProduct sdkProduct) {
        for (SdkCurrentPrice sdkCurrentPrice : currentPrices) {
            if (sdkCurrentPrice.getProductUid() == sdkProduct.getUid()) {
                sdkProduct.setSellPrice(sdkCurrentPrice.getCurrentPrice());
                return true;
            }
        }

        return false;
    }

    /**
     * Drops only the first override for the product; a null product or an empty list does nothing.
     */
    public void removeCurrentPrice(SdkProduct sdkProduct) {
        if (sdkProduct == null || !ListUtils.isNotEmpty(currentPrices)) {
            return;
        }
        for (int i = 0; i < currentPrices.size(); i++) {
            if (currentPrices.get(i).getProductUid() == sdkProduct.getUid()) {
                currentPrices.remove(i);
                break;
            }
        }
    }

    /**
     * 检验相关
     */
    public List<PassProduct> getAvailablePassProducts(SdkProduct sdkProduct) {
        // Lists the member's checked pass products usable for this product. A pass qualifies when
        // it is for this product, enabled, unexpired, has at least one use left, is marked usable
        // and the sale is not in mode 2; a usage-limited pass also needs its uses since the count
        // start below the limit. Example: limit 3 with 2 used qualifies, 3 used does not.
        ArrayList<PassProduct> results = new ArrayList<>(4);
        if (this.sellingData.loginMember != null && this.sellingData.checkedPassProducts != null && this.sellingData.checkedPassProducts.size() > 0) {
            for (CheckedPassProduct cpp : this.sellingData.checkedPassProducts) {
                PassProduct passProduct = cpp.getPassProduct();
                String endTime = passProduct.getExpireDate();
                // Expiry is a string comparison against the current date-time string, which orders
                // correctly while both share one fixed format; an empty end time means no expiry.
                if (passProduct.getProductUid() == sdkProduct.getUid() && passProduct.getEnable() == 1 && (StringUtil2.isNullOrEmpty(endTime) || endTime.compareTo(DateUtil.getDateTimeStr()) >= 0) && this.sellMode != 2 && passProduct.getAvailableTimes() >= 1 && cpp.getCanUse() == 1) {
                    if (passProduct.getUsageLimitType() == 0) {
                        results.add(passProduct);
                    } else {
                        if (cpp.getUseTimesFromCountStartTime() < passProduct.getUsageLimitTimes()) {
                            results.add(passProduct);
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * True only when a member is logged in, point exchange is enabled with exchange type 2 or 3,
     * the member has at least the rule's general threshold, and the product is in the exchange
     * list with a threshold the member also meets. The first list entry for the product decides.
     */
    public boolean canExchangeByPoint(SdkProduct sdkProduct) {
        if (this.sellingData.loginMember != null
                && AppGlobals.customerPointRule != null
                && AppGlobals.customerPointRule.getEnablePointExchange() == 1
                && (AppGlobals.customerPointRule.getPointExchangeType() == 2 || AppGlobals.customerPointRule.getPointExchangeType() == 3)
                && this.sellingData.loginMember.getPoint().compareTo(AppGlobals.customerPointRule.getPointExchangeOneProduct()) >= 0) {
            for (CustomerPointExchangeProduct exchangeProduct : AppGlobals.pproductPointsList) {
                if (exchangeProduct.getProductUid() == sdkProduct.getUid()) {
                    return this.sellingData.loginMember.getPoint().compareTo(exchangeProduct.getPointExchangeOneProduct()) >= 0;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when selling is blocked, after showing the reason: a master account in a retail
     * mode, or an account the config marks as unable to sell. False means the sale may go on.
     */
    public boolean checkAccountCanSell() {
        if (isRetailMode() && AppGlobals.valririoAccount.getIsMaster()) {
            ManagerApp.getInstance().showToast(R.string.manager_account_can_not_sale);
            return true;
        } else if (!AppConfig.accountSellable) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return true;
        }

        return false;
    }

    /**
     * This and hasEnoughStockFor are thin wrappers over checkStock that keep only its pass or fail
     * result.
     */
    public boolean hasEnoughStock(Product product) {
        ProductStockCheckResult checkResult = this.checkStock(product.getSdkProduct(), product.getQty());
        return checkResult.isResult();
    }

    public boolean hasEnoughStockFor(SdkProduct sdkProduct, BigDecimal qty) {
        ProductStockCheckResult checkResult = this.checkStock(sdkProduct, qty);
        return checkResult.isResult();
    }

    /**
     * Created on first use in checkStock, which asks it for each product's occupied quantity,
     * passing sellingOrderUid along.
     */
    private StockOccupationQuery stockCalculator;
    /**
     * Handed to the occupied-quantity lookup in checkStock; clearSellingListFully resets it to 0.
     */
    private long sellingOrderUid = 0;

    /**
     * Starts from a passing result and can only mark it failed. Time products, products without a
     * barcode, and mode 2 with split-negative but no below-stock permission pass at once.
     * Otherwise it works out the product's case or larger-pack relations, and the comparison only
     * runs in the listed modes when the below-zero option, attribute9, the below-stock config or a
     * case relation calls for it. Case components, combo components or the product itself are then
     * checked against stock less occupied quantity.
     */
    public ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal qty) {
        ProductStockCheckResult result = new ProductStockCheckResult(true);
        if (this.sellMode == 2 && FeatureFlags.isSplitNegativeEnabled()) {
            if (!AppGlobals.sellingState.allowBelowStock && !AppConfig.allowBelowStockSell) {
                return result;
            }
        }

        if (stockCalculator == null) {
            stockCalculator = new StockOccupationQuery();
        }
        if (sdkProduct.isTimeProduct()) {
            return result;
        }

        if (StringUtil2.isNullOrEmpty(sdkProduct.getBarcode())) {
            return result;
        }

        // findCaseProduct ends up true when the product is a case item in the case table or has a
        // selling SyncCate row; the second path also sets haveMaxProduct, which skips the case
        // component check and makes a noStock product fail.
        boolean findCaseProduct = false;
        //如果有中件的商品，那么中件窜货拆包
        if (AppGlobals.userOption == null || AppGlobals.userOption.getStockBelowZero() == 0) {
            //拆包
            if (sdkProduct.isHasCased()) {
                AppLog.printLong("chlll>>>>>>拆包过的话 就不再拆啦");
                return result;
            }

            // The case table is consulted only with the case feature on and the below-zero option
            // off; a product already split into cases passes before that.
            if (AppConfig.caseProductEnabled) {
                List<SdkCaseProductItemForRetail> caseProductItemForRetails = CaseProductItemForRetailTable.getInstance().queryRetailItems("caseItemProductUid=?", new String[]{"" + sdkProduct.getUid()});
                AppLog.printLong("中件规格数量 = " + caseProductItemForRetails.size());
                findCaseProduct = caseProductItemForRetails.size() > 0;
            }
        }
        //其他情况下的窜货拆包,查找是否拥有大包装物品
        boolean haveMaxProduct = false;
        if (!findCaseProduct && (AppConfig.stockMode == 1 || FeatureFlags.isPosStockEnabled())) {
            String sql = "productUid=? AND sellState=?";
            String[] cateArgs = new String[]{"" + sdkProduct.getUid(), "1"};
            List<SyncCate> masterCates = CateDao.getInstance().queryCates(sql, cateArgs);
            if (masterCates.size() > 0) {
                findCaseProduct = true;
                haveMaxProduct = true;
            }
        }

        // The comparison applies only in modes 1 and 6, mode 2 with allowBelowStock, or mode 4
        // with table stock checks, and only when one of the listed options, attribute9 values or a
        // case relation asks for it; everything else passes.
        if ((this.sellMode == 1
                || this.sellMode == 6
                || (this.sellMode == 2 && AppGlobals.sellingState.allowBelowStock)
                || (this.sellMode == 4 && AppConfig.tableStockCheck))
                && ((AppGlobals.userOption != null && AppGlobals.userOption.getStockBelowZero() == 1)
                || "1".equals(sdkProduct.getAttribute9())
                || "3".equals(sdkProduct.getAttribute9())
                || AppConfig.allowBelowStockSell || findCaseProduct)) {
            // Quantity already in the sale, counting case components of other lines: a case line
            // of 2 holding 12 units each adds 24.
            BigDecimal qtyNow = this.sumSellingQty(sdkProduct);
            List<Product> caseProductItemForRetails = sdkProduct.getCaseProducts();
            List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();
            if (haveMaxProduct) {
                caseProductItemForRetails = null;
            }
            if (ListUtils.isNotEmpty(caseProductItemForRetails)) {
                AppLog.printLong("caseProducts = " + caseProductItemForRetails);
                for (Product product : caseProductItemForRetails) {
                    SdkProduct caseProduct = product.getSdkProduct();
                    // Per component: units per case × requested cases + units already in the
                    // result lines must stay within stock less occupied. Example: 6 per case, 2
                    // cases, 10 already sold, stock 25, none occupied: 12 + 10 = 22 passes; with
                    // stock 20 it fails and the component is listed.
                    boolean result_b = (product.getQty()).multiply(qty).add(this.sumResultPlusQty(caseProduct)).compareTo(caseProduct.getStock().subtract(stockCalculator.getOccupiedQuantity(caseProduct.getUid(), sellingOrderUid))) <= 0;
                    AppLog.printLong("result = " + result_b);
                    if (!result_b) {
                        result.setResult(result_b);
                        result.addCaseProduct(caseProduct);
                    }
                }
            } else if (ListUtils.isNotEmpty(combSdkProducts)) {
                // A combo passes when any enabled component has noStock set or positive stock; the
                // requested quantity is not compared.
                boolean hasEnoughStock = false;
                for (SdkProduct product : combSdkProducts) {
                    if (product.getEnable() == 1 && (product.getNoStock() == 1 || product.getStock().signum() > 0)) {
                        hasEnoughStock = true;
                        break;
                    }
                }

                if (!hasEnoughStock) {
                    result.setResult(false);
                }
            } else {
                // With noStock set the product passes unless it has a larger-pack relation.
                if (sdkProduct.getNoStock() == 1) {
                    if (haveMaxProduct) {
                        result.setResult(false);
                    }
                } else {
                    // Example: 3 already selling, 2 requested, stock 6 with 2 occupied: 5 exceeds
                    // 4, so it fails. A null stock fails too.
                    qtyNow = qtyNow.add(qty);
                    boolean isStockOK = sdkProduct.getStock() != null && qtyNow.compareTo(sdkProduct.getStock().subtract(stockCalculator.getOccupiedQuantity(sdkProduct.getUid(), sellingOrderUid))) <= 0;
                    if (!isStockOK) {
                        result.setResult(false);
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when any case product of this product exists, is enabled and has stock above zero.
     */
    public boolean hasCaseProductStock(SdkProduct sdkProduct) {
        List<SdkCaseProductItemForRetail> caseProductItemForRetails = CaseProductItemForRetailTable.getInstance().queryByProduct(sdkProduct);
        if (ListUtils.isNotEmpty(caseProductItemForRetails)) {
            for (SdkCaseProductItemForRetail siForRetail : caseProductItemForRetails) {
                SdkProduct caseProduct = ProductDao.getInstance().findEnabledProduct(siForRetail.getCaseProductUid());
                if (caseProduct != null && caseProduct.getStock().compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null with stock flow on, or outside retail mode with the below-zero option;
     * otherwise totals the discounted lines per product, counting case components in place of
     * their case, and returns those whose stock check fails. Entries are deep copies, so
     * quantities added here do not touch the sale.
     */
    public List<Product> collectNeededCaseProducts() {
        if (FeatureFlags.isStockFlowEnabled()) {
            return null;
        }

        if (isRetailMode() && AppGlobals.userOption != null && AppGlobals.userOption.getStockBelowZero() == 1) {
            List<Product> neededProducts = new ArrayList<>(sellingData.discountedProducts.size() * 3 / 2);
            for (Product product : sellingData.discountedProducts) {
                SdkProduct sdkProduct = product.getSdkProduct();
                List<Product> caseProducts = sdkProduct.getCaseProducts();
                if (ListUtils.isEmpty(caseProducts)) {
                    int caseIndex = neededProducts.indexOf(product);
                    if (caseIndex > -1) {
                        Product newCaseProduct = neededProducts.get(caseIndex);
                        newCaseProduct.setQty(newCaseProduct.getQty().add(product.getQty()));
                    } else {
                        neededProducts.add(product.deepCopy());
                    }
                } else {
                    for (Product caseProduct : caseProducts) {
                        int caseIndex = neededProducts.indexOf(caseProduct);
                        if (caseIndex > -1) {
                            Product newCaseProduct = neededProducts.get(caseIndex);
                            newCaseProduct.setQty(newCaseProduct.getQty().add(caseProduct.getQty()));
                        } else {
                            neededProducts.add(caseProduct.deepCopy());
                        }
                    }
                }
            }

            // Walks backwards so removing an entry does not skip the next one.
            for (int i = neededProducts.size() - 1; i >= 0; i--) {
                if (hasEnoughStock(neededProducts.get(i))) {
                    neededProducts.remove(i);
                }
            }

            return neededProducts;
        } else {
            return null;
        }
    }

    /**
     * Sums how much of this product the raw sale uses: direct lines add their quantity, and lines
     * whose case components include it add component quantity × line quantity, using the first
     * matching component.
     */
    public BigDecimal sumSellingQty(SdkProduct sdkProduct) {
        BigDecimal sellingQty = BigDecimal.ZERO;
        for (Product product : sellingData.allProducts) {
            SdkProduct sellingSdkProduct = product.getSdkProduct();
            if (sellingSdkProduct.equals(sdkProduct)) {
                sellingQty = sellingQty.add(product.getQty());
            } else {
                List<Product> cps = sellingSdkProduct.getCaseProducts();
                if (ListUtils.isNotEmpty(cps)) {
                    for (Product cp : cps) {
                        SdkProduct sdkProduct1 = cp.getSdkProduct();
                        if (sdkProduct1.equals(sdkProduct)) {
                            sellingQty = sellingQty.add(cp.getQty().multiply(product.getQty()));
                            break;
                        }
                    }
                }
            }
        }

        return sellingQty;
    }

    /**
     * The same idea over the computed result lines, except that a line with case components counts
     * only through its components, never through its own product.
     */
    public BigDecimal sumResultPlusQty(SdkProduct sdkProduct) {
        BigDecimal sellingQty = BigDecimal.ZERO;
        for (Product product : sellingData.resultPlus) {
            SdkProduct sellingSdkProduct = product.getSdkProduct();
            List<Product> cps = sellingSdkProduct.getCaseProducts();
            if (ListUtils.isNotEmpty(cps)) {
                for (Product cp : cps) {
                    SdkProduct sdkProduct1 = cp.getSdkProduct();
                    if (sdkProduct1.equals(sdkProduct)) {
                        sellingQty = sellingQty.add(cp.getQty().multiply(product.getQty()));
                        break;
                    }
                }
            } else {
                if (sdkProduct.equals(product.getSdkProduct())) {
                    sellingQty = sellingQty.add(product.getQty());
                }
            }
        }

        return sellingQty;
    }

    public void setSellingOrderUid(long sellingOrderUid) {
        this.sellingOrderUid = sellingOrderUid;
    }

    public long getSellingOrderUid() {
        return this.sellingOrderUid;
    }

    /**
     * 获取促销价组合销售相关
     */
    public List<SdkPromotionComboGroup> comboGroups;

    /**
     * Reads enabled combo groups whose promotion rule is of combo type and active now, optionally
     * only those shown in the category bar and only one combo category, where 0 or -998 selects
     * groups with no category. Results are sorted by rule sort value ascending, with a missing
     * rule or sort value first.
     */
    public List<SdkPromotionComboGroup> queryComboGroups(boolean checkThisCategory, Long comboCategoryUid) {
        List<SdkPromotionComboGroup> sdkPromotionComboGroups = new ArrayList<>();

        String selectSql = "select * from promotioncombogroup " +
                "inner join promotionrule pr where promotionRuleUid = pr.uid " +
                (checkThisCategory ? "AND showInCategory = 1 " : "");
        selectSql += "AND pr.type like 'promotioncombo' AND pr.enable = 1 AND pr.startDatetime <= ? AND pr.endDatetime >= ?";

        String now = DateUtil.getDateTimeStr();
        String[] args = {now, now};

        //分组条件
        if (comboCategoryUid != null) {
            if (comboCategoryUid == 0 || comboCategoryUid == -998L) {
                selectSql = selectSql + " AND (comboCategoryUid IS NULL OR comboCategoryUid=0)";
            } else {
                // The uid is a Long, so only a number is inlined into the SQL.
                selectSql = selectSql + " AND comboCategoryUid=" + comboCategoryUid;
            }
        }


        Cursor c = ValririoDatabase.getDatabase().rawQuery(selectSql, args);
        // The cursor is closed whether or not it had rows.
        if (c != null) {
            if (c.moveToFirst()) {
                PromotionComboGroupDao promotionComboGroupDao = PromotionComboGroupDao.getInstance();
                while (!c.isAfterLast()) {
                    SdkPromotionComboGroup group = promotionComboGroupDao.parseCursor(c);
                    sdkPromotionComboGroups.add(group);
                    c.moveToNext();
                }
            }
            c.close();
        }

        if (ListUtils.isNotEmpty(sdkPromotionComboGroups)) {
            Collections.sort(sdkPromotionComboGroups, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareGroups((SdkPromotionComboGroup) o1, (SdkPromotionComboGroup) o2);
                }

                public int compareGroups(SdkPromotionComboGroup lhs, SdkPromotionComboGroup rhs) {
                    // Missing values sort first at both levels: a missing rule, then a missing
                    // sort value.
                    if (lhs.getSdkPromotionRule() == null) {
                        return rhs.getSdkPromotionRule() == null ? 0 : -1;
                    } else if (rhs.getSdkPromotionRule() != null) {
                        Integer lhsSortValue = lhs.getSdkPromotionRule().getSortValue();
                        Integer rhsSortValue = rhs.getSdkPromotionRule().getSortValue();
                        if (lhsSortValue == null) {
                            return rhsSortValue == null ? 0 : -1;
                        } else if (rhsSortValue == null) {
                            return 1;
                        } else {
                            return lhsSortValue.intValue() - rhsSortValue.intValue();
                        }
                    } else {
                        return 1;
                    }
                }
            });
        }


        return sdkPromotionComboGroups;
    }

    public List<SdkPromotionComboGroup> getComboGroups(boolean checkThisCategory) {
        return queryComboGroups(checkThisCategory, null);
    }

    /**
     * 智能识别分类
     */
    private SdkCategoryOption buildIntelligentCategory() {
        // Built in memory, not read from CategoryDao: enabled, full discount, order -1, visible to
        // client and shop, with the same uid on the category and the option and its title from a
        // string resource.
        SdkCategory sdkCategory = new SdkCategory(-992L);
        sdkCategory.setEnable(1);
        String intelligentRecognizeTitle = ManagerApp.getInstance().getString(R.string.intelligent_identification);
        sdkCategory.setName(intelligentRecognizeTitle);

        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(sdkCategory);
        categoryOption.setDiscount(NumberUtil2.ONE_HUNDRED);
        categoryOption.seteShopDisplayName(intelligentRecognizeTitle);
        categoryOption.setHideFromClient(false);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(false);
        categoryOption.setCategoryUid(-992L);
        return categoryOption;
    }

    /**
     * Same shape as buildIntelligentCategory, with its own uid and title.
     */
    private SdkCategoryOption buildFastSearchCategory() {
        SdkCategory fastSearch = new SdkCategory(-995L);
        fastSearch.setEnable(1);
        String fastSearchTitle = ManagerApp.getInstance().getString(R.string.fast_search);
        fastSearch.setName(fastSearchTitle);

        SdkCategoryOption fastSearchOp = new SdkCategoryOption();
        fastSearchOp.setSdkCategory(fastSearch);
        fastSearchOp.setDiscount(NumberUtil2.ONE_HUNDRED);
        fastSearchOp.seteShopDisplayName(fastSearchTitle);
        fastSearchOp.setHideFromClient(false);
        fastSearchOp.setCategoryOrder(-1);
        fastSearchOp.setHideFromEShop(false);
        fastSearchOp.setCategoryUid(-995L);
        return fastSearchOp;
    }

    /**
     * Assembles the category bar. With checkCombo it refreshes comboGroups and the combo category
     * list, adds a combo entry in front when either has entries, appends a pass-product entry
     * outside mode 2 when pass products exist, and puts a quick-cash entry in front. An
     * intelligent or fast-search entry then goes first, giving intelligent, quick cash, combo,
     * pass. With tag sync and checkCombo, tag categories end the list and real categories are left
     * out; otherwise the real categories follow.
     */
    public List<SdkCategoryOption> buildCategoryOptions(boolean checkCombo, boolean checkArea, boolean httpRequest) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        if (checkCombo) {
            //检查一下标准组合
            comboGroups = this.queryComboGroups(true, 0L);
            loadComboCategory();
            if (comboGroups.size() > 0 || !AppGlobals.categoryOptionList.isEmpty()) {
                //加入组合选项
                SdkCategory fakeComboCategory = new SdkCategory(-998L);
                fakeComboCategory.setEnable(1);
                fakeComboCategory.setName(ManagerApp.getInstance().getString(R.string.combo_ctg));

                SdkCategoryOption comboCategoryOption = new SdkCategoryOption();
                comboCategoryOption.setSdkCategory(fakeComboCategory);
                comboCategoryOption.setDiscount(NumberUtil2.ONE_HUNDRED);
                comboCategoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.combo_ctg));
                comboCategoryOption.setHideFromClient(false);
                comboCategoryOption.setCategoryOrder(-1);
                comboCategoryOption.setHideFromEShop(false);
                // Combo and pass entries both carry option uid 0 and differ only by their category
                // uid.
                comboCategoryOption.setCategoryUid(0L);

                categoryOptions.add(0, comboCategoryOption);
            }

            if (this.sellMode != 2) {
                // Side effect: replaces promotionPassProducts, which the pass lookups read.
                this.promotionPassProducts = ProductDao.getInstance().queryPassProducts();
                if (promotionPassProducts.size() > 0) {
                    SdkCategory passCategory = new SdkCategory(-997L);
                    passCategory.setEnable(1);
                    passCategory.setName(ManagerApp.getInstance().getString(R.string.pay_type_pass_product));

                    SdkCategoryOption passCateOption = new SdkCategoryOption();
                    passCateOption.setSdkCategory(passCategory);
                    passCateOption.setDiscount(NumberUtil2.ONE_HUNDRED);
                    passCateOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.pay_type_pass_product));
                    passCateOption.setHideFromClient(false);
                    passCateOption.setCategoryOrder(-1);
                    passCateOption.setHideFromEShop(false);
                    passCateOption.setCategoryUid(0L);

                    categoryOptions.add(passCateOption);
                }
            }

            if (FeatureFlags.isQuickCashEnabled()) {
                if (!NoBarcodeProductTable.getInstance().queryQuickCashProducts(null, null).isEmpty()) {
                    SdkCategory quickCashCategory = new SdkCategory(-994L);
                    quickCashCategory.setEnable(1);
                    quickCashCategory.setName(ManagerApp.getInstance().getString(R.string.quick_cash_product));

                    SdkCategoryOption quickCashCateOption = new SdkCategoryOption();
                    quickCashCateOption.setSdkCategory(quickCashCategory);
                    quickCashCateOption.setDiscount(NumberUtil2.ONE_HUNDRED);
                    quickCashCateOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.quick_cash_product));
                    quickCashCateOption.setHideFromClient(false);
                    quickCashCateOption.setCategoryOrder(-1);
                    quickCashCateOption.setHideFromEShop(false);
                    quickCashCateOption.setCategoryUid(0L);

                    categoryOptions.add(0, quickCashCateOption);
                }
            }
        }

        if (FeatureFlags.isIntelligentCategoryMode() && !AppConfig.isNoLocalSell()) {
            if (AiImageUtils.isLocalRecognitionMode()) {
                categoryOptions.add(0, buildIntelligentCategory());
            } else {
                categoryOptions.add(0, buildFastSearchCategory());
            }
        } else if (FeatureFlags.isFlowersCategoryMode()
                && !AppConfig.isNoLocalSell()
                && AiImageUtils.isFlowersMode()) {
            categoryOptions.add(0, buildIntelligentCategory());
        }

        // 标签分类
        if (ProductTagCategory.INSTANCE.isSyncEnabled() && checkCombo) {
            List<SdkProductTag> tags = ProductTagCategory.INSTANCE.queryCashierTags();
            if (tags.size() > 0) {
                for (SdkProductTag tag : tags) {
                    categoryOptions.add(ProductTagCategory.INSTANCE.buildTagCategoryOption(tag));
                }
            }

            // Returning here means the real product categories are not added in tag mode.
            return categoryOptions;
        }

        categoryOptions.addAll(getProductCategories(checkArea, httpRequest));

        return categoryOptions;
    }

    /**
     * Loads categories from CategoryDao, then in retail mode with a sell scope applies it: type 1
     * keeps only options in the saved list (no filtering when that list is empty), type 2 replaces
     * everything with tag options of the saved tag groups.
     */
    public List<SdkCategoryOption> getProductCategories(boolean checkArea, boolean httpRequest) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        categoryOptions.addAll(CategoryDao.getInstance().queryCategoryOptions(checkArea, httpRequest));

        if (FeatureFlags.isProductSellScopeEnabled()
                && AppSettings.getProductSellScopeType() != null
                && isRetailMode()) {
            switch (AppSettings.getProductSellScopeType()) {
                case 1: {
                    List<SdkCategoryOption> availableCategoryOptions = AppSettings.loadSellCategoryList();
                    if (ListUtils.isNotEmpty(availableCategoryOptions)) {
                        Iterator<SdkCategoryOption> it = categoryOptions.iterator();
                        while (it.hasNext()) {
                            SdkCategoryOption categoryOption = it.next();
                            // contains relies on SdkCategoryOption.equals.
                            if (!availableCategoryOptions.contains(categoryOption)) {
                                it.remove();
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    List<SdkProductTagGroup> groups = AppSettings.loadSellScopeProductTagGroupList();
                    if (ListUtils.isNotEmpty(groups)) {
                        categoryOptions.clear();
                        List<SdkProductTag> tags = ProductTagDao.getInstance().getTagsByGroups(groups);
                        for (SdkProductTag tag : tags) {
                            categoryOptions.add(ProductTagCategory.INSTANCE.buildTagCategoryOption(tag));
                        }
                    }
                    break;
                }
                default:
            }
        }

        return categoryOptions;
    }

    public List<SdkCategoryOption> getChildCategories(long categoryUid, boolean checkArea) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        categoryOptions.addAll(CategoryDao.getInstance().queryChildOptions(categoryUid, checkArea, false));
        return categoryOptions;
    }

    /**
     * Queries one category's products for the given sell mode and stock-flow state and rebuilds
     * the shared product cache from them.
     */
    public void loadProductsByCategory(SdkCategoryOption categoryOption, int sellMode) {
        List<SdkProduct> products = ProductDao.getInstance().queryByCategories(sellMode, this.isStockFlowMode(), new long[]{categoryOption.getSdkCategory().getUid()});
        fillProductCache(products);
    }

    /**
     * Rebuilds AppGlobals.products, folding variants into one entry. Products sharing an SKU code
     * (attribute5) fold into the matching entry, which takes a product with attribute7 "1" as its
     * face; without an SKU code, barcodes with a dash fold by the prefix up to the last dash and
     * widen the entry's price range. Example: A100-1 at 10 then A100-2 at 12 give one entry A100-
     * priced 10 to 12 with hasMore.
     */
    private void fillProductCache(List<SdkProduct> products) {
        AppGlobals.products.clear();
        for (SdkProduct product : products) {
            BigDecimal salePrice = product.getSellPrice();
            String barcode = product.getBarcode();
            int pos = barcode.lastIndexOf("-");
            String pdtSkuCode = product.getAttribute5();
            if (pos > -1 || !TextUtils.isEmpty(pdtSkuCode)) {
                boolean havePlu = false;
                int len = AppGlobals.products.size();
                for (int i = 0; i < len; i++) {
                    Product item = AppGlobals.products.get(i);

                    // This branch is taken whenever there is an SKU code; the barcode branch below
                    // runs only without one, where the outer test already ensures a dash exists.
                    if (!TextUtils.isEmpty(pdtSkuCode)) {
                        String oriPdtSkuCode = item.getSdkProduct().getAttribute5();
                        String attr7 = product.getAttribute7();
                        if (oriPdtSkuCode != null && pdtSkuCode.equals(oriPdtSkuCode)) {
                            havePlu = true;
                            if (attr7 != null && attr7.equals("1")) {
                                item.setSdkProduct(product);
                                item.setShowMinPrice(salePrice);
                                item.setShowMaxPrice(salePrice);
                                item.setShowBarcode(barcode);
                            }
                            // No break here, so every cached entry with the same SKU code is
                            // marked, not just the first.
                            item.setHasMore(true);
                        }
                    } else {
                        String showBarcode = barcode.substring(0, pos + 1);
                        if (item.getSdkProduct().getBarcode().startsWith(showBarcode)) {
                            havePlu = true;
                            // The range only widens; a price inside it changes neither bound.
                            if (salePrice.compareTo(item.getShowMinPrice()) < 0) {
                                item.setShowMinPrice(salePrice);
                            } else if (salePrice.compareTo(item.getShowMaxPrice()) > 0) {
                                item.setShowMaxPrice(salePrice);
                            }
                            item.setShowBarcode(showBarcode);
                            item.setHasMore(true);
                            break;
                        }
                    }
                }

                if (havePlu) {
                    continue;
                }
            }

            Product plu = new Product(product, BigDecimal.ONE);
            plu.setShowMinPrice(salePrice);
            plu.setShowMaxPrice(salePrice);
            plu.setShowBarcode(barcode);
            plu.setHasMore(false);
            AppGlobals.products.add(plu);
        }

        AppLog.printLong("result.size = " + AppGlobals.products.size());
    }

    public void clearSellingList(boolean clearMember) {
        clearSellingListFully(clearMember, true);
    }

    /**
     * Returns the sale to an empty state: lines, hang data, current prices, totals, payments,
     * coupons, combos, appointment, pass selections, shopping card, pay methods, engine result and
     * pending notices. With clearMember the member data goes too, the discount cap returns to 100
     * and the printer close hook runs. The LED display is cleared on request, the client display
     * gets event 4, and the authorised cashier is reset.
     */
    public void clearSellingListFully(boolean clearMember, boolean clearLedDisplay) {
        AppLog.printLong("SellingMrg clearSellingList");
        this.ticketEdited = false;
        this.loadedFromTicket = false;
        this.hangReceiptLoaded = false;
        sellingData.allProducts.clear();
        sellingData.negativeProducts.clear();
        sellingData.resultPlus.clear();
        this.funProducts.clear();
        pendingProducts.clear();
        sellingData.discountedProducts.clear();
        sellingData.productsByRule.clear();
        hangReceipt = null;
        sellingData.totalQty = BigDecimal.ZERO;
        sellingData.amount = BigDecimal.ZERO;
        // "0" is the value getMarkNo treats as no order number.
        sellingData.orderNo = "0";
        hangUid = 0;
        hangRemark = "";
        hangFlag = false;
        this.currentPrices.clear();
        if (clearMember) {
            clearMember();
            sellingData.maxDiscount = NumberUtil2.ONE_HUNDRED;

            AppGlobals.onPrinterClose();
        }

        this.lastProduct = null;
        sellingData.sdkRestaurantTables = null;
        sellingData.pointDeduction = BigDecimal.ZERO;
        sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        this.selectedProduct = null;
        this.selectedIndex = -1;
        sellingData.usePointEx = 0;
        sellingData.pointExchangeEnabled = false;
        sellingData.usePassProductOption = 0;
        sellingData.passProductCount = 0;
        sellingData.passProductAmount = BigDecimal.ZERO;
        sellingData.payPoint = BigDecimal.ZERO;
        sellingData.promotionCoupons = null;
        sellingData.entireDiscount = NumberUtil2.ONE_HUNDRED;
        sellingData.promotionCombos = null;
        sellingData.orderNo = "0";
        sellingData.remark = null;
        this.sellTicketUid = 0;
        // A new list rather than clear, so holders of the old payment list keep its entries.
        ticketPayments = new ArrayList<>(2);
        sellingData.passProductNote = null;
        groupProducts.clear();
        sellingData.expectPromotions.clear();
        sellingData.expectedRule = new ExpectedMatchingRule();
        sellingData.cnt = 0;
        sellingData.guider = null;
        clearAppointment();
        sellingData.selectedUids.clear();
        sellingData.selfServiceOrder = null;
        sellingData.roundingAmount = null;
        hangReceipts = null;
        sellingData.shoppingCard = null;
        sellingData.invoiceRequired = false;
        sellingData.customerPointExchangeRuleUid = 0;
        sellingData.appliedRuleUid = 0;
        sellingData.outerCustomer = null;

        sellingData.paymethods.clear();
        sellingData.discountResult = null;
        if (sellingData.selectedPaymethods != null) {
            sellingData.selectedPaymethods.clear();
        }

        this.sellingOrderUid = 0;
        this.clearCalcFields();
        pendingNotices.clear();

        sellingData.caseProductDiningMode = 0;

        if (clearLedDisplay) {
            LedDisplayHelper.offerLedData("cls", null, null);
        }

        ClientDisplayEvent event = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(event);
        ClientDisplay.show(event);

        AuthCashierHolder.INSTANCE.setAuthCashier(null);
    }

    /**
     * Resets the amounts a calculation derives; delayRecalculateDiscount also calls it when the
     * result comes back empty.
     */
    public void clearCalcFields() {
        sellingData.discountAmount = null;
        sellingData.roundingAmount = null;
        sellingData.couponAmount = BigDecimal.ZERO;
        sellingData.totalDiscount = BigDecimal.ZERO;
        sellingData.giftProduct = null;
    }

    /**
     * Drops the member and everything loaded with it, plus the point and pass options, but not
     * maxDiscount, which callers reset.
     */
    public void clearMember() {
        sellingData.loginMember = null;
        sellingData.checkedPassProducts = null;
        sellingData.sdkShoppingCards = null;
        sellingData.customerCoupons = null;
        sellingData.promotionCoupons = null;
        sellingData.customerTagMappings = null;
        sellingData.customerPets = null;
        sellingData.customerBabies = null;
        sellingData.customerDiscountTimeDto = null;
        sellingData.discountTimes = null;

        sellingData.usePointEx = 0;
        sellingData.pointExchangeEnabled = false;
        sellingData.usePassProductOption = 0;
        sellingData.passProductCount = 0;
    }

    /**
     * Empties the lines and pass selections and clears both displays, but keeps member, payments
     * and totals apart from the pass amount.
     */
    public void clearSellingAndDisplay() {
        sellingData.allProducts.clear();
        sellingData.resultPlus.clear();
        this.funProducts.clear();
        sellingData.discountedProducts.clear();
        sellingData.negativeProducts.clear();
        sellingData.passProductAmount = BigDecimal.ZERO;
        sellingData.selectedUids.clear();

        LedDisplayHelper.offerLedData("cls", null, null);
        ClientDisplayEvent event = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(event);
        ClientDisplay.show(event);
    }

    /**
     * Like clearSellingAndDisplay, but also resets the discount cap to 100, gives
     * discountedProducts a new list instead of clearing it, and keeps selectedUids.
     */
    public void resetSellingList() {
        sellingData.allProducts.clear();
        sellingData.resultPlus.clear();
        this.funProducts.clear();
        sellingData.discountedProducts = new LinkedList<>();
        sellingData.negativeProducts.clear();
        sellingData.passProductAmount = BigDecimal.ZERO;
        sellingData.maxDiscount = NumberUtil2.ONE_HUNDRED;

        LedDisplayHelper.offerLedData("cls", null, null);
        ClientDisplayEvent event = new ClientDisplayEvent(4);
        BusProvider.getInstance().post(event);
        ClientDisplay.show(event);
    }

    /**
     * Returns at most 100 results, using the sell mode held in AppGlobals.sellingState.
     */
    public List<SdkProduct> searchProducts(String keheyword, int type) {
        return ProductDao.getInstance().searchProductsPage(keheyword, type, 100, AppGlobals.sellingState.sellMode);
    }

    /**
     * The fields below hold a sale parked by saveSellingState until restoreSellingState brings it
     * back.
     */
    private List<Product> savedProducts = new ArrayList<>();
    public SdkCustomer savedMember = null;
    private int savedUsePointEx;
    private int savedPassProductOption;
    private BigDecimal savedPointMoney;
    private int savedPointMode;
    private List<SdkShoppingCard> savedShoppingCards;
    private ShoppingCard shoppingCard;

    /**
     * Parks the computed lines (resultPlus, not the raw allProducts), the member and its point,
     * pass and card state, then empties both line lists. Lines are appended to savedProducts, so
     * two saves without a restore keep both sets.
     */
    public void saveSellingState() {
        List<Product> oldResultPlus = sellingData.resultPlus;
        if (oldResultPlus != null && oldResultPlus.size() > 0) {
            for (Product product : oldResultPlus) {
                savedProducts.add(product);
            }
        }

        savedMember = sellingData.loginMember;
        savedUsePointEx = sellingData.usePointEx;
        savedPassProductOption = sellingData.usePassProductOption;
        savedPointMoney = sellingData.pointDeduction;
        savedPointMode = sellingData.passProductCount;
        savedShoppingCards = sellingData.sdkShoppingCards;

        sellingData.allProducts.clear();
        sellingData.resultPlus.clear();

        shoppingCard = sellingData.shoppingCard;
    }

    /**
     * Puts the parked lines back as the raw list, restores member and options with point exchange
     * switched off, clears the parked state, posts the restored lines at once and then asks for a
     * recalculation.
     */
    public void restoreSellingState() {
        sellingData.allProducts.clear();
        sellingData.resultPlus.clear();

        if (savedProducts.size() > 0) {
            for (Product product : savedProducts) {
                sellingData.allProducts.add(product);
            }
            savedProducts.clear();
        }

        sellingData.loginMember = savedMember;
        sellingData.usePointEx = savedUsePointEx;
        sellingData.pointExchangeEnabled = false;
        sellingData.usePassProductOption = savedPassProductOption;
        sellingData.pointDeduction = savedPointMoney;
        sellingData.passProductCount = savedPointMode;
        sellingData.sdkShoppingCards = savedShoppingCards;
        // Set to zero here and to null below, so it ends null.
        savedPointMoney = BigDecimal.ZERO;

        sellingData.shoppingCard = shoppingCard;

        savedProducts = new ArrayList<>();
        savedMember = null;
        savedPointMoney = null;
        savedShoppingCards = null;

        BusProvider.getInstance().post(new CaculateEvent(sellingData.allProducts));
        this.requestRecalculate();
    }

    public List<SdkTicketPayment> ticketPayments;

    /**
     * Builds a sale line from a stored ticket item, or null when the item has no product. Discount
     * type names go through valueOf, which throws on a name the enum lacks. Guiders come from the
     * item, or else from its sale guiders matched by uid in AppGlobals.sdkGuiders; only the first
     * serial number is kept.
     */
    public static final Product productFromTicketItem(SdkTicketItem sdkTicketItem) {
        SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();

        if (sdkProduct != null) {
            // Renames the item's SdkProduct object itself when it has no barcode.
            if (TextUtils.isEmpty(sdkProduct.getBarcode()) && !TextUtils.isEmpty(sdkTicketItem.getName())) {
                sdkProduct.setName(sdkTicketItem.getName());
            }

            Product product = new Product(sdkProduct, sdkTicketItem.getQuantity());
            product.setTicketItemUid(sdkTicketItem.getUid());
            product.setUid(sdkTicketItem.getUid());
            product.setAmount(sdkTicketItem.getTotalAmount());
            product.setSdkGuiders(sdkTicketItem.getSdkGuiders());

            List<String> sdkDiscountTypes = sdkTicketItem.getDiscountTypes();
            List<DiscountType> promotionTypes = new ArrayList<>();
            if (sdkDiscountTypes != null && sdkDiscountTypes.size() > 0) {
                for (int i = 0; i < sdkDiscountTypes.size(); i++) {
                    DiscountType type = DiscountType.valueOf(sdkDiscountTypes.get(i));
                    if (type != null) {
                        promotionTypes.add(type);
                    }
                }
            }

            List<SdkDiscountDetail> discountDetailList = sdkTicketItem.getDiscountDetails();
            if (ListUtils.isNotEmpty(discountDetailList)) {
                product.setDiscountDetails(discountDetailList);
            }

            product.setDiscountTypes(promotionTypes);
            product.setPromotionDiscount(sdkTicketItem.getDiscount());
            product.setRemarks(sdkTicketItem.getRemarks());
            product.setTags(sdkTicketItem.getSdkProductAttributes());
            product.setSdkCustomerPassProductCost(sdkTicketItem.getSdkCustomerPassProductCost());
            product.setOldQty(sdkTicketItem.getOldQty());
            product.setHangItemUid(sdkTicketItem.getKitchenOrderItemUid());
            product.setTaxFee(sdkTicketItem.getTaxFee());
            product.setServiceFee(sdkTicketItem.getServiceFee());
            product.setPackageUid(sdkTicketItem.getPackageUid());
            List<SdkGuider> guiders = sdkTicketItem.getSdkGuiders();
            if (ListUtils.isNotEmpty(guiders)) {
                product.setSdkGuiders(guiders);
            } else {
                List<SdkSaleGuider> saleGuiders = sdkTicketItem.getSdkSaleGuiders();
                if (ListUtils.isNotEmpty(saleGuiders)) {
                    guiders = new ArrayList<>(saleGuiders.size());
                    for (SdkSaleGuider saleGuider : saleGuiders) {
                        // Sale guiders with no matching guider are skipped.
                        for (SdkGuider guider : AppGlobals.sdkGuiders) {
                            if (saleGuider.getGuiderUid() == guider.getUid()) {
                                guiders.add(guider);
                                break;
                            }
                        }
                    }
                }
                product.setSdkGuiders(guiders);
            }

            List<String> productSns = sdkTicketItem.getProductSns();
            if (ListUtils.isNotEmpty(productSns)) {
                product.setEnableSn(1);
                product.setProductSn(productSns.get(0));
            }

            product.setSellAmount(sdkTicketItem.getSellAmount());

            return product;
        }

        return null;
    }

    /**
     * Posts kitchen or order prints for every action except 4, then may print a receipt. In cloud
     * mode with printer type 4, items are grouped per printer uid from their SyncCate rows and one
     * event goes to each known printer with its name, so an item mapped to several printers is
     * printed on each; otherwise one event carries all items. Actions 0 and 5 never print a
     * receipt, and 1, 3 and 6 only with printReceiptAlways.
     */
    public static void printTicketItems(Ticket ticketData, List<SdkTicketItem> items, int action) {
        ServiceHub serviceHub = ServiceHub.getInstance();
        if (action != 4) {
            if (AppConfig.kitchenPrinterType == 4 && AppSettings.isHysPrintBasedClound()) {
                CateDao cateDao = CateDao.getInstance();
                Map<Long, List<SdkTicketItem>> sdkProductMaps = new HashMap<>();
                for (SdkTicketItem item : items) {
                    String where = "productUid=?";
                    String[] args = new String[]{"" + item.getSdkProduct().getUid()};

                    List<SyncCate> cates = cateDao.queryCates(where, args);
                    if (cates.size() > 0) {
                        for (SyncCate cate : cates) {
                            String printerUids = cate.getPrinterUids();
                            if (printerUids != null && !printerUids.equals("")) {
                                // printerUids is a comma list and each part is parsed as a long,
                                // so spaces or other text would throw.
                                String[] printerUidsArray = printerUids.split(",");
                                for (String printerUid : printerUidsArray) {
                                    Long printerUidLong = Long.parseLong(printerUid);
                                    List<SdkTicketItem> mapsItems = sdkProductMaps.get(printerUidLong);
                                    if (mapsItems == null) {
                                        mapsItems = new ArrayList<>(5);
                                    }
                                    mapsItems.add(item);
                                    // The put matters only for a new list; for an existing one it
                                    // stores the same list again.
                                    sdkProductMaps.put(printerUidLong, mapsItems);
                                }
                            }
                        }
                    }
                }

                Set<Long> uids = sdkProductMaps.keySet();
                for (Long printUid : uids) {
                    List<SdkTicketItem> tempTicketItems = sdkProductMaps.get(printUid);
                    if (tempTicketItems == null || tempTicketItems.size() == 0) {
                        continue;
                    }

                    for (LocalUserPrinter localUserPrinter : AppGlobals.userPrinters) {
                        if (localUserPrinter.getSyncUserPrinter().getUid() == printUid) {
                            PrintTicketEvent event = new PrintTicketEvent(ticketData, tempTicketItems, action, null, localUserPrinter.getSyncUserPrinter().getName());
                            event.setNeedInvoice(shouldPrintInvoiceOnOrder(ticketData.getOrderSource()));
                            serviceHub.post(event);
                            break;
                        }
                    }
                }
            } else {
                PrintTicketEvent event = new PrintTicketEvent(ticketData, items, action, null);
                event.setNeedInvoice(shouldPrintInvoiceOnOrder(ticketData.getOrderSource()));
                serviceHub.post(event);
            }
        }


        if (action == 1
                || action == 6
                || action == 3) {

            if (!AppConfig.printReceiptAlways) {
                return;
            }
        }

        if (action == 0 || action == 5) {
            return;
        }

        // printType starts at 1, which only actions 1 and 6 keep; action 3 switches it to 8 and
        // any other action to 0.
        int printType = 1;
        // Action 6 prints no receipt for hang receipts.
        if (action == 6) {
            if (ticketData.getIsHangReceipt() == 1) {
                return;
            }
        }

        int printCdr = 0;
        if (action == 1) {
            printCdr = -1;
        } else if (action == 6) {
            if (!TextUtils.isEmpty(ticketData.getSdkTicket().getWebOrderNo())) {
                printCdr = -164135;
            } else {
                printCdr = -164134;
            }
        } else if (action == 3) {
            printType = 8;
        } else {
            printType = 0;
        }


        ReceiptPrinter.printTicket(ticketData, items, printCdr, printType);


        // Items without a product convert to null, and those nulls go into the list as well.
        List<Product> tempTicketItems = new ArrayList<>(items.size());
        for (SdkTicketItem item : items) {
            tempTicketItems.add(productFromTicketItem(item));
        }

        ReceiptPrinter.printProductTicket(ticketData, tempTicketItems, printType);
    }


    /**
     * A non-empty source for which isWaimaiSource is false prints the invoice. Otherwise it prints
     * unless the first invoice setting has invoicing not set to 1 or a non-zero place-order print
     * type. Example: enable 1 with type 0 or null prints; type 1 does not. No settings at all
     * means print.
     */
    public static boolean shouldPrintInvoiceOnOrder(String orderSource) {
        if (!TextUtils.isEmpty(orderSource) && !WebOrderHelper.isWaimaiSource(orderSource)) {
            return true;
        } else {
            //堂食时 是否打印发票
            boolean printInvoiceOnOrder = true;

            ArrayList<SyncInvoiceUserSetting> syncInvoiceUserSettings = InvoiceUserSettingDao.getInstance().querySettings(null, null);
            if (ListUtils.isNotEmpty(syncInvoiceUserSettings)) {
                SyncInvoiceUserSetting invoiceUserSetting = syncInvoiceUserSettings.get(0);
                Integer invoiceEnable = invoiceUserSetting.getInvoiceEnable();
                Integer placeOrderPrintType = invoiceUserSetting.getPlaceOrderPrintType();
                if (invoiceEnable == null || invoiceEnable != 1 || (placeOrderPrintType != null && placeOrderPrintType != 0)) {
                    printInvoiceOnOrder = false;
                }
            }
            return printInvoiceOnOrder;
        }
    }

    /**
     * Rebuilds the sale from a stored ticket, replacing allProducts with one line per item
     * carrying uid, amount, discounts, remarks, guiders, tags, merge flag, pass uid and first
     * serial number. The ticket's member is logged in only with a non-zero uid, flags record the
     * ticket source and hang state, stock flow fields are copied when that feature is on, and a
     * recalculation follows.
     */
    public void loadTicketForEdit(Ticket ticketData, List<SdkTicketItem> items) {
        List<Product> tempProducts = new LinkedList<>();
        for (SdkTicketItem item : items) {
            Product product = new Product(item.getSdkProduct(), item.getQuantity());
            product.setUid(item.getUid());
            product.setAmount(item.getTotalAmount());
            List<String> sdkDiscountTypes = item.getDiscountTypes();
            List<DiscountType> promotionTypes = new ArrayList<>();
            if (sdkDiscountTypes != null && sdkDiscountTypes.size() > 0) {
                for (String sdkDiscountType : sdkDiscountTypes) {
                    DiscountType type = DiscountType.valueOf(sdkDiscountType);
                    if (type != null) {
                        promotionTypes.add(type);
                    }
                }
            }
            product.setDiscountTypes(promotionTypes);
            product.setPromotionDiscount(item.getDiscount());
            product.setRemarks(item.getRemarks());
            product.setSdkGuiders(item.getSdkGuiders());
            product.setTags(item.getSdkProductAttributes());
            product.setDisableMergeAndSplit(item.getDisableMergeAndSplit());

            product.setPromotionPassProductUid(item.getPromotionPassProductUid());

            if (ListUtils.isNotEmpty(item.getProductSns())) {
                product.setEnableSn(1);
                product.setProductSn(item.getProductSns().get(0));
            }

            tempProducts.add(product);
        }

        sellingData.allProducts = tempProducts;
        SdkCustomer customer = ticketData.getSdkTicket().getSdkCustomer();
        if (customer != null && customer.getUid() != 0) {
            sellingData.loginMember = customer;
        }

        loadedFromTicket = true;
        if (ticketData.getIsHangReceipt() == 1) {
            hangReceiptLoaded = true;
        } else {
            hangReceiptLoaded = false;
        }

        //入离库类型
        if (FeatureFlags.isStockFlowEnabled()) {
            sellingData.guider = ticketData.getSdkGuider();
            sellingData.stockFlowType = ticketData.getStockFlowType();
            sellingData.warehouseUserId = ticketData.getWarehouseUserId();
            sellingData.warehouseUserName = ticketData.getWarehouseUserName();
        }

        delayRecalculateDiscount();
    }

    /**
     * Reverses a ticket once; an already reversed ticket returns at once. It marks the selected
     * items, records the reversal in cashier data with the paid total, stamps the reversing
     * cashier and time, updates the ticket state, gives back or takes back customer pass uses, and
     * syncs the reversed tickets sharing this sn and state.
     */
    public void reverseTicket(Ticket ticketData, List<SdkTicketItem> selectedItemList) {
        if (ticketData.getSdkTicket().getReversed() == 1) {
            return;
        }

        ticketData.getSdkTicket().setReversed(1);
        AppLog.printLong("DDDDDD sdkTicketItems.size = " + selectedItemList.size());
        SaleReversalHelper.markReversed(selectedItemList, ticketData.getSdkTicket().getRefund() == 1);

        List<SdkTicketPayment> currentPayments = ticketData.getSdkTicketpayments();
        BigDecimal totalPayAmount = BigDecimal.ZERO;
        // Payments whose method equals either escaped literal are left out of the paid total.
        for (SdkTicketPayment sdkTicketPayment : currentPayments) {
            String payMethodCode = sdkTicketPayment.getPayMethod();
            //排除次卡赊账
            if ("\u6b21\u5361".equals(payMethodCode) || "\u8d4a\u8d26".equals(payMethodCode)) {
                continue;
            }

            totalPayAmount = totalPayAmount.add(sdkTicketPayment.getAmount());
        }

        SdkTicket sdkTicket = ticketData.getSdkTicket();
        AppGlobals.cashierData.saveReceiptData(true, sdkTicket.getRefund() == 1, totalPayAmount, currentPayments, sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), TicketUtil.buildPromotionPassDataFromItems(selectedItemList), sdkTicket.getUid(), ticketData.getOrderSource());


        AppLog.printLong("DDDDDD uuuu selectedOrder.getSentState() = " + ticketData.getSentState());
        ticketData.setReverCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        ticketData.setReverTime(DateUtil.getDateTimeStr());
        // State 0 becomes 5 and any other becomes 1; the sync query below looks for the new value.
        ticketData.setSentState(ticketData.getSentState() == 0 ? 5 : 1);
        TicketDao.getInstance().updateTicket(ticketData);

        //退回次品
        SdkCustomer customer = ticketData.getSdkTicket().getSdkCustomer();
        if (customer != null && customer.getUid() != 0) {
            CustomerPassProductDao customerPassProductDao = CustomerPassProductDao.getInstance();
            for (SdkTicketItem sdkTicketItem : selectedItemList) {
                List<String> discountTypes = sdkTicketItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    List<SyncCustomerPassProduct> syncCustomerPassProducts = customerPassProductDao.queryPassProducts("uid=?", new String[]{"" + sdkTicketItem.getSdkCustomerPassProductCost().getUid()});
                    if (syncCustomerPassProducts.size() > 0) {
                        SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(0);
                        Integer availableTimes = syncCustomerPassProduct.getAvailableTimes();
                        if (availableTimes != null) {
                            // Reversing a sale gives the used passes back, while reversing a
                            // refund takes them again. Quantities are truncated to int, so 1.5
                            // counts as 1.
                            if (ticketData.getSdkTicket().getRefund() == 0) {
                                syncCustomerPassProduct.setAvailableTimes(availableTimes + sdkTicketItem.getQuantity().intValue());
                            } else {
                                syncCustomerPassProduct.setAvailableTimes(availableTimes - sdkTicketItem.getQuantity().intValue());
                            }

                            customerPassProductDao.update(syncCustomerPassProduct);
                        }
                    }
                }
            }
        }

        //同步所有相同sn的工单
        List<Ticket> sellingTickets = TicketDao.getInstance().queryTickets("reversed=? AND sn=? AND sentState=?", new String[]{"1", ticketData.getSdkTicket().getSn(), "" + ticketData.getSentState()});
        if (ListUtils.isNotEmpty(sellingTickets)) {
            CashierSyncService.syncTickets(sellingTickets);
        }
    }

    /**
     * Name with attribute6 in brackets when present, such as "Tea(AB12)".
     */
    public static String getProductDisplayName(SdkProduct sdkProduct) {
        StringBuilder builder = new StringBuilder(sdkProduct.getName());
        if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
            builder.append("(");
            builder.append(sdkProduct.getAttribute6());
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Builds "attr1,attr2" plus an art-no label and value, then chooses between that and the
     * custom barcode (attribute6): with showArtNo the built text wins, otherwise the custom
     * barcode wins. Values y or n in any case count as empty, and attr2 is dropped when either
     * art-no flag is on. Example with showArtNo: Red, L and SKU S01 give "Red,L,<art no>: S01".
     * Returns "" when both are empty.
     */
    public static String getProductAttributeText(SdkProduct sdkProduct, boolean hasArtNo) {
        boolean showArtNo = (AppConfig.stockMode == 2)
                || (AppConfig.newItemOnTop && FeatureFlags.isShowArtNoEnabled());
        boolean artNoSpecial = FeatureFlags.isArtNoEnabled() || FeatureFlags.isArtNoExtEnabled();

        //显示自定义条形码
        String customBarcode = sdkProduct.getAttribute6();
        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();
        if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
            attr1 = null;
        }

        if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n") || artNoSpecial)) {
            attr2 = null;
        }

        String displayArtNo = sdkProduct.getAttribute4();
        String pdtSkuCode = sdkProduct.getAttribute5();

        StringBuilder builder = new StringBuilder();
        if (!StringUtil2.isNullOrEmpty(attr1) || !StringUtil2.isNullOrEmpty(attr2)
                || !TextUtils.isEmpty(displayArtNo) || !TextUtils.isEmpty(pdtSkuCode)) {
            boolean hasAttr = false;
            if (!StringUtil2.isNullOrEmpty(attr1)) {
                builder.append(attr1);
                hasAttr = true;
            }

            if (!StringUtil2.isNullOrEmpty(attr2)) {
                if (hasAttr) {
                    builder.append(",");
                }
                builder.append(attr2);
            }

            // The art-no part needs showArtNo or hasArtNo and prefers the SKU code (attribute5)
            // over attribute4.
            if ((showArtNo || hasArtNo) && (!TextUtils.isEmpty(pdtSkuCode) || !TextUtils.isEmpty(displayArtNo))) {
                if (builder.length() > 0) {
                    builder.append(",");
                    builder.append(ManagerApp.getInstance().getString(R.string.art_no));
                    builder.append(": ");
                } else {
                    builder.append(ManagerApp.getInstance().getString(R.string.art_no));
                    builder.append(": ");
                }

                if (!TextUtils.isEmpty(pdtSkuCode)) {
                    builder.append(pdtSkuCode);
                } else {
                    builder.append(displayArtNo);
                }
            }
        }

        if (showArtNo) {
            if (builder.length() > 0) {
                return builder.toString();
            } else if (!StringUtil2.isNullOrEmpty(customBarcode)) {
                return customBarcode;
            }
        } else {
            if (!StringUtil2.isNullOrEmpty(customBarcode)) {
                return customBarcode;
            } else if (builder.length() > 0) {
                return builder.toString();
            }
        }

        return "";
    }

    public static String getProductSummary(SdkProduct sdkProduct) {
        return getProductAttributeText(sdkProduct, false);
    }

    /**
     * Returns "" in stock modes 0 and 7, and when newItemOnTop is on with either attribute flag;
     * otherwise "attr1,attr2" with the art-no part under the same showArtNo rule as
     * getProductAttributeText, but never the custom barcode and no hasArtNo override.
     */
    public static String getProductAttrSummary(SdkProduct sdkProduct) {
        if (AppConfig.stockMode != 0
                && AppConfig.stockMode != 7
                && (!AppConfig.newItemOnTop || (!FeatureFlags.isAttrTwoEnabled() && !FeatureFlags.isAttrOneEnabled()))) {
            StringBuilder builder = new StringBuilder();
            String attr1 = sdkProduct.getAttribute1();
            String attr2 = sdkProduct.getAttribute2();

            if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                attr1 = null;
            }

            if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
                attr2 = null;
            }

            if (!StringUtil2.isNullOrEmpty(attr1) || !StringUtil2.isNullOrEmpty(attr2)) {
                boolean hasAttr = false;
                if (!StringUtil2.isNullOrEmpty(attr1)) {
                    builder.append(attr1);
                    hasAttr = true;
                }

                if (!StringUtil2.isNullOrEmpty(attr2)) {
                    if (hasAttr) {
                        builder.append(",");
                    }
                    builder.append(attr2);
                }
            }

            boolean showArtNo = (AppConfig.stockMode == 2) || (AppConfig.newItemOnTop && FeatureFlags.isShowArtNoEnabled());
            String displayArtNo = sdkProduct.getAttribute4();
            String pdtSkuCode = sdkProduct.getAttribute5();
            if (showArtNo && (!TextUtils.isEmpty(pdtSkuCode) || !TextUtils.isEmpty(displayArtNo))) {
                if (builder.length() > 0) {
                    builder.append(",");
                    builder.append(ManagerApp.getInstance().getString(R.string.art_no));
                    builder.append(": ");
                } else {
                    builder.append(ManagerApp.getInstance().getString(R.string.art_no));
                    builder.append(": ");
                }

                if (!TextUtils.isEmpty(pdtSkuCode)) {
                    builder.append(pdtSkuCode);
                } else {
                    builder.append(displayArtNo);
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Always two entries; a y, n or missing value is null.
     */
    public static String[] getProductAttrValues(SdkProduct sdkProduct) {
        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();

        if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
            attr1 = null;
        }

        if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
            attr2 = null;
        }

        return new String[]{attr1, attr2};
    }

    /**
     * Example: name Shirt with attributes Red and L gives "Shirt(Red,L)"; with a custom barcode it
     * gives the name followed by that barcode in brackets instead.
     */
    public static String getProductNameWithAttr(SdkProduct sdkProduct, boolean withAttr) {
        StringBuilder builder = new StringBuilder(16);
        builder.append(sdkProduct.getName());
        if (withAttr) {
            String customBarcode = sdkProduct.getAttribute6();
            String attr1 = sdkProduct.getAttribute1();
            String attr2 = sdkProduct.getAttribute2();
            builder.append(buildAttrSuffix(customBarcode, attr1, attr2));
        }

        return builder.toString();
    }

    /**
     * A non-empty custom barcode stands alone; otherwise the attributes follow the same y/n and
     * art-no rules as getProductAttributeText. The result is empty when nothing is left, so no
     * empty brackets appear.
     */
    public static String buildAttrSuffix(String customBarcode, String attr1, String attr2) {
        StringBuilder builder = new StringBuilder(16);
        if (!StringUtil2.isNullOrEmpty(customBarcode)) {
            builder.append("(");
            builder.append(customBarcode);
            builder.append(")");
        } else {
            boolean artNoSpecial = FeatureFlags.isArtNoEnabled() || FeatureFlags.isArtNoExtEnabled();
            if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                attr1 = null;
            }

            if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n") || artNoSpecial)) {
                attr2 = null;
            }

            if (!StringUtil2.isNullOrEmpty(attr1) || !StringUtil2.isNullOrEmpty(attr2)) {
                builder.append("(");
                boolean hasAttr = false;
                if (!StringUtil2.isNullOrEmpty(attr1)) {
                    builder.append(attr1);
                    hasAttr = true;
                }

                if (!StringUtil2.isNullOrEmpty(attr2)) {
                    if (hasAttr) {
                        builder.append(",");
                    }
                    builder.append(attr2);
                }
                builder.append(")");
            }
        }

        return builder.toString();
    }

    /**
     * Builds the category bar and, when httpRequest is set or the child map is empty, rebuilds
     * that map by walking each top option depth-first and filtering empty ones. The combo entry's
     * child key gets the combo category list or is removed. AppGlobals.categoryOptions is replaced
     * on every call, while the child map is edited in place.
     */
    public void loadCategory(boolean httpRequest) {
        AppLog.printLong("loadCategory");
        boolean checkArea = isRetailMode() || AppGlobals.sellingState.funProductMode;

        // checkChild goes in as the httpRequest argument of buildCategoryOptions and as
        // allPreChildren when collecting children.
        boolean checkChild = AppConfig.newItemOnTop && (AppGlobals.sellingState.sellMode == 12
                || AppGlobals.sellingState.sellMode == 9
                || AppGlobals.sellingState.sellMode == 4);

        List<SdkCategoryOption> options = this.buildCategoryOptions(isRetailMode(), checkArea, checkChild);

        Map<Long, List<SdkCategoryOption>> optionsMap = AppGlobals.categoryOptionsByUid;
        if (httpRequest || optionsMap.isEmpty()) {
            Iterator<SdkCategoryOption> iterator = options.iterator();
            while (iterator.hasNext()) {
                SdkCategoryOption categoryOption = iterator.next();
                // isRetailMode() is passed as checkArea here, not the local checkArea.
                putCategoryChildren(optionsMap, categoryOption, isRetailMode(), checkChild);
                List<SdkCategoryOption> childOptions = optionsMap.get(categoryOption.getCategoryUid());
                // filterCategoryOption may remove the current option through this iterator, which
                // is why the iterator is handed over.
                filterCategoryOption(optionsMap, iterator, categoryOption, childOptions);
            }

            if (!AppGlobals.categoryOptionList.isEmpty()) {
                optionsMap.put(-998L, AppGlobals.categoryOptionList);
            } else {
                optionsMap.remove(-998L);
            }

            AppGlobals.categoryOptionsByUid = optionsMap;
        }

        AppGlobals.categoryOptions = options;
    }

    public void reloadCategory() {
        loadCategory(false);
    }

    //根据产品 移除分类目录
    private void filterCategoryOption(Map<Long, List<SdkCategoryOption>> optionsMap, Iterator<SdkCategoryOption> iterator, SdkCategoryOption categoryOption, List<SdkCategoryOption> childOptions) {
        // Applies only for two company settings: drops the combo entry when there are no combo
        // groups, always drops the pass entry, and drops categories without products. A parent
        // stays if it or a child has products; children are checked in order, and empty ones
        // before the first child with products leave the list and map. Example: parent empty,
        // children [A empty, B stocked, C empty] removes A and keeps B, C and the parent.
        if (AppConfig.company.equalsIgnoreCase("elc")
                || (AppConfig.company.equalsIgnoreCase("tyro") && AppConfig.newItemOnTop)) {

            long categoryUid = categoryOption.getSdkCategory().getUid();
            if (categoryUid == -998L) {
                // comboGroups is the list buildCategoryOptions last loaded.
                if (comboGroups.size() == 0) {
                    iterator.remove();
                }
            } else if (categoryUid == -997L) {
                iterator.remove();
            } else {

                boolean removeParent = true;
                Cursor cursor = ProductDao.getInstance().buildCategoryCursor(AppGlobals.sellingState.sellMode, isStockFlowMode(), new long[]{categoryUid}, true);
                int cateCount = cursor.getCount();
                if (cateCount > 0) {
                    removeParent = false;
                }
                // Each cursor is closed on its path, including before the break below.
                cursor.close();

                if (ListUtils.isEmpty(childOptions) && removeParent) {
                    iterator.remove();
                } else if (ListUtils.isNotEmpty(childOptions)) {
                    Iterator<SdkCategoryOption> childOptionIterator = childOptions.iterator();
                    while (childOptionIterator.hasNext()) {
                        SdkCategoryOption sco = childOptionIterator.next();
                        Cursor ccursor = ProductDao.getInstance().buildCategoryCursor(AppGlobals.sellingState.sellMode, isStockFlowMode(), new long[]{sco.getSdkCategory().getUid()}, true);
                        int ccount = ccursor.getCount();
                        if (ccount > 0) {
                            removeParent = false;
                            ccursor.close();
                            break;
                        }
                        childOptionIterator.remove();
                        optionsMap.remove(sco.getCategoryUid());
                        ccursor.close();
                    }

                    if (removeParent) {
                        iterator.remove();
                        optionsMap.remove(categoryOption.getCategoryUid());
                    }
                }
            }
        }
    }

    //加载标准套餐组合到获取产品分类目录中
    public void loadComboCategory() {
        // Replaces AppGlobals.categoryOptionList with options built from the enabled combo
        // categories.
        AppLog.printLong("loadComboCategory");
        List<SyncPromotionComboCategory> syncPromotionComboCategoryList = PromotionComboCategoryDao.INSTANCE.queryByCondition("enable=1", null);
        AppGlobals.categoryOptionList = new ArrayList<>(syncPromotionComboCategoryList.size());
        for (SyncPromotionComboCategory syncPromotionComboCategory : syncPromotionComboCategoryList) {
            SdkCategory sdkCategory = ExtensionsKt.toSdkCategory(syncPromotionComboCategory);
            AppGlobals.categoryOptionList.add(ExtensionsKt.toSdkCategoryOption(sdkCategory));
        }
    }

    /**
     * Depth-first: stores each parent's child list under its uid, links each child to its parent
     * and recurses; options without children get no map entry.
     */
    private void putCategoryChildren(Map<Long, List<SdkCategoryOption>> temp, SdkCategoryOption categoryOption, boolean checkArea, boolean allPreChildren) {
        List<SdkCategoryOption> children = CategoryDao.getInstance().queryChildOptions(categoryOption.getCategoryUid(), checkArea, allPreChildren);
        if (children.size() > 0) {
            temp.put(categoryOption.getCategoryUid(), children);
            for (SdkCategoryOption child : children) {
                child.setParentCategoryOption(categoryOption);
                putCategoryChildren(temp, child, checkArea, allPreChildren);
            }
        }
    }

    /**
     * 推荐商品相关
     */
    public static List<Long> mainProductUids = new ArrayList<>();
    /**
     * These lists are refilled by each collectRecommendedProducts call; mainProductUids above is
     * static, so the last run's uids stay readable from elsewhere.
     */
    private List<Long> categoryUids = new ArrayList<>();
    private List<SdkProduct> recommendedProducts = new ArrayList<>();
    private List<SdkRecommenDationRule> recommendRules = new ArrayList<>();
    private List<Long> productTagUids = new ArrayList<>();

    /**
     * Gathers the sale's standalone product uids, categories and tags from groupProducts (combo
     * groups are skipped), runs every recommendation rule's criteria through three matchers, and
     * returns one line per recommended product not already in the sale. With no rules the list is
     * empty.
     */
    public List<Product> collectRecommendedProducts() {
        mainProductUids.clear();
        categoryUids.clear();
        recommendedProducts.clear();
        recommendRules.clear();
        productTagUids.clear();
        //获取符合条件的所有推荐规则 集合
        recommendRules = RecommendationRuleTable.getInstance().queryRules(null, null);
        List<Product> sellingProducts = new ArrayList<>();
        if (ListUtils.isEmpty(recommendRules)) {
            return sellingProducts;
        }

        //所有标准商品id
        int comboGroupLen = groupProducts.size();
        for (int i = 0; i < comboGroupLen; i++) {
            if (groupProducts.get(i) == null || groupProducts.get(i).getMainProduct() == null) {
                continue;
            }
            //标准品
            mainProductUids.add(groupProducts.get(i).getMainProduct().getSdkProduct().getUid());

            //标准商品所属分类id
            long categoryUid = groupProducts.get(i).getMainProduct().getSdkProduct().getCategoryUid();
            if (!categoryUids.contains(categoryUid)) {
                categoryUids.add(categoryUid);
            }
        }

        if (mainProductUids != null && mainProductUids.size() > 0) {
            //标准商品所属标签id
            for (int i = 0; i < mainProductUids.size(); i++) {
                long plusUid = mainProductUids.get(i);
                List<SdkProductTagMapping> sdkProductTagMappings = ProductTagMappingDao.getInstance().query("productUid=?", new String[]{"" + plusUid});

                List<Long> tagUids = new ArrayList<>();
                for (SdkProductTagMapping mapping : sdkProductTagMappings) {
                    tagUids.add(mapping.getProductTagUid());
                }

                // Tags of all lines go into one list, duplicates included.
                productTagUids.addAll(tagUids);
            }
        }

        //从本地数据库中找到规则对应的词条
        if (recommendRules != null && recommendRules.size() > 0) {
            for (int i = 0; i < recommendRules.size(); i++) {
                long ruleUid = recommendRules.get(i).getUid();

                List<SdkRecommenDationCriteria> criterias = RecommendationCriteriaTable.getInstance().queryCriteria("ruleUid=?", new String[]{"" + ruleUid});
                if (criterias != null && criterias.size() > 0) {
                    addProductRuleProducts(criterias);
                    addCategoryRuleProducts(criterias);
                    addProductTagRuleProducts(criterias);
                }
            }
        }

        if (recommendedProducts != null && recommendedProducts.size() > 0) {
            for (SdkProduct sdkProduct : recommendedProducts) {
                if (!mainProductUids.contains(sdkProduct.getUid())) {//排除正在商品的情况下
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    BigDecimal sellPrice = sdkProduct.getSellPrice();
                    product.setShowMinPrice(sellPrice);
                    product.setShowMaxPrice(sellPrice);
                    product.setShowBarcode(sdkProduct.getBarcode());
                    product.setHasMore(false);

                    sellingProducts.add(product);
                }
            }
        }

        return sellingProducts;
    }

    /**
     * An include-type-2 criterion on productTag fires when that tag is absent from the sale, and
     * then adds all of its rule's products.
     */
    private void addProductTagRuleProducts(List<SdkRecommenDationCriteria> criterias) {
        for (int j = 0; j < criterias.size(); j++) {
            SdkRecommenDationCriteria criteria = criterias.get(j);
            int includeType = criteria.getIncludeType();
            String entityType = criteria.getEntityType();
            long entityKey = criteria.getEntityKey();
            long ruleUid = criteria.getRuleUid();

            if (includeType == 2
                    && "productTag".equalsIgnoreCase(entityType)
                    && !productTagUids.contains(entityKey)) {
                addRuleProducts(ruleUid);
            }
        }
    }

    /**
     * Same as the tag matcher, for categories: an include-type-2 criterion fires when its category
     * is absent from the sale.
     */
    private void addCategoryRuleProducts(List<SdkRecommenDationCriteria> criterias) {
        for (int j = 0; j < criterias.size(); j++) {
            SdkRecommenDationCriteria criteria = criterias.get(j);
            //1.规则类型
            int includeType = criteria.getIncludeType();
            //2.实体类型
            String entityType = criteria.getEntityType();
            // 3.实体uid
            long entityKey = criteria.getEntityKey();
            // 4.规则id
            long ruleUid = criteria.getRuleUid();

            if (includeType == 2
                    && "category".equalsIgnoreCase(entityType)
                    && !categoryUids.contains(entityKey)) {
                addRuleProducts(ruleUid);
            }
        }
    }

    /**
     * Include-type-1 criteria name products that must all be in the sale; only then are the rule's
     * products added. Example: criteria on products 10 and 11 fire with both sold, not with only
     * 10. Nothing fires without type-1 criteria. The criteria here all come from one rule, so the
     * last uid seen is that rule's.
     */
    private void addProductRuleProducts(List<SdkRecommenDationCriteria> criterias) {
        List<Long> productUids = new ArrayList<>();
        long ruleUid = 0;
        for (int i = 0; i < criterias.size(); i++) {
            SdkRecommenDationCriteria criteria = criterias.get(i);
            //1.规则类型
            int includeType = criteria.getIncludeType();

            if (includeType == 1) {
                // 2.实体uid
                productUids.add(criteria.getEntityKey());
                // 3.规则id
                ruleUid = criteria.getRuleUid();
            }
        }

        boolean productInList = true;
        if (productUids.size() > 0) {
            for (int i = 0; i < productUids.size(); i++) {
                if (!mainProductUids.contains(productUids.get(i))) {//排除正在商品的和规则不包括在内的情况下
                    productInList = false;
                }
            }

            if (productInList) {
                addRuleProducts(ruleUid);
            }
        }
    }

    /**
     * Loads the rule's product list and adds each enabled product once, with duplicates filtered
     * by SdkProduct.equals.
     */
    private void addRuleProducts(final long ruleUid) {
        List<SdkRecommenDationProduct> recommenDationProducts = RecommendationProductTable.getInstance().queryRecommendationProducts("ruleUid=?", new String[]{"" + ruleUid});
        if (recommenDationProducts != null && recommenDationProducts.size() > 0) {
            for (SdkRecommenDationProduct recommenDationProduct : recommenDationProducts) {
                AppLog.printLong("sdkRecommenDationProduct....." + recommenDationProduct.toString());

                List<SdkProduct> dbsdkProducts = ProductDao.getInstance().queryProducts("uid=? AND enable=?", new String[]{"" + recommenDationProduct.getProductUid(), "1"});
                for (SdkProduct dbSdkProduct : dbsdkProducts) {
                    if (1 == dbSdkProduct.getEnable()) {
                        boolean current_result = recommendedProducts.contains(dbSdkProduct);
                        if (!current_result) {
                            recommendedProducts.add(dbSdkProduct);
                        }
                    }
                }
            }
        }
    }

    public SdkProduct getSdkProductByUid(long productUid) {
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProductByUid(productUid);
        if (sdkProduct != null) {
            return sdkProduct;
        } else {
            return null;
        }
    }


    /**
     * Looks the product up and, when found, takes one sale step of it off the sale through
     * removeSellingProduct; false when no enabled product has the uid.
     */
    public boolean addProductByUid(long productUid) {
        SdkProduct sdkProduct = getSdkProductByUid(productUid);
        if (sdkProduct != null) {
            removeSellingProduct(sdkProduct);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes one sale step of the product off the sale. Among matching lines it prefers the first
     * without remarks or tags, else the first with them. A time product, or a line holding no more
     * than one step, is removed with its price override; otherwise the step is subtracted and
     * batches trimmed. Example: a line of 3 with step 1 becomes 2. Recalculation runs even when
     * nothing matched.
     */
    public void removeSellingProduct(SdkProduct sdkProduct) {
        BigDecimal delQty = AppGlobals.getSaleStep(sdkProduct);
        Product inputPlu = new Product(sdkProduct, delQty);
        inputPlu.setShowBarcode(sdkProduct.getFirstPartBarcode());

        int delPosition = -1;
        List<Product> sellingPlus = this.sellingData.allProducts;
        int firstPosition = -1;
        for (int i = 0; i < sellingPlus.size(); i++) {
            Product plu = sellingPlus.get(i);
            // A line matches when, for a multi-variant probe, its barcode contains the probe's
            // barcode prefix, or when isSameProduct says so.
            if (!inputPlu.isHasMore() || !plu.getSdkProduct().getBarcode().contains(inputPlu.getShowBarcode())) {
                if (!plu.isSameProduct(inputPlu)) {
                    continue;
                }
            }

            if (!StringUtil2.isNullOrEmpty(plu.getRemarks()) || (plu.getTags() != null && plu.getTags().size() != 0)) {
                if (firstPosition == -1) {
                    AppLog.printLong("GGGGG firstPosition = " + i);
                    firstPosition = i;
                }
            } else {
                delPosition = i;
                AppLog.printLong("GGGGG delPosition = " + delPosition);
                break;
            }
        }

        if (delPosition == -1 && firstPosition != -1) {
            delPosition = firstPosition;
        }

        AppLog.printLong("GGGGGG delPosition = " + delPosition);
        if (delPosition != -1) {
            Product delProduct = sellingPlus.get(delPosition);
            AppLog.printLong("GGGGGG delProduct = " + delProduct.getQty());
            if (sdkProduct.isTimeProduct() || delProduct.getQty().compareTo(delQty) <= 0) {
                sellingPlus.remove(delPosition);
                removeCurrentPrice(delProduct.getSdkProduct());
                HangOrderLogger.logRemoveSellingItem(delProduct.getSdkProduct().getName(), delProduct.getQty(), true, delProduct);
            } else {
                HangOrderLogger.logRemoveSellingItem(delProduct.getSdkProduct().getName(), delQty, false, delProduct);
                delProduct.setQty(delProduct.getQty().subtract(delQty));
                sellingPlus.set(delPosition, delProduct);
                // Trims the batches down to the new quantity.
                consumeBatches(delProduct);
            }
        }

        delayRecalculateDiscount();
    }

    /**
     * Removes the first equal line and recalculates only when something was removed.
     */
    public void removeProductAndRefresh(Product product) {
        if (this.sellingData.allProducts.remove(product)) {
            delayRecalculateDiscount();
        }
    }

    //库存标志
    public boolean isStockFlowMode() {
        // False in stock modes 0 and 2, and in stock mode 1 for mode 3 in fun mode. Otherwise true
        // for modes 7 and 3, and for 5, 9 and 4 outside stock mode 1; false for the rest.
        if (AppConfig.stockMode == 0
                || AppConfig.stockMode == 2
                || (AppConfig.stockMode == 1
                && this.sellMode == 3
                && AppGlobals.sellingState.funProductMode)) {
            return false;
        }

        if (sellMode == 7 ||
                sellMode == 3 ||
                (AppConfig.stockMode != 1 &&
                        (sellMode == 5
                                || sellMode == 9
                                || sellMode == 4))) {
            return true;
        }

        return false;
    }

    /**
     * First pass-product line whose product uid matches, or null. It reads this instance's list,
     * while the two methods below read AppGlobals.sellingState.
     */
    public Product findPassProductByUid(long productUid) {
        for (Product product : this.promotionPassProducts) {
            if (productUid == product.getSdkProduct().getUid()) {
                return product;
            }
        }

        return null;
    }

    public boolean isPassProductInList(PassProduct outPassProduct) {
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.promotionPassProducts)) {
            for (Product product : AppGlobals.sellingState.promotionPassProducts) {
                if (product.getPromotionPassProductUid() == outPassProduct.getUid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 0 when no pass-product line uses this product.
     */
    public long getPassProductUidBySku(long skuUid) {
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.promotionPassProducts)) {
            for (Product product : AppGlobals.sellingState.promotionPassProducts) {
                if (skuUid == product.getSdkProduct().getUid()) {
                    return product.getPromotionPassProductUid();
                }
            }
        }

        return 0;
    }


    /**
     * True for modes 4, 3 and 14, and for 9 unless the special flag is on, but only while neither
     * POS stock nor fun product is enabled.
     */
    public static boolean isSpecialSellMode(int sellMode) {
        return ((sellMode == 9 && !FeatureFlags.isSpecialFlagEnabled())
                || sellMode == 4
                || sellMode == 3
                || sellMode == 14) && !FeatureFlags.isPosStockEnabled() && !FeatureFlags.isFunProductEnabled();
    }

    /**
     * The four modes in which computeDiscounts and buildSellingList do full discount work.
     */
    public static boolean isRetailSellMode(int mode) {
        return mode == 1
                || mode == 2
                || mode == 6
                || mode == 13;
    }

    /**
     * Reads the shared AppGlobals.sellingState rather than any one instance.
     */
    public static boolean isRetailMode() {
        return isRetailSellMode(AppGlobals.sellingState.sellMode);
    }

    /**
     * Adds the uid once; duplicates are ignored.
     */
    public void addPassProductUid(long uid) {
        if (!sellingData.selectedUids.contains(uid)) {
            sellingData.selectedUids.add(uid);
        }
    }

    /**
     * Uses each pass's customer pass product uid, not its own uid.
     */
    public void addPassProductUids(List<PassProduct> passProducts) {
        for (PassProduct passProduct : passProducts) {
            addPassProductUid(passProduct.getCustomerPassProductUid());
        }
    }

    /**
     * Boxing to Long makes remove(Object) run, removing the value rather than a position.
     */
    public void removePassProductUid(long uid) {
        sellingData.selectedUids.remove(Long.valueOf(uid));
    }

    public void clearPassProductUids() {
        sellingData.selectedUids.clear();
    }

    /**
     * Serialises the sale for a third-party payment: one payment of the full amount under the
     * given method, rounding from the engine result when present, and one item per computed line
     * with price, quantity, amount, attributes and discount rates. A customer discount detail sets
     * the customer rate and flag; any other detail sets the plain discount, the last one winning.
     */
    public String buildThirdPayOrderJson(String payMethod) {
        ThirdPayOrderInfo orderInfo = new ThirdPayOrderInfo();
        orderInfo.setTicketStoreAppIdOrAccount(AppGlobals.valririoAccount.getAccount());
        orderInfo.setDateTime(DateUtil.getDateTimeStr());
        orderInfo.setTotalAmount(this.sellingData.amount);
        orderInfo.setExternalOrderNo("" + AppGlobals.sellingState.externalOrderNo);
        if (this.sellingData.discountResult != null) {
            orderInfo.setRounding(this.sellingData.discountResult.getRounding());
        }

        orderInfo.setTicketType("SELL");
        orderInfo.setDiscount(this.sellingData.entireDiscount);

        List<ThirdPayOrderInfo.ThirdPayment> thirdPayments = new ArrayList<>(1);
        ThirdPayOrderInfo.ThirdPayment thirdPayment = orderInfo.new ThirdPayment();
        thirdPayment.setAmount(this.sellingData.amount);
        thirdPayment.setName(payMethod);
        thirdPayments.add(thirdPayment);
        orderInfo.setThirdPayments(thirdPayments);

        List<ThirdPayOrderInfo.ThirdProductItem> thirdProductItems = new ArrayList<>(sellingData.resultPlus.size());
        for (Product product : sellingData.resultPlus) {
            SdkProduct sdkProduct = product.getSdkProduct();
            ThirdPayOrderInfo.ThirdProductItem thirdProductItem = orderInfo.new ThirdProductItem();
            thirdProductItem.setName(sdkProduct.getName());
            thirdProductItem.setSellPrice(sdkProduct.getSellPrice());
            thirdProductItem.setQuantity(product.getQty());
            List<SdkDiscountDetail> sdkDiscountDetailList = product.getDiscountDetails();
            if (ListUtils.isNotEmpty(sdkDiscountDetailList)) {
                for (SdkDiscountDetail sdkDiscountDetail : sdkDiscountDetailList) {
                    if (sdkDiscountDetail.getDiscountType().equals(DiscountType.CUSTOMER_DISCOUNT.name())) {
                        thirdProductItem.setCustomerDiscount(sdkDiscountDetail.getDiscountRate());
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE);
                    } else {
                        thirdProductItem.setDiscount(sdkDiscountDetail.getDiscountRate());
                    }
                }
            }

            thirdProductItem.setTotalAmount(product.getAmount());
            thirdProductItem.setProductUid(sdkProduct.getUid());
            List<SdkProductAttribute> productAttributes = product.getTags();
            if (ListUtils.isNotEmpty(productAttributes)) {
                List<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute> thirdProductAttributes = new ArrayList<>(productAttributes.size());
                for (SdkProductAttribute productAttribute : productAttributes) {
                    ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute thirdProductAttribute = thirdProductItem.new ThirdProductAttribute();
                    thirdProductAttribute.setAttributeName(productAttribute.getAttributeName());
                    thirdProductAttribute.setAttributeValue(productAttribute.getAttributeValue());
                    thirdProductAttributes.add(thirdProductAttribute);
                }

                thirdProductItem.setThirdProductAttributes(thirdProductAttributes);
            }

            thirdProductItems.add(thirdProductItem);
        }

        orderInfo.setThirdProductItems(thirdProductItems);
        return JsonUtil.getGson().toJson(orderInfo);
    }

    public boolean hasAppointment = false;

    /**
     * A positive prepay becomes a deposit payment in ticketPayment, which computeDiscounts
     * subtracts from the amount. The appointment's remarks, when present, replace the sale remark.
     */
    public void applyAppointment(Appointment appointment) {
        if (appointment.getPrepayAount().compareTo(BigDecimal.ZERO) > 0) {
            SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
            sdkTicketPayment.setAmount(appointment.getPrepayAount());
            sdkTicketPayment.setPayMethod("预定金");
            sdkTicketPayment.setName("预定金");
            sdkTicketPayment.setPayMethodCode(54);
            sellingData.ticketPayment = sdkTicketPayment;
        }
        hasAppointment = true;
        sellingData.appointment = appointment;
        if (!TextUtils.isEmpty(appointment.getRemarks())) {
            sellingData.remark = appointment.getRemarks();
        }
    }

    /**
     * Also removes the deposit payment, so the next calculation no longer subtracts it.
     */
    public void clearAppointment() {
        hasAppointment = false;
        sellingData.ticketPayment = null;
        sellingData.appointment = null;
        sellingData.appointments = null;
        this.appointmentPaid = false;
    }

    public boolean appointmentPaid = false;

    /**
     * Groups combo items (combo_group_uid above 0) by combo batch uid, folding items of one batch
     * with the same match key into the first by adding quantity and removing the later item from
     * basketItems. Each group whose first item carries a package becomes a match result with that
     * package's rule and quantity. Every item needs a combo_group_uid, since unboxing a missing
     * value fails. Result order follows the HashMap, not the input.
     */
    public List<PromotionMatchResult> groupComboBasketItems(List<BasketItem> basketItems) {
        List<PromotionMatchResult> pmrs = new ArrayList<>();
        Map<Long, List<BasketItem>> groupMap = new HashMap<>();
        Iterator<BasketItem> iterator = basketItems.iterator();
        while (iterator.hasNext()) {
            BasketItem nbi = iterator.next();
            PropertyBag properties = nbi.getPropertyBag();
            long comboGroupUid = (long) properties.getProperty("combo_group_uid");
            if (comboGroupUid > 0) {
                long comboGroupBatchUid = (long) properties.getProperty("combo_group_batch_uid");
                if (groupMap.containsKey(comboGroupBatchUid)) {
                    if (AppConfig.shoppingCartCombined) {
                        // The batch uid has already been read as the key, so resetting the
                        // property to 0 only affects later readers.
                        properties.putProperty("combo_group_batch_uid", 0L);
                    }

                    boolean updated = false;
                    List<BasketItem> sameMatchKeyItems = groupMap.get(comboGroupBatchUid);
                    for (BasketItem sameMatchKeyItem : sameMatchKeyItems) {
                        if (sameMatchKeyItem.getMatchKey().equals(nbi.getMatchKey())) {
                            sameMatchKeyItem.setQuantity(sameMatchKeyItem.getQuantity().add(nbi.getQuantity()));
                            //合并
                            iterator.remove();
                            updated = true;
                            break;
                        }
                    }

                    if (!updated) {
                        sameMatchKeyItems.add(nbi);
                    }
                } else {
                    List<BasketItem> currentMatchKeyItems = new ArrayList<>();
                    if (AppConfig.shoppingCartCombined) {
                        properties.putProperty("combo_group_batch_uid", 0L);
                    }

                    currentMatchKeyItems.add(nbi);
                    groupMap.put(comboGroupBatchUid, currentMatchKeyItems);
                }
            }
        }
        for (List<BasketItem> bis : groupMap.values()) {
            PromotionMatchResult pmr = new PromotionMatchResult();
            TicketItemPackage ticketItemPackage = (TicketItemPackage) bis.get(0).getPropertyBag().getProperty("combo_group_package");
            if (ticketItemPackage != null) {
                BigDecimal qty = ticketItemPackage.getQty();
                pmr.setPromotionRuleUid(ticketItemPackage.getGroupPromotionRuleUid());
                pmr.setBasketItems(bis);
                // Match count is the package quantity truncated to int.
                pmr.setMatchCount(qty.intValue());
                pmrs.add(pmr);
            }
        }

        return pmrs;
    }

    /**
     * Sets the discount cap from the member's category when its uid is non-zero, else from the
     * member, and 100 without a member; autoApply is set either way. applyMemberDiscount below
     * does the same for a given customer on the shared state.
     */
    public void applyCustomerDiscount() {
        sellingData.autoApply = true;
        if (this.sellingData.loginMember != null) {
            SdkCustomerCategory sdkCustomerCategory = this.sellingData.loginMember.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                sellingData.maxDiscount = sdkCustomerCategory.getDiscount();
            } else {
                sellingData.maxDiscount = this.sellingData.loginMember.getDiscount();
            }
        } else {
            sellingData.maxDiscount = NumberUtil2.ONE_HUNDRED;
        }
    }

    /**
     * Static, so shared across instances; clearSellingListFully and clearPendingNotices empty it.
     */
    public static LinkedList<String> pendingNotices = new LinkedList<>();


    /**
     * Set by the edit methods; separateReturnItems reads it to decide which lines stay in
     * allProducts.
     */
    public boolean productsChanged = false;
    public boolean discountDirty = false;

    public LinkedHashMap<String, Product> productsByKey = new LinkedHashMap<>();

    public static void clearPendingNotices() {
        if (ListUtils.isNotEmpty(pendingNotices)) {
            pendingNotices.clear();
        }
    }

    /**
     * Scans the shared sale's computed lines, stamping the pass product uid onto lines whose
     * product is a pass product, and reports whether any line has one. It does not stop at the
     * first hit, so every such line is stamped.
     */
    public boolean hasPromotionPassProduct() {
        boolean hasPassProduct = false;
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
                if (product.getPromotionPassProductUid() != 0) {
                    hasPassProduct = true;
                } else if (ListUtils.isNotEmpty(AppGlobals.sellingState.promotionPassProducts)) {
                    for (Product outPassProduct : AppGlobals.sellingState.promotionPassProducts) {
                        if (outPassProduct.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                            product.setPromotionPassProductUid(outPassProduct.getPromotionPassProductUid());
                            hasPassProduct = true;
                            break;
                        }
                    }
                }
            }
        }

        return hasPassProduct;
    }

    public static void applyMemberDiscount(SdkCustomer sdkCustomer) {
        AppGlobals.sellingState.sellingData.autoApply = true;
        if (sdkCustomer != null) {
            SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                AppGlobals.sellingState.sellingData.maxDiscount = sdkCustomerCategory.getDiscount();
            } else {
                AppGlobals.sellingState.sellingData.maxDiscount = sdkCustomer.getDiscount();
            }
        } else {
            AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.ONE_HUNDRED;
        }
    }


    /**
     * The sale's order number when set and not "0". Otherwise, with mark numbers on, today's
     * cashier number (1 when the cashier code is not today's date) padded to two digits for
     * printer type 4 and four elsewhere: 7 gives "07" or "0007". With mark numbers off, the
     * configured minimum, or posMode when the cashier code is today's date.
     */
    public static String getMarkNo() {
        String showMarkNo;
        if (AppGlobals.sellingState.sellingData.orderNo != null && !AppGlobals.sellingState.sellingData.orderNo.equals("0")) {
            AppLog.error("chl", "markNo == " + AppGlobals.sellingState.sellingData.orderNo);
            showMarkNo = AppGlobals.sellingState.sellingData.orderNo;
        } else {
            long markNo = 1;
            if (AppConfig.markNoEnabled) {
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    markNo = AppGlobals.cashierNumber;
                }

                if (AppConfig.kitchenPrinterType == 4) {
                    DecimalFormat df = new DecimalFormat("00");
                    showMarkNo = df.format(markNo);
                } else {
                    DecimalFormat df = new DecimalFormat("0000");
                    showMarkNo = df.format(markNo);
                }
            } else {
                long minMarkNo = AppSettings.getMinMarkNo();
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    minMarkNo = AppGlobals.posMode;
                }
                showMarkNo = "" + minMarkNo;
            }
            AppLog.error("chl", "showMarkNo >> " + showMarkNo);
        }

        return showMarkNo;
    }


    /**
     * First computed line with a serial number and quantity above 1, checked only with the
     * large-sn flag; null otherwise.
     */
    public static Product findLargeSnProduct() {
        Product largeSnProduct = null;
        if (FeatureFlags.isLargeSnEnabled()) {
            for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
                if (StringUtil2.isNotEmpty(product.getProductSn())
                        && product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    //有sn 且数量大于1
                    largeSnProduct = product;
                    break;
                }
            }
        }

        return largeSnProduct;
    }


    /**
     * Trims the batch list to cover the line quantity: batches stay while their running total is
     * within it, the batch that crosses it is cut to the remainder, and later ones are dropped.
     * Example: batches 3, 4, 5 for quantity 5 become 3, 2. If the batches add up to no more than
     * the quantity, nothing changes.
     */
    public static void consumeBatches(Product delProduct) {
        List<SdkProductBatch> productBatches = delProduct.getProductBatches();
        if (ListUtils.isNotEmpty(productBatches)) {
            BigDecimal delQty = delProduct.getQty();
            BigDecimal tempQty = BigDecimal.ZERO;
            boolean caculateOk = false;
            Iterator<SdkProductBatch> sdkProductBatchIterator = productBatches.iterator();
            while (sdkProductBatchIterator.hasNext()) {
                SdkProductBatch productBatch = sdkProductBatchIterator.next();
                if (caculateOk) {
                    sdkProductBatchIterator.remove();
                    continue;
                }

                tempQty = tempQty.add(productBatch.getQty());
                if (tempQty.compareTo(delQty) > 0) {
                    // 总数大于删除的数量 计算减去的qty
                    BigDecimal differenceQty = tempQty.subtract(delQty);
                    BigDecimal newQty = productBatch.getQty().subtract(differenceQty);
                    // Example: batches 2, 3, 4 for quantity 5 reach exactly 5, which is not above
                    // it, so the next batch cuts to 0 and is removed, leaving 2, 3.
                    if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                        sdkProductBatchIterator.remove();
                    } else {
                        productBatch.setQty(newQty);
                    }
                    caculateOk = true;
                }
            }
        }
    }


    /**
     * Applies only to batch-enabled products with the feature on: fails when addQty exceeds the
     * first batch's current stock, otherwise sets that batch's quantity to addQty. Returns true in
     * every other case.
     */
    public static boolean checkBatchStock(Product product, BigDecimal addQty) {
        if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            if (ListUtils.isNotEmpty(product.getProductBatches()) && addQty.compareTo(product.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                return false;
            }
            product.getProductBatches().get(0).setQty(addQty);
        }

        return true;
    }


    /**
     * With one batch, an existing line of the same product and batch absorbs it: batch and line
     * quantity both become the sum, for example 2 + 3 = 5, and a recalculation runs; otherwise the
     * product is added. With several batches each becomes its own unmergeable line through
     * addProducts. Without batches it is a plain add.
     */
    public void addProductWithBatches(Product selectedProduct) {
        List<SdkProductBatch> productBatches = selectedProduct.getProductBatches();
        if (ListUtils.isNotEmpty(productBatches)) {
            if (productBatches.size() == 1) {
                Boolean sameBatchProductFlag = false;
                for (Product sellingPlu : sellingData.allProducts) {
                    if (sellingPlu.isSameProduct(selectedProduct) && sellingPlu.isSelectOneBatchEquals(selectedProduct)) {
                        BigDecimal delQty = sellingPlu.getProductBatches().get(0).getQty().add(selectedProduct.getProductBatches().get(0).getQty());
                        sellingPlu.getProductBatches().get(0).setQty(delQty);
                        sellingPlu.setQty(delQty);
                        sameBatchProductFlag = true;
                        delayRecalculateDiscount();
                        break;
                    }
                }

                if (!sameBatchProductFlag) {
                    this.addProductWithRecalc(selectedProduct);
                }
            } else {
                List<Product> productList = new ArrayList<>();
                for (SdkProductBatch productBatch : productBatches) {
                    Product item = selectedProduct.deepCopy();
                    item.setProductBatches(Arrays.asList(productBatch));
                    item.setQty(productBatch.getQty());
                    item.setDisableMergeAndSplit(1);
                    productList.add(item);
                }
                this.addProducts(productList);
            }
        } else {
            this.addProductWithRecalc(selectedProduct);
        }
    }


    /**
     * Rounds a quantity per sell mode: mode 2 to one place half-up, 3 to one place down, 4 to two
     * places down, others to two places half-up. Example 1.256 gives 1.3, 1.2, 1.25 and 1.26. Null
     * gives zero.
     */
    public static BigDecimal scaleQty(int sellMode, BigDecimal delta) {
        if (delta == null) {
            return BigDecimal.ZERO;
        }

        switch (sellMode) {
            case 2:
                return delta.setScale(1, BigDecimal.ROUND_HALF_UP);
            case 3:
                return delta.setScale(1, BigDecimal.ROUND_DOWN);
            case 4:
                return delta.setScale(2, BigDecimal.ROUND_DOWN);
            default:
                return delta.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * Converts a group purchase detail into a ticket with one product line, attaches the member
     * when given, and posts both a receipt event with action 0 and a group purchase print job.
     */
    public static void printGroupPurchase(GroupPurchaseOrderDetail groupPurchaseOrderDetail, SdkCustomer loginMember) {
        Ticket groupTicket = ExtensionsKt.toTicket(groupPurchaseOrderDetail);
        if (loginMember != null) {
            groupTicket.getSdkTicket().setSdkCustomer(loginMember);
        }
        SdkProduct groupSdkProduct = ProductDao.getInstance().findEnabledProduct(groupPurchaseOrderDetail.getProductUid());
        Product plu = new Product(groupSdkProduct, NumberUtil2.parseDecimal(groupPurchaseOrderDetail.getQuantity()));
        plu.setAmount(NumberUtil2.parseDecimal(groupPurchaseOrderDetail.getAmount()));
        plu.setDiscountedSellPrice(NumberUtil2.parseDecimal(groupPurchaseOrderDetail.getPurchasePrice()));
        ArrayList<Product> groupPlus = new ArrayList<>(1);
        groupPlus.add(plu);
        ServiceHub.getInstance().post(new PrintTicketEvent(groupTicket, groupPlus, 0, null));
        ServiceHub.getInstance().post(new GroupPurchasePrintJob(groupTicket, groupPlus, 0L));
    }
}
