/*
 * Boolean switches that are read from the settings store on every call; this class keeps no copy,
 * so a value written through set shows on the next read. Most accessors pass their own method name
 * to isOn. Three instead compare the signed-in store's industry through isIndustry, five also
 * query the local database through countRows, and isFastClick forwards to ClickGuard.
 */
package cn.valririo.www.util;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.setting.PreferenceStore;

/**
 * Edition and industry switches. Each is kept in the settings store under "feature_" plus its
 * name, "1" on, anything else off; none is on in the standard build.
 */
public class FeatureFlags {

    /**
     * Only the exact stored text "1" counts as on; a missing key falls back to "0", and texts such
     * as "true", "01" or " 1" are off. Example: isOn("isQueueEnabled") reads key
     * "feature_isQueueEnabled"; with nothing stored it gets "0" and returns false.
     */
    public static boolean isOn(String name) {
        return "1".equals(PreferenceStore.getString("feature_" + name, "0"));
    }

    /** The signed-in store's industry, as the server names it. */
    static boolean isIndustry(String industry) {
        // The user is read at call time, so this is false before sign-in (sdkUser null) and
        // follows any later change of user. The argument must not be null because equals is called
        // on it; a null industry on the user only gives false. The match is exact, with no
        // trimming or case folding.
        return AppGlobals.sdkUser != null && industry.equals(AppGlobals.sdkUser.getIndustry());
    }

    /**
     * Writes "1" or "0", the texts isOn compares against, so set(x, false) reads the same as a key
     * that was never set. It cannot change the industry-based accessors or isFastClick, and for
     * the five database-backed accessors it can only force them on.
     */
    public static void set(String name, boolean on) {
        PreferenceStore.putString("feature_" + name, on ? "1" : "0");
    }

    /**
     * Each key is the literal passed here, which matches the method name; renaming the literal
     * leaves values stored under the old key unread, while renaming only the method keeps them.
     */
    public static boolean allowsOrderGoods() {
        return isOn("allowsOrderGoods");
    }

    /**
     * Outbound has several independent keys (allowsOutbound, hasOutboundMenu, hidesOutbound,
     * isOutboundEnabled, supportsOutbound); storing one never changes another, and nothing here
     * stops hidesOutbound and isOutboundEnabled from both being on.
     */
    public static boolean allowsOutbound() {
        return isOn("allowsOutbound");
    }

    /**
     * Read separately from isAddHangUnsupported; both can be on at once, so callers that use both
     * decide which one wins.
     */
    public static boolean autoHangOnAdd() {
        return isOn("autoHangOnAdd");
    }

    public static boolean checkSellState() {
        return isOn("checkSellState");
    }

    /**
     * The three stock-authority switches (by account, by edition, by industry) are separate stored
     * values; the by-industry one reads its own key and does not consult the signed-in industry
     * that isIndustry checks.
     */
    public static boolean checksStockAuthByAccount() {
        return isOn("checksStockAuthByAccount");
    }

    public static boolean checksStockAuthByEdition() {
        return isOn("checksStockAuthByEdition");
    }

    public static boolean checksStockAuthByIndustry() {
        return isOn("checksStockAuthByIndustry");
    }

    public static boolean hasOutboundMenu() {
        return isOn("hasOutboundMenu");
    }

    public static boolean hasPartner() {
        return isOn("hasPartner");
    }

    /**
     * One of several price-label keys (hasPriceLabelFeature, hasPriceLabelOption,
     * isPriceLabelEdition, isPriceLabelMode, isPriceLabelV2Mode, isPriceLabelVariant,
     * usesPriceLabel); each is read alone, so turning on isPriceLabelV2Mode does not turn on
     * isPriceLabelMode.
     */
    public static boolean hasPriceLabelFeature() {
        return isOn("hasPriceLabelFeature");
    }

    public static boolean hasPriceLabelOption() {
        return isOn("hasPriceLabelOption");
    }

    /** On where the synced products include one whose traceability codes are collected. */
    public static boolean hasTraceCodeCollect() {
        // Because of ||, countRows runs only while the stored switch is off, and then on every
        // call with no result kept. Once any row has enableTraceabilityCode=1, set(..., false)
        // cannot turn this off.
        return isOn("hasTraceCodeCollect") || ValririoDatabase.countRows("productcommonattribute", "enableTraceabilityCode=1", null) > 0;
    }

    public static boolean hideCancelOption() {
        return isOn("hideCancelOption");
    }

    public static boolean hidesOutbound() {
        return isOn("hidesOutbound");
    }

    /**
     * Independent of isMultiGuiderEnabled and shouldEnableGuiderByDefault; requiring a guider here
     * does not turn either of those on.
     */
    public static boolean isAddCustomerNeedGuiderEnabled() {
        return isOn("isAddCustomerNeedGuiderEnabled");
    }

    public static boolean isAddHangUnsupported() {
        return isOn("isAddHangUnsupported");
    }

    public static boolean isAppointmentPageEnabled() {
        return isOn("isAppointmentPageEnabled");
    }

    /**
     * isArtNoEnabled, isArtNoExtEnabled and isShowArtNoEnabled are three separate keys; turning on
     * the extension key does not imply the base one.
     */
    public static boolean isArtNoEnabled() {
        return isOn("isArtNoEnabled");
    }

    public static boolean isArtNoExtEnabled() {
        return isOn("isArtNoExtEnabled");
    }

    public static boolean isAttrOneEnabled() {
        return isOn("isAttrOneEnabled");
    }

    public static boolean isAttrTwoEnabled() {
        return isOn("isAttrTwoEnabled");
    }

    /**
     * isAuthCheckEnabled, isCheckAuthEnabled and isAuthExempt each read their own key; nothing
     * here makes an exempt device skip the checks, so callers must combine them.
     */
    public static boolean isAuthCheckEnabled() {
        return isOn("isAuthCheckEnabled");
    }

    public static boolean isAuthExempt() {
        return isOn("isAuthExempt");
    }

    /**
     * Compares against a fixed industry literal through isIndustry, so it reads no setting and
     * stays false until a user with exactly that industry text is signed in.
     */
    public static boolean isBakery() {
        return isIndustry("烘焙行业");
    }

    /** On where a synced product has a base unit among its unit exchanges. */
    public static boolean isBaseUnitEnabled() {
        // The query runs only when the stored switch is off; the clause needs isBase=1 and
        // enable=1 on the same unit-exchange row, so a base unit that is not enabled does not
        // count.
        return isOn("isBaseUnitEnabled") || ValririoDatabase.countRows("productUnitExchange", "isBase=1 AND enable=1", null) > 0;
    }

    /** On where the synced products include one sold and taken in by batches. */
    public static boolean isBatchEnabled() {
        // As with the other database-backed switches, the stored key short-circuits the count;
        // with it off, one row with enableBatch=1 is enough, since the test is count > 0.
        return isOn("isBatchEnabled") || ValririoDatabase.countRows("productcommonattribute", "enableBatch=1", null) > 0;
    }

    /**
     * The edition switches (branch, chain, chain store, direct sale, franchise, headquarters,
     * mall, price label, store) are independent keys; nothing here stops two of them from being on
     * together, so callers that test them in turn decide which takes precedence.
     */
    public static boolean isBranchEdition() {
        return isOn("isBranchEdition");
    }

    public static boolean isCateMode() {
        return isOn("isCateMode");
    }

    public static boolean isCategorySearchEnabled() {
        return isOn("isCategorySearchEnabled");
    }

    public static boolean isChainEdition() {
        return isOn("isChainEdition");
    }

    public static boolean isChainStoreEdition() {
        return isOn("isChainStoreEdition");
    }

    public static boolean isCheckAuthEnabled() {
        return isOn("isCheckAuthEnabled");
    }

    public static boolean isCheckIncludingNoStock() {
        return isOn("isCheckIncludingNoStock");
    }

    /**
     * Like isBakery, this is decided by the signed-in user's industry text, not by a stored
     * switch.
     */
    public static boolean isChineseFood() {
        return isIndustry("餐饮行业");
    }

    public static boolean isClothingMode() {
        return isOn("isClothingMode");
    }

    public static boolean isCollectProductAllowed() {
        return isOn("isCollectProductAllowed");
    }

    public static boolean isCollectProductAvailable() {
        return isOn("isCollectProductAvailable");
    }

    /**
     * Allowed, available, enabled and supported are four independent keys for product collection;
     * none of them implies another.
     */
    public static boolean isCollectProductEnabled() {
        return isOn("isCollectProductEnabled");
    }

    public static boolean isCollectProductSupported() {
        return isOn("isCollectProductSupported");
    }

    public static boolean isColorSizeEnabled() {
        return isOn("isColorSizeEnabled");
    }

    public static boolean isConvenienceStore() {
        return isOn("isConvenienceStore");
    }

    /**
     * isCoverAttributes, isCoverAttributesExt and isCoverAttributesPlus are read separately; the
     * Ext and Plus keys do not require the base key to be on.
     */
    public static boolean isCoverAttributes() {
        return isOn("isCoverAttributes");
    }

    public static boolean isCoverAttributesExt() {
        return isOn("isCoverAttributesExt");
    }

    public static boolean isCoverAttributesPlus() {
        return isOn("isCoverAttributesPlus");
    }

    public static boolean isCoverProductTag() {
        return isOn("isCoverProductTag");
    }

    public static boolean isCoverTagMapping() {
        return isOn("isCoverTagMapping");
    }

    public static boolean isCustomInputEnabled() {
        return isOn("isCustomInputEnabled");
    }

    public static boolean isDirectSaleEdition() {
        return isOn("isDirectSaleEdition");
    }

    /**
     * The apply, audit and review discard modes are separate keys and can all be on at once;
     * nothing here picks one.
     */
    public static boolean isDiscardApplyMode() {
        return isOn("isDiscardApplyMode");
    }

    public static boolean isDiscardAuditMode() {
        return isOn("isDiscardAuditMode");
    }

    public static boolean isDiscardReviewMode() {
        return isOn("isDiscardReviewMode");
    }

    public static boolean isEnabled() {
        return isOn("isEnabled");
    }

    /**
     * Reads no setting, so set("isFastClick", ...) has no effect on it; the result is whatever
     * ClickGuard.isFastClick returns.
     */
    public static boolean isFastClick() {
        return ClickGuard.isFastClick();
    }

    /**
     * The third, fourth and fifth important-check switches are independent; turning on the fifth
     * does not turn on the third or fourth.
     */
    public static boolean isFifthImportantCheckEnabled() {
        return isOn("isFifthImportantCheckEnabled");
    }

    public static boolean isFlowRequestModeSelectable() {
        return isOn("isFlowRequestModeSelectable");
    }

    public static boolean isFlowersCategoryMode() {
        return isOn("isFlowersCategoryMode");
    }

    public static boolean isFourthImportantCheckEnabled() {
        return isOn("isFourthImportantCheckEnabled");
    }

    public static boolean isFranchiseEdition() {
        return isOn("isFranchiseEdition");
    }

    public static boolean isFunProductEnabled() {
        return isOn("isFunProductEnabled");
    }

    public static boolean isGoodsNoMode() {
        return isOn("isGoodsNoMode");
    }

    public static boolean isGoodsNumberEnabled() {
        return isOn("isGoodsNumberEnabled");
    }

    public static boolean isGroupedRetailSearch() {
        return isOn("isGroupedRetailSearch");
    }

    public static boolean isHeadquartersEdition() {
        return isOn("isHeadquartersEdition");
    }

    public static boolean isHysMode() {
        return isOn("isHysMode");
    }

    public static boolean isIntelligentCategoryMode() {
        return isOn("isIntelligentCategoryMode");
    }

    public static boolean isKdsBakeEnabled() {
        return isOn("isKdsBakeEnabled");
    }

    public static boolean isKdsEnabled() {
        return isOn("isKdsEnabled");
    }

    public static boolean isLabelTemplateEnabled() {
        return isOn("isLabelTemplateEnabled");
    }

    public static boolean isLargeSnEnabled() {
        return isOn("isLargeSnEnabled");
    }

    public static boolean isLocalMode() {
        return isOn("isLocalMode");
    }

    /**
     * This and isLowStorageModel come only from stored switches; neither inspects the device's
     * actual storage.
     */
    public static boolean isLowStorageDevice() {
        return isOn("isLowStorageDevice");
    }

    public static boolean isLowStorageModel() {
        return isOn("isLowStorageModel");
    }

    public static boolean isMallEdition() {
        return isOn("isMallEdition");
    }

    public static boolean isMultiGuiderEnabled() {
        return isOn("isMultiGuiderEnabled");
    }

    public static boolean isMultiSearchEnabled() {
        return isOn("isMultiSearchEnabled");
    }

    public static boolean isMyStoreEnabled() {
        return isOn("isMyStoreEnabled");
    }

    public static boolean isNetReceiptPrinterEnabled() {
        return isOn("isNetReceiptPrinterEnabled");
    }

    public static boolean isOutboundEnabled() {
        return isOn("isOutboundEnabled");
    }

    public static boolean isPartnerEnabled() {
        return isOn("isPartnerEnabled");
    }

    public static boolean isPassProductUseMode() {
        return isOn("isPassProductUseMode");
    }

    public static boolean isPermissionControlEnabled() {
        return isOn("isPermissionControlEnabled");
    }

    public static boolean isPosStockEnabled() {
        return isOn("isPosStockEnabled");
    }

    /**
     * The date, order-source and platform prefixes are separate keys, so any combination of them
     * can be on, including all three.
     */
    public static boolean isPrefixByDate() {
        return isOn("isPrefixByDate");
    }

    public static boolean isPrefixByOrderSource() {
        return isOn("isPrefixByOrderSource");
    }

    public static boolean isPrefixByPlatform() {
        return isOn("isPrefixByPlatform");
    }

    public static boolean isPriceLabelEdition() {
        return isOn("isPriceLabelEdition");
    }

    public static boolean isPriceLabelMode() {
        return isOn("isPriceLabelMode");
    }

    public static boolean isPriceLabelV2Mode() {
        return isOn("isPriceLabelV2Mode");
    }

    public static boolean isPriceLabelVariant() {
        return isOn("isPriceLabelVariant");
    }

    public static boolean isPriceOnlyMode() {
        return isOn("isPriceOnlyMode");
    }

    public static boolean isPrintErrorPromptEnabled() {
        return isOn("isPrintErrorPromptEnabled");
    }

    public static boolean isProductNoSearchEnabled() {
        return isOn("isProductNoSearchEnabled");
    }

    public static boolean isProductSellScopeEnabled() {
        return isOn("isProductSellScopeEnabled");
    }

    public static boolean isQueueEnabled() {
        return isOn("isQueueEnabled");
    }

    public static boolean isQuickCashEnabled() {
        return isOn("isQuickCashEnabled");
    }

    public static boolean isQuickExit() {
        return isOn("isQuickExit");
    }

    public static boolean isQuickFlowIn() {
        return isOn("isQuickFlowIn");
    }

    public static boolean isQuickSellEnabled() {
        return isOn("isQuickSellEnabled");
    }

    /**
     * isRecoverToStock, recoverToStock and useStockForRecovery read three different keys
     * ("feature_isRecoverToStock", "feature_recoverToStock", "feature_useStockForRecovery");
     * setting one leaves the others unchanged.
     */
    public static boolean isRecoverToStock() {
        return isOn("isRecoverToStock");
    }

    public static boolean isRefundDisabled() {
        return isOn("isRefundDisabled");
    }

    public static boolean isResetSellingOnExit() {
        return isOn("isResetSellingOnExit");
    }

    public static boolean isSalableRequired() {
        return isOn("isSalableRequired");
    }

    public static boolean isScaleUnitExchangeByDefault() {
        return isOn("isScaleUnitExchangeByDefault");
    }

    public static boolean isSelfCheckout() {
        return isOn("isSelfCheckout");
    }

    public static boolean isSelfOrderEnabled() {
        return isOn("isSelfOrderEnabled");
    }

    public static boolean isSelfServiceEnabled() {
        return isOn("isSelfServiceEnabled");
    }

    public static boolean isShoppingCardRuleEnabled() {
        return isOn("isShoppingCardRuleEnabled");
    }

    public static boolean isShowArtNoEnabled() {
        return isOn("isShowArtNoEnabled");
    }

    public static boolean isShowSellPrice2() {
        return isOn("isShowSellPrice2");
    }

    public static boolean isSmartCardEnabled() {
        return isOn("isSmartCardEnabled");
    }

    public static boolean isSnCheckEnabled() {
        return isOn("isSnCheckEnabled");
    }

    /** On where the synced products include one with serial numbers. */
    public static boolean isSnEnabled() {
        // Only the stored key or a row with enableSN=1 turns this on; isSnCheckEnabled,
        // isSnQtyCheckEnabled and isLargeSnEnabled read stored keys alone and do not look at the
        // products.
        return isOn("isSnEnabled") || ValririoDatabase.countRows("productcommonattribute", "enableSN=1", null) > 0;
    }

    public static boolean isSnQtyCheckEnabled() {
        return isOn("isSnQtyCheckEnabled");
    }

    public static boolean isSpecialFlagEnabled() {
        return isOn("isSpecialFlagEnabled");
    }

    public static boolean isSplitNegativeEnabled() {
        return isOn("isSplitNegativeEnabled");
    }

    public static boolean isStockFlowEnabled() {
        return isOn("isStockFlowEnabled");
    }

    public static boolean isStockOccupationEnabled() {
        return isOn("isStockOccupationEnabled");
    }

    public static boolean isStockOccupationSupported() {
        return isOn("isStockOccupationSupported");
    }

    /** On where a synced product has a stock position. */
    public static boolean isStockPositionEnabled() {
        // The clause requires stockPosition to be neither NULL nor empty text, so rows with either
        // do not count toward turning this on.
        return isOn("isStockPositionEnabled") || ValririoDatabase.countRows("productcommonattribute", "stockPosition IS NOT NULL AND stockPosition<>''", null) > 0;
    }

    public static boolean isStoreEdition() {
        return isOn("isStoreEdition");
    }

    public static boolean isStripNoPrefix() {
        return isOn("isStripNoPrefix");
    }

    /**
     * Conditional, condition-met and excluded are separate keys; nothing here makes
     * isSupplyMenuConditionMet matter only when isSupplyMenuConditional is on.
     */
    public static boolean isSupplyMenuConditionMet() {
        return isOn("isSupplyMenuConditionMet");
    }

    public static boolean isSupplyMenuConditional() {
        return isOn("isSupplyMenuConditional");
    }

    public static boolean isSupplyMenuExcluded() {
        return isOn("isSupplyMenuExcluded");
    }

    public static boolean isThirdImportantCheckEnabled() {
        return isOn("isThirdImportantCheckEnabled");
    }

    public static boolean isTicketTempMode() {
        return isOn("isTicketTempMode");
    }

    public static boolean isTimesMode() {
        return isOn("isTimesMode");
    }

    public static boolean isUniqueBarcodeEnabled() {
        return isOn("isUniqueBarcodeEnabled");
    }

    public static boolean isVerifyConfigEnabled() {
        return isOn("isVerifyConfigEnabled");
    }

    /**
     * The weighing switches (isWeighingQtyLocked, isWeightDetailEnabled, isWeightEnabled,
     * isWeightFormatEnabled) are independent; the detail and format keys are not gated here on
     * isWeightEnabled.
     */
    public static boolean isWeighingQtyLocked() {
        return isOn("isWeighingQtyLocked");
    }

    public static boolean isWeightDetailEnabled() {
        return isOn("isWeightDetailEnabled");
    }

    public static boolean isWeightEnabled() {
        return isOn("isWeightEnabled");
    }

    public static boolean isWeightFormatEnabled() {
        return isOn("isWeightFormatEnabled");
    }

    /**
     * The third industry check; as with isBakery, it is false whenever no user is signed in.
     */
    public static boolean isWholesale() {
        return isIndustry("批发行业");
    }

    public static boolean needSubsidyStatistics() {
        return isOn("needSubsidyStatistics");
    }

    public static boolean recoverToStock() {
        return isOn("recoverToStock");
    }

    public static boolean shouldEnableGuiderByDefault() {
        return isOn("shouldEnableGuiderByDefault");
    }

    public static boolean shouldSkipDiscountCalculation() {
        return isOn("shouldSkipDiscountCalculation");
    }

    public static boolean showSearchIcon() {
        return isOn("showSearchIcon");
    }

    public static boolean showSettleAccounts() {
        return isOn("showSettleAccounts");
    }

    public static boolean showStockAndUnit() {
        return isOn("showStockAndUnit");
    }

    public static boolean showsAttributesInName() {
        return isOn("showsAttributesInName");
    }

    public static boolean showsGoodsNumber() {
        return isOn("showsGoodsNumber");
    }

    public static boolean skipAttributeMatch() {
        return isOn("skipAttributeMatch");
    }

    public static boolean supportsFuzzyBarcode() {
        return isOn("supportsFuzzyBarcode");
    }

    public static boolean supportsOutbound() {
        return isOn("supportsOutbound");
    }

    public static boolean supportsPartialBarcode() {
        return isOn("supportsPartialBarcode");
    }

    /**
     * Separate from isScaleUnitExchangeByDefault, so the default key can read on while this one is
     * off.
     */
    public static boolean supportsScaleUnitExchange() {
        return isOn("supportsScaleUnitExchange");
    }

    public static boolean useAllWareHouseStock() {
        return isOn("useAllWareHouseStock");
    }

    public static boolean useEstimateApi() {
        return isOn("useEstimateApi");
    }

    public static boolean useFilteredSearch() {
        return isOn("useFilteredSearch");
    }

    public static boolean useFullTicketTemplates() {
        return isOn("useFullTicketTemplates");
    }

    public static boolean useLegacyPages() {
        return isOn("useLegacyPages");
    }

    /**
     * Independent of isShowSellPrice2, so the second price can be used without being shown, or the
     * reverse.
     */
    public static boolean useSellPrice2() {
        return isOn("useSellPrice2");
    }

    public static boolean useStockForRecovery() {
        return isOn("useStockForRecovery");
    }

    public static boolean useSystemKeyboard() {
        return isOn("useSystemKeyboard");
    }

    public static boolean usesPriceLabel() {
        return isOn("usesPriceLabel");
    }

    public static boolean usesPriceTag() {
        return isOn("usesPriceTag");
    }

    /**
     * Accounts, bookkeeping, cashbook, income wording and ledger are five separate keys; several
     * can be on at once, so callers that choose one wording decide the order.
     */
    public static boolean usesStoreAccounts() {
        return isOn("usesStoreAccounts");
    }

    public static boolean usesStoreBookkeeping() {
        return isOn("usesStoreBookkeeping");
    }

    public static boolean usesStoreCashbook() {
        return isOn("usesStoreCashbook");
    }

    public static boolean usesStoreIncomeWording() {
        return isOn("usesStoreIncomeWording");
    }

    public static boolean usesStoreLedger() {
        return isOn("usesStoreLedger");
    }
}
