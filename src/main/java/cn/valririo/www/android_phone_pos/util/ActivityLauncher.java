/*
 * Opens the app's screens. Most methods build an explicit Intent for one target screen, put extras
 * under string keys that the target reads, and start it with startActivityForResult and a fixed
 * request code. The caller's onActivityResult, in the Activity or Fragment that made the call,
 * must match that same literal code. Methods that cast their Context to Activity need an Activity
 * context, because the cast throws ClassCastException for anything else. Many methods are thin
 * overloads that fill in defaults and pass on to a fuller variant. A few decide whether or where
 * to launch from shared global state: AppConfig, AppGlobals and FeatureFlags for checkout and
 * payment, ClickGuard against repeated taps, ManagerApp's current activity for multi-check, and
 * the selling cart for hanging orders.
 */
package cn.valririo.www.android_phone_pos.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentSettingActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.PicturePreviewActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopStatusSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.CheckoutActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopOuterCustomerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopPointExMoneyActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopQuickShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.SwipingCardActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCodeInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutGuideActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutQrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutScannerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutSettingActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscount;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutLabel;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutRemark;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPointExMoneyActivityNew;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPrepayInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopRemarkQuickInputEdit;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopShoppingCardChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PrePaidActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.RemarkQuickInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponList;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodAddTempDishActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodGiftReasonActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodInChargeTablesEditActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOpenTableActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodPopDishesOperationActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodSettingActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodTableBookActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.PopNumInputActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.PopQuantityInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.BrowseImageActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CategoryNameInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopProductCtgTreeSelector;
import cn.valririo.www.android_phone_pos.activity.comm.PopValueSelectActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopupStartEndDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.comm.QrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.BuyShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponInvalidActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerTagEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerUpgradeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PayTypeChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCouponDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerPasswordActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositHistoryListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.PopCustomerProductQtyInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.PopGiftPackageDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BuyPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopBackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopPassProductInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopServicePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.CustomerPassProductExpiredOrUsedActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.CustomerPassProductUsageActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointMallMainActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointProductWithTagActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointSearchActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangGetActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableSearchActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopTableCommitActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderSearchActivity;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.IndustryActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist1Activity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist2Activity;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.CurrentPriceActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopBlindHandover;
import cn.valririo.www.android_phone_pos.activity.main.PopNetWarning;
import cn.valririo.www.android_phone_pos.activity.main.PopNoCodeProduct;
import cn.valririo.www.android_phone_pos.activity.main.PopPresetProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductDiscountActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopRefundModeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopSameShoppingCartProductActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopValueMultiSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.UploadPictureActivity;
import cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.message.MessageCenterActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.PopAdjustSaleProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.CheckBatchProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchAddSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchEditSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductInfoActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckProgressActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopHasSubCtgActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopProductNotInScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.PopSubCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.CheckSettingActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkHelpActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckSubCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckModeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckAdjustAffirm;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommitTypeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckExit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckInfo;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectJoinActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckCtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupJoinOrCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupProjectCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SubCommittedProjectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.PopCheckAdjust;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.StoreAreaCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.StoreAreaSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundSupplierSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBatchBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivityNew;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceAddProductActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceMainActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProducerCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProducerSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.CaseProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.product.CategoryFlowInActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.CollectProductScanActivity;
import cn.valririo.www.android_phone_pos.activity.product.ColorPictureActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutDiffCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncDetialActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncListActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintingActivity;
import cn.valririo.www.android_phone_pos.activity.product.MultiProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopBatchNoInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCashIncomeExpenseSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCategorySelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorRemoveActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSelector;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSizeBatchEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopIsCaseProduct;
import cn.valririo.www.android_phone_pos.activity.product.PopLabelTailInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductAdjustPriceActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchAddDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductGiftActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductLabelSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopUnitSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductColorSizeSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductStockAndPriceSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductTagGroupSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity;
import cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity;
import cn.valririo.www.android_phone_pos.activity.product.SingleProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.StoreSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AboutActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AccountActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.activity.setting.CardReadTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.DevicesActivty;
import cn.valririo.www.android_phone_pos.activity.setting.FunActivity;
import cn.valririo.www.android_phone_pos.activity.setting.FunListActivity;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.android_phone_pos.activity.setting.IpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenIpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterFormatActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.MarkStartNumActivity;
import cn.valririo.www.android_phone_pos.activity.setting.OrderSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PinPrintSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopManualSyncActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopPromotionHideChooseActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemButtonSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptLabelTemplateActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleBarcodeTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TableReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TwInvoiceSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TyroPairTerminalActivity;
import cn.valririo.www.android_phone_pos.activity.setting.UpdateStorePasswordActivity;
import cn.valririo.www.android_phone_pos.activity.setting.cloud_printer.CloudPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.printer.ReceiptPrinterDetailActivity;
import cn.valririo.www.android_phone_pos.activity.setting.printer.ReceiptPrinterV2Activity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.PopSnProductInput;
import cn.valririo.www.android_phone_pos.activity.weborder.PopSnProductWarning;
import cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderGetActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSettingActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BrotherStockListActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WareHouseSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WebOrderH5Activity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleScanSeachActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholesaleStockActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyListActivity;
import cn.valririo.www.android_phone_pos.ai.setting.AiSettingActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.verification.CouponVerificationActivity;
import cn.valririo.www.android_phone_pos.verification.PopScanBuyTypeActivity;
import cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationSettingActivity;
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.datatrack.DataTracker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantOpenTable;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app's activities with their extras and request codes.
 */
public class ActivityLauncher {

    /**
     * Extra key shared by openProducerCtgProduct and openProductCheck, so both targets read
     * product uids under the same name. The field is public, static and not final, so reassigning
     * it changes the key for both launches at once.
     */
    public static String productUidsKey = "productUids";

    /**
     * Starts the caller-built intent with no request code, so no result comes back to the caller.
     */
    public static void open(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The URL travels under "args_url". It is started without a request code, so nothing is
     * returned.
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("args_url", url);
        context.startActivity(intent);
    }

    /**
     * Plain start with no extras and no result.
     */
    public static void openAccountLogin(Context context) {
        context.startActivity(new Intent(context, AccountLoginActivity.class));
    }

    /**
     * Request code 3. No extras are set, so the registration screen starts empty.
     */
    public static void openRegisterStep1(Context context) {
        Intent intent = new Intent(context, Regist1Activity.class);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    /**
     * The phone number goes under the key "tel", not "phone". Request code 4 lets the caller tell
     * this step's result apart from step one's code 3.
     */
    public static void openRegisterStep2(Context context, String account, String password, String phone) {
        Intent intent = new Intent(context, Regist2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("tel", phone);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    /**
     * Plain start with no result, unlike the handover and menu screens that follow.
     */
    public static void openCashierLogin(Context context) {
        context.startActivity(new Intent(context, CashierLoginActivity.class));
    }

    /**
     * Request code 6, with no extras.
     */
    public static void openHandover(Context context) {
        Intent intent = new Intent(context, HandoverActivity.class);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    /**
     * Request code 7. MenuNewActivity is started here, not an older menu class.
     */
    public static void openMenu(Context context) {
        Intent intent = new Intent(context, MenuNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * Guards against double launches of the product picker. The key "PopProductSelect" is passed
     * to ClickGuard.isFastClick, and when that reports a repeat tap the method returns before
     * starting anything. Otherwise the caller's intent runs with request code 8.
     */
    public static void openProductSelect(Context context, Intent intent) {
        if (ClickGuard.isFastClick("PopProductSelect")) {
            return;
        }
        ((Activity) context).startActivityForResult(intent, 8);
    }

    /**
     * Same kind of caller-built intent as openProductSelect, but with request code 9 and no
     * fast-click guard, so repeated calls each start a screen.
     */
    public static void openProductSelectForResult(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 9);
    }

    /**
     * Passes maxQty as null to openComboSelectWithMaxQty, so the "maxQty" extra is left out
     * entirely rather than set to a value.
     */
    public static void openComboSelect(Context context, String comboName, List<SdkPromotionCombo> comboList, BigDecimal qty, BigDecimal price, int position) {
        openComboSelectWithMaxQty(context, comboName, comboList, qty, price, position, null);
    }

    /**
     * Note the key mapping: qty is stored under "minComboPrice", price under "maxComboPrice" and
     * position under "maxComboPosition". The combo list itself does not travel in the intent; it
     * is placed in shared selling state just before launch.
     */
    public static void openComboSelectWithMaxQty(Context context, String comboName, List<SdkPromotionCombo> comboList, BigDecimal qty, BigDecimal price, int position, Integer maxQty) {
        Intent intent = new Intent(context, ComboSelectActivity.class);
        intent.putExtra("groupName", comboName);
        intent.putExtra("minComboPrice", qty);
        intent.putExtra("maxComboPrice", price);
        intent.putExtra("maxComboPosition", position);
        // When the caller is the pass-product use screen, the choose button gets the
        // use_pass_product label instead of its default text.
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        // A pass-product caller adds the int flag "passProductSelect" = 1. Other callers leave it
        // absent.
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        // A null maxQty leaves the "maxQty" extra absent. For example, openComboSelect passes null
        // here, so no limit is sent.
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }
        // The combo list is handed over through
        // AppGlobals.sellingState.sellingData.promotionCombos, not as an extra. Any later call
        // that sets this field replaces the list the combo screen sees.
        AppGlobals.sellingState.sellingData.promotionCombos = comboList;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    /**
     * Same extras, caller-type checks and shared combo list as openComboSelectWithMaxQty, but it
     * starts ComboSelectActivityNew. It also uses request code 10, so one result branch serves
     * both combo screens.
     */
    public static void openComboSelectNew(Context context, String comboName, List<SdkPromotionCombo> comboList, BigDecimal qty, BigDecimal price, int position, Integer maxQty) {
        Intent intent = new Intent(context, ComboSelectActivityNew.class);
        intent.putExtra("groupName", comboName);
        intent.putExtra("minComboPrice", qty);
        intent.putExtra("maxComboPrice", price);
        intent.putExtra("maxComboPosition", position);
        if (context instanceof UsePassProductActivity) {
            intent.putExtra("chooseBtnStr", context.getString(R.string.use_pass_product));
        }
        if (context instanceof PassProductActivity) {
            intent.putExtra("passProductSelect", 1);
        }
        if (maxQty != null) {
            intent.putExtra("maxQty", maxQty);
        }
        AppGlobals.sellingState.sellingData.promotionCombos = comboList;
        ((Activity) context).startActivityForResult(intent, 10);
    }

    /**
     * The Product goes under the key "sdkProduct". Request code 11.
     */
    public static void openCurrentPrice(Context context, Product product) {
        Intent intent = new Intent(context, CurrentPriceActivity.class);
        intent.putExtra("sdkProduct", product);
        ((Activity) context).startActivityForResult(intent, 11);
    }

    /**
     * Request code 12, with no extras.
     */
    public static void openNoCodeProduct(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, PopNoCodeProduct.class), 12);
    }

    /**
     * Request code 13. The product goes under "product".
     */
    public static void openProductDiscount(Context context, Product product) {
        Intent intent = new Intent(context, PopProductDiscountActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 13);
    }

    /**
     * Starts the caller's intent with request code 15 and no pay-method check, unlike
     * openPaymentFull.
     */
    public static void openPayment(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 15);
    }

    /**
     * Launches with request code 16 only when at least one pay method is available. When there is
     * none, it shows the payment_null_toast message and returns nothing to the caller.
     */
    public static void openPaymentFull(Context context, Intent intent) {
        // The first flag is whether sellMode equals 2, and the second is the intent's
        // "isFromTakeout" extra, defaulting to false. For example, with sellMode 2 and no takeout
        // extra, the call is getAvailablePayMethods(true, false); an empty result skips the
        // launch.
        if (AppGlobals.getAvailablePayMethods(AppGlobals.sellingState.sellMode == 2, intent.getBooleanExtra("isFromTakeout", false)).size() > 0) {
            ((Activity) context).startActivityForResult(intent, 16);
        } else {
            ManagerApp.getInstance().showToast(R.string.payment_null_toast);
        }
    }

    /**
     * initialPoint is a float stored under "usePoint", while both limits go in as BigDecimal.
     * Request code 17 is also used by openPointExchangeNew.
     */
    public static void openPointExchange(Context context, float initialPoint, BigDecimal maxPoint, BigDecimal maxMoney) {
        Intent intent = new Intent(context, PopPointExMoneyActivity.class);
        intent.putExtra("usePoint", initialPoint);
        intent.putExtra("maxPoint", maxPoint);
        intent.putExtra("maxMoney", maxMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }

    /**
     * Caller-built intent with request code 18.
     */
    public static void openPaymentAlt(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 18);
    }

    /**
     * Request code 19 is shared by all three product-search variants, so the search screen and the
     * result handler tell them apart by the extras set.
     */
    public static void openProductSearchByCategory(Context context, long category, int position) {
        Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("underCategory", category);
        intent.putExtra("target", position);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * Searches by supplier: "underCategory" is the fixed value -999L instead of a real category
     * uid, and the supplier goes under "typeSupplier". Request code 19.
     */
    public static void openProductSearchBySupplier(Context context, int position, int supplier) {
        Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("underCategory", -999L);
        intent.putExtra("target", position);
        intent.putExtra("typeSupplier", supplier);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * Adds "priceType" to the category search. Request code 19, as in the other two variants.
     */
    public static void openProductSearchByPrice(Context context, long category, int position, int priceType) {
        Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("underCategory", category);
        intent.putExtra("target", position);
        intent.putExtra("priceType", priceType);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * Without add-product permission nothing is started and no result comes back. With permission,
     * ProductAddActivity opens with request code 20.
     */
    public static void openProductAdd(Context context, String barcode) {
        // The permission check comes before any intent is built, so a user without
        // AppConfig.hasAddProductAuth only sees the has_no_add_product_auth toast.
        if (!AppConfig.hasAddProductAuth) {
            ManagerApp.getInstance().showToast(R.string.has_no_add_product_auth);
            return;
        }
        Intent intent = new Intent();
        // The barcode is only passed on to the new add page
        if (FeatureFlags.useLegacyPages()) {
            intent.setClass(context, ProductAddActivity.class);
        } else {
            intent.setClass(context, ProductAddActivity.class);
            // A null barcode leaves the "barcode" extra absent rather than setting it to null.
            if (barcode != null) {
                intent.putExtra("barcode", barcode);
            }
        }
        ((Activity) context).startActivityForResult(intent, 20);
    }

    /**
     * Caller-built intent, request code 21.
     */
    public static void openScanCheckSupplierSetting(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 21);
    }

    /**
     * Caller-built intent, request code 22.
     */
    public static void openScanCheckSupplierList(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 22);
    }

    /**
     * The long category goes under "categoryUid". Request code 23.
     */
    public static void openCheckProductList(Context context, long category) {
        Intent intent = new Intent(context, CheckProductListActivity.class);
        intent.putExtra("categoryUid", category);
        ((Activity) context).startActivityForResult(intent, 23);
    }

    /**
     * Caller-built intent, request code 25. The search-mode variant below uses 26, so the result
     * handler can tell the two modes apart.
     */
    public static void openLabelPrintScanMode(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 25);
    }

    /**
     * Caller-built intent, request code 26.
     */
    public static void openLabelPrintSearchMode(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 26);
    }

    /**
     * Starts the new customer search with no extras, request code 27.
     */
    public static void openCustomerSearch(Context context) {
        Intent intent = new Intent(context, CustomerSearchNewActivity.class);
        ((Activity) context).startActivityForResult(intent, 27);
    }

    /**
     * Caller-built customer-search intent with request code 28, so its result is kept apart from
     * openCustomerSearch's 27.
     */
    public static void openCustomerSearchForResult(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 28);
    }

    /**
     * Request code 29, with no extras.
     */
    public static void openCustomerAdd(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, CustomerAddActivity.class), 29);
    }

    /**
     * Request code 30. The customer goes under "sdkCustomer".
     */
    public static void openCustomerEdit(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 30);
    }

    /**
     * The card list is cast to Serializable to pick the Serializable putExtra overload. That cast
     * throws ClassCastException at run time unless the list object implements Serializable.
     * Request code 31.
     */
    public static void openCustomerRecharge(Context context, SdkCustomer customer, List<SdkShoppingCard> cards) {
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("shoppingCard", (Serializable) cards);
        ((Activity) context).startActivityForResult(intent, 31);
    }

    /**
     * Uses the same screen and request code 31 as openCustomerRecharge, but sets "refundMoney"
     * instead of the "shoppingCard" list. The recharge screen and result handler must check which
     * extra is present.
     */
    public static void openCustomerRechargeRefund(Context context, SdkCustomer customer, String refundInfo) {
        Intent intent = new Intent(context, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("refundMoney", refundInfo);
        ((Activity) context).startActivityForResult(intent, 31);
    }

    /**
     * Request code 32. The customer goes under "sdkCustomer".
     */
    public static void openBuyPassProduct(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyPassProductActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 32);
    }

    /**
     * Caller-built pass-product purchase intent with request code 33, kept apart from
     * openBuyPassProduct's 32.
     */
    public static void openBuyPassProductForResult(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 33);
    }

    /**
     * Request code 34. A CheckedPassProduct goes under "passProduct", together with the customer.
     */
    public static void openUsePassProduct(Context context, CheckedPassProduct passProduct, SdkCustomer customer) {
        Intent intent = new Intent(context, UsePassProductActivity.class);
        intent.putExtra("passProduct", passProduct);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 34);
    }

    /**
     * The list is cast to Serializable, so it must be a Serializable list at run time. Request
     * code 35.
     */
    public static void openBackPassProduct(Context context, SdkCustomer customer, List<CheckedPassProduct> passProducts) {
        Intent intent = new Intent(context, BackPassProductActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("passProducts", (Serializable) passProducts);
        ((Activity) context).startActivityForResult(intent, 35);
    }

    /**
     * Takes the checkout-domain PassProduct, not a CheckedPassProduct, under the same
     * "passProduct" key. Request code 36.
     */
    public static void openPopBackPassProduct(Context context, PassProduct passProduct) {
        Intent intent = new Intent(context, PopBackPassProductActivity.class);
        intent.putExtra("passProduct", passProduct);
        ((Activity) context).startActivityForResult(intent, 36);
    }

    /**
     * Request code 37. The customer goes under "sdkCustomer".
     */
    public static void openBuyShoppingCard(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, BuyShoppingCardActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 37);
    }

    /**
     * Cards go under "shoppingCards" (plural), unlike the recharge screen's "shoppingCard".
     * Request code 38.
     */
    public static void openShoppingCard(Context context, SdkCustomer customer, List<SdkShoppingCard> cards) {
        Intent intent = new Intent(context, ShoppingCardActivity.class);
        intent.putExtra("shoppingCards", (Serializable) cards);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 38);
    }

    /**
     * Key mapping: position goes under "type", comboProduct under "singleSelect" and the guider
     * list under "lastGuiders". The list is cast to Serializable. Request code 39.
     */
    public static void openPayInfo(Context context, BigDecimal amount, int position, boolean comboProduct, List<SdkGuider> guiders) {
        Intent intent = new Intent(context, PopPayInfoActivity.class);
        intent.putExtra("type", position);
        intent.putExtra("amount", amount);
        intent.putExtra("singleSelect", comboProduct);
        intent.putExtra("lastGuiders", (Serializable) guiders);
        ((Activity) context).startActivityForResult(intent, 39);
    }

    /**
     * The pay method goes under "payType" and position under "type". Request code 40.
     */
    public static void openPayTypeChoose(Context context, BigDecimal amount, SdkCustomerPayMethod payMethod, int position) {
        Intent intent = new Intent(context, PayTypeChooseActivity.class);
        intent.putExtra("type", position);
        intent.putExtra("payType", payMethod);
        intent.putExtra("amount", amount);
        ((Activity) context).startActivityForResult(intent, 40);
    }

    /**
     * Caller-built intent with request code 41. openGuiderChoose launches with the same code.
     */
    public static void openLogin41(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 41);
    }

    /**
     * Fills in remark type 10 and passes on to openRemarkInputWithType.
     */
    public static void openRemarkInput(Context context, String remark) {
        openRemarkInputWithType(context, remark, 10);
    }

    /**
     * The type goes under "remark_type". Request code 42. openRemarkInputNew uses the same keys
     * but a different screen and code.
     */
    public static void openRemarkInputWithType(Context context, String remark, int type) {
        Intent intent = new Intent(context, PopRemarkInputActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", type);
        ((Activity) context).startActivityForResult(intent, 42);
    }

    /**
     * Request code 43. The customer goes under "sdkCustomer".
     */
    public static void openCustomerPassword(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, PopCustomerPasswordActivity.class);
        intent.putExtra("sdkCustomer", customer);
        ((Activity) context).startActivityForResult(intent, 43);
    }

    /**
     * The current category and the full array go under "category" and "customerCategories".
     * Request code 44.
     */
    public static void openCustomerCategory(Context context, SdkCustomerCategory category, SdkCustomerCategory[] categories) {
        Intent intent = new Intent(context, CustomerCategoryActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("customerCategories", categories);
        ((Activity) context).startActivityForResult(intent, 44);
    }

    /**
     * The tag mappings list is cast to Serializable under "customerTags". Request code 45.
     */
    public static void openCustomerTagEdit(Context context, SdkCustomer customer, List<CustomerTagMapping> mappings) {
        Intent intent = new Intent(context, CustomerTagEditActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("customerTags", (Serializable) mappings);
        ((Activity) context).startActivityForResult(intent, 45);
    }

    /**
     * Caller-built intent with request code 47. openTableOrNoCommitMark uses it to start
     * HangTableActivity.
     */
    public static void openSpecialOffer(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 47);
    }

    /**
     * Caller-built intent with request code 48. openTableCommit uses it to start
     * PopTableCommitActivity.
     */
    public static void openHangActivity(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 48);
    }

    /**
     * Caller-built intent with request code 49. openTableOrNoCommitMark and openMarkNoCommit start
     * PopMarkNoCommitActivity through it.
     */
    public static void openHangRestore(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 49);
    }

    /**
     * Starts HangTableSearchActivity with request code 50, the same screen openHangTableSearch
     * starts with 53. The code alone tells the caller which path opened it.
     */
    public static void openHangTableGet(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, HangTableSearchActivity.class), 50);
    }

    /**
     * Request code 51. openTableOrNoCommitMark chooses this when there are no restaurant areas.
     */
    public static void openHangGetV1(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, HangGetActivity.class), 51);
    }

    /**
     * Caller-built intent with request code 52.
     */
    public static void openHangAdd(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 52);
    }

    /**
     * Same screen as openHangTableGet but request code 53.
     */
    public static void openHangTableSearch(Context context) {
        Intent intent = new Intent(context, HangTableSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 53);
    }

    /**
     * The hang receipt goes under "selectReceipt" and the product under "product". Request code
     * 54.
     */
    public static void openHangProductOperate(Context context, HangReceipt receipt, Product product) {
        Intent intent = new Intent(context, PopHangProductOperateActivity.class);
        intent.putExtra("selectReceipt", receipt);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 54);
    }

    /**
     * Request code 55, with no extras.
     */
    public static void openServing(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, ServingActivity.class), 55);
    }

    /**
     * Request code 56, also used by openHistoryOrderDetail, so results from the list and the
     * detail arrive under one code.
     */
    public static void openHistoryOrderList(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, HistoryOrderListActivity.class), 56);
    }

    /**
     * The ticket uid goes under "uid". Request code 56, the same as the history list.
     */
    public static void openHistoryOrderDetail(Context context, long ticketUid) {
        Intent intent = new Intent(context, HistoryOrderDetailActivity.class);
        intent.putExtra("uid", ticketUid);
        ((Activity) context).startActivityForResult(intent, 56);
    }

    /**
     * The already-refunded amount goes under "allRefundedAmount". Request code 57.
     */
    public static void openRefundProduct(Context context, Ticket ticket, BigDecimal amount) {
        Intent intent = new Intent(context, RefundProductActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("allRefundedAmount", amount);
        ((Activity) context).startActivityForResult(intent, 57);
    }

    /**
     * Request code 58, also used by openInnerScanPayOrCamera, so camera and inner scan-pay results
     * come back under one code.
     */
    public static void openQrCode(Context context, int type) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 58);
    }

    /**
     * Request code 59.
     */
    public static void openSetting(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, SettingActivity.class), 59);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openGeneralSetting(Context context) {
        context.startActivity(new Intent(context, GeneralActivity.class));
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openAdSetting(Context context) {
        context.startActivity(new Intent(context, AdActivity.class));
    }

    /**
     * Uses the literal request code 1053, which breaks from the small sequential codes, so the
     * caller's handler must match 1053 exactly.
     */
    public static void openFun(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, FunActivity.class), 1053);
    }

    /**
     * Request code 63.
     */
    public static void openFunList(Context context) {
        Intent intent = new Intent(context, FunListActivity.class);
        ((Activity) context).startActivityForResult(intent, 63);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openReceiptPrinter(Context context) {
        context.startActivity(new Intent(context, ReceiptPrinterActivity.class));
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openReceiptPrinterV2(Context context) {
        context.startActivity(new Intent(context, ReceiptPrinterV2Activity.class));
    }

    /**
     * Key mapping: config goes under "ip", the long ip parameter under "uid", and deviceName under
     * "name". Request code 65.
     */
    public static void openIpInput(Context context, long ip, String config, String deviceName, int deviceType) {
        Intent intent = new Intent(context, IpInputActivity.class);
        intent.putExtra("ip", config);
        intent.putExtra("name", deviceName);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("uid", ip);
        ((Activity) context).startActivityForResult(intent, 65);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openKitchenPrinter(Context context) {
        context.startActivity(new Intent(context, KitchenPrinterActivity.class));
    }

    /**
     * The boxed Long uid goes through the Serializable putExtra overload, which Java picks before
     * unboxing, so a null uid is stored as null instead of throwing. Request code 52795 must be
     * matched literally.
     */
    public static void openKitchenIpInput(Context context, Long uid, String ip, int deviceType, String deviceName) {
        Intent intent = new Intent(context, KitchenIpInputActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("ip", ip);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("name", deviceName);
        ((Activity) context).startActivityForResult(intent, 52795);
    }

    /**
     * Request code 68.
     */
    public static void openTableReceiptPrinter(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, TableReceiptPrinterActivity.class), 68);
    }

    /**
     * Request code 69.
     */
    public static void openLabelPrinterSetting(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, LabelPrinterSettingActivity.class), 69);
    }

    /**
     * Request code 70.
     */
    public static void openLabelPrinterFormat(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, LabelPrinterFormatActivity.class), 70);
    }

    /**
     * The flag goes under "arg_from_product_label". Request code 71.
     */
    public static void openLabelPrinter(Context context, boolean fromProductLabel) {
        Intent intent = new Intent(context, LabelPrinterActivity.class);
        intent.putExtra("arg_from_product_label", fromProductLabel);
        ((Activity) context).startActivityForResult(intent, 71);
    }

    /**
     * Request code 72.
     */
    public static void openAccountSetting(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, AccountActivity.class), 72);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Starts the caller's intent with plain startActivity, with no request code and no Activity
     * cast.
     */
    public static void openTyroDeviceIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Sets isStatefulButton to false and passes on. The chain ends in
     * openSingleItemSelectorDisabled with no disabled items.
     */
    public static void openSingleItemSelector(Context context, String title, String[] items, int selectedIndex) {
        openSingleItemSelectorStyled(context, title, items, selectedIndex, false);
    }

    /**
     * Passes null disabled items down, so the "disableItems" extra is present but null.
     */
    public static void openSingleItemSelectorStyled(Context context, String title, String[] items, int selectedIndex, boolean isStatefulButton) {
        openSingleItemSelectorDisabled(context, title, items, selectedIndex, isStatefulButton, null);
    }

    /**
     * The items array goes under "values" and the selection under "defaultPosition". A null map
     * passes the Serializable cast without error. Request code 75.
     */
    public static void openSingleItemSelectorDisabled(Context context, String title, String[] items, int selectedIndex, boolean isStatefulButton, Map<Integer, String> disabledItems) {
        Intent intent = new Intent(context, PopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", items);
        intent.putExtra("defaultPosition", selectedIndex);
        intent.putExtra("newStyle", isStatefulButton);
        intent.putExtra("disableItems", (Serializable) disabledItems);
        ((Activity) context).startActivityForResult(intent, 75);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openDevices(Context context) {
        context.startActivity(new Intent(context, DevicesActivty.class));
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openOrderSetting(Context context) {
        context.startActivity(new Intent(context, OrderSettingActivity.class));
    }

    /**
     * Caller-built intent with request code 78.
     */
    public static void openProductFilterSelect(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 78);
    }

    /**
     * Caller-built intent with request code 79.
     */
    public static void openProductFlowSelect(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 79);
    }

    /**
     * Launches from the Fragment, so the result with code 80 goes to that fragment's
     * onActivityResult rather than only to the host activity.
     */
    public static void openChildFragmentResult(Fragment fragment, Intent intent) {
        fragment.startActivityForResult(intent, 80);
    }

    /**
     * Caller-built intent with request code 82. The next two variants use 83 and 84, so each
     * caller path gets its own result branch.
     */
    public static void openScanCheckFunction(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 82);
    }

    /**
     * Caller-built intent with request code 83.
     */
    public static void openScanCheckFunction2(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 83);
    }

    /**
     * Caller-built intent with request code 84.
     */
    public static void openScanCheckFunction3(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 84);
    }

    /**
     * Request code 85, with no extras.
     */
    public static void openProductLabelSetting(Context context) {
        Intent intent = new Intent(context, PopProductLabelSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 85);
    }

    /**
     * Request code 86, with no extras.
     */
    public static void openLabelTailInput(Context context) {
        Intent intent = new Intent(context, PopLabelTailInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 86);
    }

    /**
     * Request code 87.
     */
    public static void openTakeOut(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, TakeOutActivity.class), 87);
    }

    /**
     * The two enum values go under "source" and "state". Request code 88.
     */
    public static void openTakeOutSelector(Context context, OrderSource orderType, OrderState orderStatus) {
        Intent intent = new Intent(context, TakeOutSelectorActivity.class);
        intent.putExtra("source", orderType);
        intent.putExtra("state", orderStatus);
        ((Activity) context).startActivityForResult(intent, 88);
    }

    /**
     * Request code 89.
     */
    public static void openTakeOutSetting(Context context) {
        Intent intent = new Intent(context, TakeOutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 89);
    }

    /**
     * The order goes under "args_order". Request code 90 is shared with openTakeOutDetailFromHang,
     * so the detail screen must check which of the two keys is set.
     */
    public static void openTakeOutDetail(Context context, ProductOrderAndItems order) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("args_order", order);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    /**
     * The hang receipt goes under "args_hang_receipt" instead of an order. Request code 90.
     */
    public static void openTakeOutDetailFromHang(Context context, HangReceipt hangReceipt) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("args_hang_receipt", hangReceipt);
        ((Activity) context).startActivityForResult(intent, 90);
    }

    /**
     * Request code 91, with no extras.
     */
    public static void openShoppingCarList(Context context) {
        Intent intent = new Intent(context, PopShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 91);
    }

    /**
     * The position goes under the key "from". Request code 92.
     */
    public static void openProductActivity92(Context context, int position) {
        Intent intent = new Intent(context, CheckZeroProductListActivity.class);
        intent.putExtra("from", position);
        ((Activity) context).startActivityForResult(intent, 92);
    }

    /**
     * Request code 93, with no extras. The web variant below uses the same code and adds "type" =
     * 1.
     */
    public static void openOrderGoods(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, OrderGoodsActivity.class), 93);
    }

    /**
     * Adds "url", "title" and the fixed "type" = 1 to the same screen and request code 93 as
     * openOrderGoods, so the screen can tell web mode from the plain open.
     */
    public static void openOrderGoodsWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        ((Activity) context).startActivityForResult(intent, 93);
    }

    /**
     * Request code 94.
     */
    public static void openBlindHandover(Context context) {
        Intent intent = new Intent(context, PopBlindHandover.class);
        ((Activity) context).startActivityForResult(intent, 94);
    }

    /**
     * Request code 95.
     */
    public static void openAccountLoginQuick(Context context) {
        Intent intent = new Intent(context, AccountLoginQuickActivity.class);
        ((Activity) context).startActivityForResult(intent, 95);
    }

    /**
     * Caller-built intent with request code 97.
     */
    public static void openCommitScanCheckFragment(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 97);
    }

    /**
     * Takes an Activity directly, so no cast is needed. The check type goes under "from", the
     * category option under "ctgOption" and the plan under "plan". Request code 98.
     */
    public static void openCheckCtgProduct(Activity activity, int checkType, SdkCategoryOption categoryOption, SyncStockTakingPlan stockTakingPlan) {
        Intent intent = new Intent(activity, CheckCtgProductActivity.class);
        intent.putExtra("from", checkType);
        intent.putExtra("ctgOption", categoryOption);
        intent.putExtra("plan", stockTakingPlan);
        activity.startActivityForResult(intent, 98);
    }

    /**
     * The repeat-check reads ManagerApp's current activity, not the context passed in. Key
     * mapping: type goes under "position", the SyncProductBatch object under "productBatchUid",
     * checkType under "from" and the rule item under "ruleItem". Request code 103.
     */
    public static void openMultiCheck(Context context, Product product, int type, SyncProductBatch syncProductBatch, int checkType, SyncStockTakingTemplateSelectionRuleItem items) {
        // Only one product may be checked at a time
        if (ManagerApp.getInstance().currentActivity instanceof PopMultiCheckActivity) {
            // The toast is the only feedback: the method returns before any intent is built.
            ManagerApp.getInstance().showToast(R.string.warning_finish_this_product_check_first);
            return;
        }
        Intent intent = new Intent(context, PopMultiCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", type);
        intent.putExtra("productBatchUid", syncProductBatch);
        intent.putExtra("from", checkType);
        intent.putExtra("ruleItem", items);
        ((Activity) context).startActivityForResult(intent, 103);
    }

    /**
     * Passes on with a null rule item, so "ruleItem" is present but null.
     */
    public static void openMultiCheckNoRule(Context context, Product product, int type, SyncProductBatch syncProductBatch, int checkType) {
        openMultiCheck(context, product, type, syncProductBatch, checkType, null);
    }

    /**
     * Passes on with a null batch and a null rule item.
     */
    public static void openMultiCheckNoBatch(Context context, Product product, int type, int checkType) {
        openMultiCheckNoRule(context, product, type, null, checkType);
    }

    /**
     * The last step of the chain: type -1 goes to openMultiCheckNoBatch, which passes a null batch
     * and then a null rule. For example, openMultiCheckDefault(ctx, p, 5) ends as
     * openMultiCheck(ctx, p, -1, null, 5, null).
     */
    public static void openMultiCheckDefault(Context context, Product product, int checkType) {
        openMultiCheckNoBatch(context, product, -1, checkType);
    }

    /**
     * Fixes "defaultPosition" at 0 so the first subcategory starts selected. The list is cast to
     * Serializable. Request code 104.
     */
    public static void openMultiCheckSubCategory(Context context, List<SdkCategoryOption> subCategory, int checkType) {
        Intent intent = new Intent(context, PopMultiCheckSubCategoryActivity.class);
        intent.putExtra("categories", (Serializable) subCategory);
        intent.putExtra("defaultPosition", 0);
        intent.putExtra("from", checkType);
        ((Activity) context).startActivityForResult(intent, 104);
    }

    /**
     * Request code 105.
     */
    public static void openFlowSyncList(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, FlowSyncListActivity.class), 105);
    }

    /**
     * The sync record is wrapped in a Bundle stored under "mybundle". The target must first read
     * that bundle and then "sdkSync" from it. openFlowSyncOperate, by contrast, puts "sdkSync" on
     * the intent directly.
     */
    public static void openFlowSyncDetail(Context context, SdkSync sdkSync) {
        Intent intent = new Intent(context, FlowSyncDetialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkSync", sdkSync);
        intent.putExtra("mybundle", bundle);
        ((Activity) context).startActivityForResult(intent, 106);
    }

    /**
     * Caller-built intent with request code 107.
     */
    public static void openFlowHelper(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 107);
    }

    /**
     * Request code 108 is also used by openProductAdjustPrice, so discard and price-adjust results
     * arrive under one code.
     */
    public static void openProductDiscard(Context context, Product product) {
        Intent intent = new Intent(context, PopProductDiscardActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 108);
    }

    /**
     * Request code 108, the same as openProductDiscard, with the product under "product".
     */
    public static void openProductAdjustPrice(Context context, Product product) {
        Intent intent = new Intent(context, PopProductAdjustPriceActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 108);
    }

    /**
     * Request code 109.
     */
    public static void openDiscardProductList(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, DiscardProductListActivity.class), 109);
    }

    /**
     * Request code 110, also used by openFlowListWithRfid for a different screen.
     */
    public static void openFlowList(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, FlowListActivity.class), 110);
    }

    /**
     * Starts the RFID flow-out list with the same request code 110 as openFlowList.
     */
    public static void openFlowListWithRfid(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, FlowOutListWithRfidActivity.class), 110);
    }

    /**
     * The int type goes under "isReturnOut". Request code 111.
     */
    public static void openStoreSelector(Context context, int type) {
        Intent intent = new Intent(context, StoreSelectorActivity.class);
        intent.putExtra("isReturnOut", type);
        ((Activity) context).startActivityForResult(intent, 111);
    }

    /**
     * The flag goes under "confirmationRequired". Request code 112.
     */
    public static void openAdvanceCheck(Context context, boolean enableCheckConfirm) {
        Intent intent = new Intent(context, PopAdvanceCheckActivity.class);
        intent.putExtra("confirmationRequired", enableCheckConfirm);
        ((Activity) context).startActivityForResult(intent, 112);
    }

    /**
     * Sends only the ticket's sn and user id, not the whole ticket. Long.valueOf stores the user
     * id as a Long. No request code, so nothing is returned.
     */
    public static void openCustomerHistoryDetail(Context context, SdkCustomer customer, CustomerHistoryResult.CustomerHistoryTicket ticket) {
        Intent intent = new Intent(context, CustomerHistoryOrderDetailActivity.class);
        intent.putExtra("customer", customer);
        intent.putExtra("sn", ticket.getSn());
        intent.putExtra("ticketUserId", Long.valueOf(ticket.getUserId()));
        context.startActivity(intent);
    }

    /**
     * Returns false when no activity handles the inner scan-pay action.
     */
    public static boolean openInnerScanPayOrCamera(Context context, int type) {
        // Looks up which activity handles the action string through ClickGuard.resolveActivity. A
        // null ResolveInfo means nothing was found.
        ResolveInfo resolveInfo = ClickGuard.resolveActivity("cn.valririo.www.innerScanPay");
        // Only a resolved handler leads to a launch; on null the method skips to returning false
        // without starting anything.
        if (resolveInfo != null) {
            Intent intent = new Intent();
            // Builds an explicit component from the resolved package and class names, so the
            // intent goes to exactly the activity that was found.
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            // The caller's type goes under "type". The result comes back with request code 58, the
            // same as openQrCode.
            intent.putExtra("type", type);
            ((Activity) context).startActivityForResult(intent, 58);
            // True tells the caller the scan-pay screen was started, so it need not fall back to
            // another screen.
            return true;
        }
        return false;
    }

    /**
     * The nullable Long parent uid goes through the Serializable overload, so null is kept rather
     * than unboxed. Request code 118.
     */
    public static void openCategoryNameInput(Context context, Long category) {
        Intent intent = new Intent(context, CategoryNameInputActivity.class);
        intent.putExtra("parentUid", category);
        ((Activity) context).startActivityForResult(intent, 118);
    }

    // Product category screen from the menu: browse from the top level and add categories there.
    public static void openCategory(Context context) {
        context.startActivity(new Intent(context, cn.valririo.www.android_phone_pos.activity.product.ProductCategoryActivity.class));
    }

    /**
     * Request code 228, which is outside the nearby numbering, so the handler must match 228
     * itself.
     */
    public static void openCashIncomeExpense(Context context) {
        Intent intent = new Intent(context, CashIncomeExpenseActivity.class);
        ((Activity) context).startActivityForResult(intent, 228);
    }

    /**
     * The selected style goes under "selectedStyle". Request code 119.
     */
    public static void openIncomeExpenseSelector(Context context, SdkSyncIncomeExpenseStyle style) {
        Intent intent = new Intent(context, PopCashIncomeExpenseSelectorActivity.class);
        intent.putExtra("selectedStyle", style);
        ((Activity) context).startActivityForResult(intent, 119);
    }

    /**
     * Everything is wrapped in a Bundle under "bundlename". cardNo travels as the string "name"
     * inside it. Request code 120.
     */
    public static void openShoppingCardPay(Context context, SdkCustomer customer, String cardNo, ShoppingCardData cardData, SdkShoppingCard shoppingCard) {
        Intent intent = new Intent(context, ShoppingCardPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putString("name", cardNo);
        bundle.putSerializable("shoppingCardData", cardData);
        bundle.putSerializable("sdkShoppingCard", shoppingCard);
        intent.putExtra("bundlename", bundle);
        ((Activity) context).startActivityForResult(intent, 120);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openPromotionHideChoose(Context context) {
        context.startActivity(new Intent(context, PopPromotionHideChooseActivity.class));
    }

    /**
     * The int goes under "planType". Request code 127.
     */
    public static void openProductNotInScope(Context context, Product product, int type) {
        Intent intent = new Intent(context, PopProductNotInScope.class);
        intent.putExtra("product", product);
        intent.putExtra("planType", type);
        ((Activity) context).startActivityForResult(intent, 127);
    }

    /**
     * The subcategories list is cast to Serializable under "subprojectCategories", and the type
     * goes under "from". Request code 128.
     */
    public static void openCtgCheckRange(Context context, SyncStockTakingPlan plan, List<SdkCategoryOption> subCategory, int type) {
        Intent intent = new Intent(context, CtgCheckCtgRangeActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("subprojectCategories", (Serializable) subCategory);
        intent.putExtra("from", type);
        ((Activity) context).startActivityForResult(intent, 128);
    }

    /**
     * Request code 129.
     */
    public static void openCtgCheckProgress(Context context, SyncStockTakingPlan plan) {
        Intent intent = new Intent(context, CtgCheckProgressActivity.class);
        intent.putExtra("plan", plan);
        ((Activity) context).startActivityForResult(intent, 129);
    }

    /**
     * The statistics go under "stockTakingStatistics" and checkType under "from". Request code
     * 130.
     */
    public static void openSubCtgRange(Context context, SyncCategoryStockTakingStatistics subStatistics, SyncStockTakingPlan plan, int checkType) {
        Intent intent = new Intent(context, PopSubCtgRangeActivity.class);
        intent.putExtra("stockTakingStatistics", subStatistics);
        intent.putExtra("plan", plan);
        intent.putExtra("from", checkType);
        ((Activity) context).startActivityForResult(intent, 130);
    }

    /**
     * The type goes under "summaryType". Request code 131.
     */
    public static void openCtgCheckSummary(Context context, int type) {
        Intent intent = new Intent(context, CtgCheckSummaryProductActivity.class);
        intent.putExtra("summaryType", type);
        ((Activity) context).startActivityForResult(intent, 131);
    }

    /**
     * The parent category goes under "parentCategory" and the cast list under "subcategories".
     * Request code 133.
     */
    public static void openHasSubCtg(Context context, SdkCategoryOption category, List<SdkCategoryOption> subCategory) {
        Intent intent = new Intent(context, PopHasSubCtgActivity.class);
        intent.putExtra("parentCategory", category);
        intent.putExtra("subcategories", (Serializable) subCategory);
        ((Activity) context).startActivityForResult(intent, 133);
    }

    /**
     * Request code 134.
     */
    public static void openIsCaseProduct(Context context, Product product) {
        Intent intent = new Intent(context, PopIsCaseProduct.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 134);
    }

    /**
     * Takes an Activity directly with a caller-built intent. Request code 135.
     */
    public static void openCollectProductActivity(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 135);
    }

    /**
     * Request code 137.
     */
    public static void openProductHasChecked(Context context, Product product) {
        Intent intent = new Intent(context, PopProductHasChecked.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 137);
    }

    /**
     * Request code 140.
     */
    public static void openPinPrintSetting(Context context) {
        Intent intent = new Intent(context, PinPrintSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 140);
    }

    /**
     * Takes an Activity, so no cast is needed. Request code 141.
     */
    public static void openSwipingCard(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SwipingCardActivity.class), 141);
    }

    /**
     * The flag goes under "isRefund". Request code 142.
     */
    public static void openBilling(Context context, boolean isRefund) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 142);
    }

    /**
     * The parameters come in reverse order, with the selected user before the context. The user
     * goes under "selected_user". Request code 143.
     */
    public static void openWareHouseSelector(RepertoryUser selectedUser, Context context) {
        Intent intent = new Intent(context, WareHouseSelectorActivity.class);
        intent.putExtra("selected_user", selectedUser);
        ((Activity) context).startActivityForResult(intent, 143);
    }

    /**
     * The type goes under "stockFlowType" and the guider under "selectedGuider". Request code 144.
     */
    public static void openWholeSale(Context context, int type, SdkGuider guider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleActivity.class);
        intent.putExtra("stockFlowType", type);
        intent.putExtra("selectedGuider", guider);
        intent.putExtra("isRefund", isRefund);
        ((Activity) context).startActivityForResult(intent, 144);
    }

    /**
     * The unit goes under "unit". Request code 145.
     */
    public static void openProductUnit(Context context, SyncProductUnit productUnit) {
        Intent intent = new Intent(context, ProductUnitActivity.class);
        intent.putExtra("unit", productUnit);
        ((Activity) context).startActivityForResult(intent, 145);
    }

    /**
     * Key mapping: code goes under "remark" and result under "internalRemark", together with the
     * same type, guider and refund keys as openWholeSale. Request code 146.
     */
    public static void openWholeSaleScanSearch(Context context, String code, String result, int type, SdkGuider guider, boolean isRefund) {
        Intent intent = new Intent(context, WholeSaleScanSeachActivity.class);
        intent.putExtra("stockFlowType", type);
        intent.putExtra("selectedGuider", guider);
        intent.putExtra("isRefund", isRefund);
        intent.putExtra("remark", code);
        intent.putExtra("internalRemark", result);
        ((Activity) context).startActivityForResult(intent, 146);
    }

    /**
     * Request code 147.
     */
    public static void openWebOrderH5(Context context, String orderNo) {
        Intent intent = new Intent(context, WebOrderH5Activity.class);
        intent.putExtra("orderNo", orderNo);
        ((Activity) context).startActivityForResult(intent, 147);
    }

    /**
     * Request code 148.
     */
    public static void openVerification(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, VerificationActivity.class), 148);
    }

    /**
     * The scanned code goes under "code". Request code 149.
     */
    public static void openWebOrderVerification(Context context, String code) {
        Intent intent = new Intent(context, WebOrderVerificationActivity.class);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 149);
    }

    /**
     * The flag goes under "useCamera". Request code 151.
     */
    public static void openScanBuy(Context context, boolean useCamera) {
        Intent intent = new Intent(context, ScanBuyActivity.class);
        intent.putExtra("useCamera", useCamera);
        ((Activity) context).startActivityForResult(intent, 151);
    }

    /**
     * Request code 152.
     */
    public static void openScanBuySuccess(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, ScanBuySuccessActivity.class), 152);
    }

    /**
     * Request code 153.
     */
    public static void openBrotherStockList(Context context, Product product) {
        Intent intent = new Intent(context, BrotherStockListActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 153);
    }

    /**
     * The code goes under "code". Request code 154.
     */
    public static void openCouponVerification(Context context, String code) {
        Intent intent = new Intent(context, CouponVerificationActivity.class);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, 154);
    }

    /**
     * The position goes under "defaultPosition". Request code 155.
     */
    public static void openScaleBarcodeType(Context context, int position) {
        Intent intent = new Intent(context, ScaleBarcodeTypeActivity.class);
        intent.putExtra("defaultPosition", position);
        ((Activity) context).startActivityForResult(intent, 155);
    }

    /**
     * Request code 156.
     */
    public static void openReceiptLabelTemplate(Context context) {
        Intent intent = new Intent(context, ReceiptLabelTemplateActivity.class);
        ((Activity) context).startActivityForResult(intent, 156);
    }

    /**
     * Request code 157.
     */
    public static void openWholeSaleStockSearch(Context context) {
        Intent intent = new Intent(context, WholeSaleStockSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 157);
    }

    /**
     * Request code 158, also used by openLabelTemplateSelect for a different screen.
     */
    public static void openLabelPrintMain(Context context) {
        Intent intent = new Intent(context, LabelPrintMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    /**
     * The names go in through putStringArrayListExtra under "templateList". Request code 158, the
     * same as openLabelPrintMain.
     */
    public static void openLabelTemplateSelect(Context context, ArrayList<String> templateNames, int defaultPosition) {
        Intent intent = new Intent(context, PopupLabelTemplateSelectActivity.class);
        intent.putStringArrayListExtra("templateList", templateNames);
        intent.putExtra("positionSelected", defaultPosition);
        ((Activity) context).startActivityForResult(intent, 158);
    }

    /**
     * Request code 159.
     */
    public static void openLabelPrinting(Context context) {
        Intent intent = new Intent(context, LabelPrintingActivity.class);
        ((Activity) context).startActivityForResult(intent, 159);
    }

    /**
     * The type goes under "target", and the Calendar goes in as a Serializable under "calendar".
     * Request code 160.
     */
    public static void openDatePicker(Context context, int type, String title, Calendar calendar) {
        Intent intent = new Intent(context, PopupDatePickerActivity.class);
        intent.putExtra("target", type);
        intent.putExtra("title", title);
        intent.putExtra("calendar", calendar);
        ((Activity) context).startActivityForResult(intent, 160);
    }

    /**
     * Passes type 0 to openSelectDateTime, so this opens SelectDateTimeActivity with request code
     * 326.
     */
    public static void openFlowDefault(Context context) {
        openSelectDateTime(context, 0);
    }

    /**
     * No request code, so nothing is returned.
     */
    public static void openLabelPrintStockFlowList(Context context) {
        context.startActivity(new Intent(context, LabelPrintStockFlowListActivity.class));
    }

    /**
     * Request code 161 is shared by the three product-select variants. The receiver tells them
     * apart by "intentType" and by which other extras are set.
     */
    public static void openLabelPrintProductSelectByCategory(Context context, int type, SdkCategoryOption category) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("productCategory", category);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * The date and label go under "startTime" and "endTime". Request code 161.
     */
    public static void openLabelPrintProductSelectByTime(Context context, int type, String date, String label) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("startTime", date);
        intent.putExtra("endTime", label);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * The flow detail goes under "stockFlowDetail". Request code 161.
     */
    public static void openLabelPrintProductSelectByDetail(Context context, int type, SdkStockFlowDetail flowDetail) {
        Intent intent = new Intent(context, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("stockFlowDetail", flowDetail);
        ((Activity) context).startActivityForResult(intent, 161);
    }

    /**
     * The flag goes under "args_show_qty". Request code 162.
     */
    public static void openLabelPrintTemplateSelect(Context context, boolean enableMultiPrint) {
        Intent intent = new Intent(context, LabelPrintTemplateSelectActivity.class);
        intent.putExtra("args_show_qty", enableMultiPrint);
        ((Activity) context).startActivityForResult(intent, 162);
    }

    /**
     * The type goes under "fromMain". Request code 163.
     */
    public static void openFlowSupplierSetting(Context context, int type) {
        Intent intent = new Intent(context, FlowSupplierSettingActivity.class);
        intent.putExtra("fromMain", type);
        ((Activity) context).startActivityForResult(intent, 163);
    }

    /**
     * A null supplier leaves "supplier" absent. Request code 164.
     */
    public static void openFlowListNew(Context context, int type, SdkSupplier supplier) {
        Intent intent = new Intent(context, FlowListNewActivity.class);
        intent.putExtra("typeSupplier", type);
        if (supplier != null) {
            intent.putExtra("supplier", supplier);
        }
        ((Activity) context).startActivityForResult(intent, 164);
    }

    /**
     * The type goes under "typeSupplier". Request code 165.
     */
    public static void openFlowScanSearch(Context context, int type) {
        Intent intent = new Intent(context, FlowScanSearchActivity.class);
        intent.putExtra("typeSupplier", type);
        ((Activity) context).startActivityForResult(intent, 165);
    }

    /**
     * Request code 166.
     */
    public static void openPopFlowSearch(Context context, int type) {
        Intent intent = new Intent(context, PopFlowSearchActivity.class);
        intent.putExtra("typeSupplier", type);
        ((Activity) context).startActivityForResult(intent, 166);
    }

    /**
     * Request code 168.
     */
    public static void openFlowSupplierSelect(Context context, int type) {
        Intent intent = new Intent(context, FlowSupplierSelectActivity.class);
        intent.putExtra("fromMain", type);
        ((Activity) context).startActivityForResult(intent, 168);
    }

    /**
     * Request code 169.
     */
    public static void openPopFlowSupplierSelect(Context context, SdkSupplier sdkSupplier) {
        Intent intent = new Intent(context, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", sdkSupplier);
        ((Activity) context).startActivityForResult(intent, 169);
    }

    /**
     * The barcode goes under "preBarcode". Request code 170.
     */
    public static void openPresetProductSelect(Context context, String barcode) {
        Intent intent = new Intent(context, PopPresetProductSelectActivity.class);
        intent.putExtra("preBarcode", barcode);
        ((Activity) context).startActivityForResult(intent, 170);
    }

    /**
     * Request code 171.
     */
    public static void openRefundMode(Context context) {
        Intent intent = new Intent(context, PopRefundModeActivity.class);
        ((Activity) context).startActivityForResult(intent, 171);
    }

    /**
     * setClass replaces any component the caller set on the intent but keeps its extras. Request
     * code 172.
     */
    public static void openUploadPicture(Context context, Intent intent) {
        intent.setClass(context, UploadPictureActivity.class);
        ((Activity) context).startActivityForResult(intent, 172);
    }

    /**
     * Request code 173.
     */
    public static void openProductGift(Context context, Product product) {
        Intent intent = new Intent(context, PopProductGiftActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 173);
    }

    public static void openTableOrNoCommitMark(Context context, String remark) {
        // An empty cart retrieves hung orders; otherwise the cart is hung
        if (ListUtils.isEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            // Stores with restaurant areas use the table-based retrieve screen. Without areas, the
            // older list screen opens instead.
            if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                openHangTableGet(context);
            } else {
                openHangGetV1(context);
            }
            // Returning here keeps an empty cart from reaching the hang screens below.
            return;
        }
        // With restaurant areas the cart is hung to a table through HangTableActivity (request
        // code 47). Otherwise it goes to the marker-number screen with request code 49, and the
        // remark is carried into either one.
        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            Intent intent = new Intent(context, HangTableActivity.class);
            intent.putExtra("remark", remark);
            openSpecialOffer(context, intent);
        } else {
            Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
            intent.putExtra("remark", remark);
            openHangRestore(context, intent);
        }
    }

    /**
     * "isAdd" is always true here, and showMarkNo goes under "wait". The table list is cast to
     * Serializable. It is started through openHangActivity, so the result uses request code 48.
     */
    public static void openTableCommit(Context context, List<SdkRestaurantTable> tables, boolean showMarkNo) {
        Intent intent = new Intent(context, PopTableCommitActivity.class);
        intent.putExtra("tables", (Serializable) tables);
        intent.putExtra("isAdd", true);
        intent.putExtra("wait", showMarkNo);
        openHangActivity(context, intent);
    }

    /**
     * Started through openHangRestore, so the result uses request code 49, the same as the no-area
     * branch of openTableOrNoCommitMark.
     */
    public static void openMarkNoCommit(Context context, String markNo, String remark) {
        Intent intent = new Intent(context, PopMarkNoCommitActivity.class);
        intent.putExtra("markNo", markNo);
        intent.putExtra("remark", remark);
        openHangRestore(context, intent);
    }

    /**
     * All three checks must pass to use the new checkout: the config switch,
     * ClickGuard.supportsNewCheckout() and no legacy-page flag. setClass replaces the intent's
     * target but keeps the caller's extras. Both branches go through the same pay-method check and
     * request code 16.
     */
    public static void openCheckout(BaseActivity context, Intent intent) {
        if (AppConfig.useNewCheckout && ClickGuard.supportsNewCheckout() && !FeatureFlags.useLegacyPages()) {
            intent.setClass(context, CheckoutNewActivity.class);
            openCheckoutResult(context, intent);
        } else {
            intent.setClass(context, CheckoutActivity.class);
            openPaymentFull(context, intent);
        }
    }

    /**
     * Picks the checkout screen with the same three checks as openCheckout, but builds a fresh
     * intent with no extras. Both paths return results under request code 16.
     */
    public static void openCheckoutDefault(BaseActivity context) {
        if (AppConfig.useNewCheckout && ClickGuard.supportsNewCheckout() && !FeatureFlags.useLegacyPages()) {
            openCheckoutResult(context, new Intent(context, CheckoutNewActivity.class));
        } else {
            openPaymentFull(context, new Intent(context, CheckoutActivity.class));
        }

        // Tracking runs after either branch, even when the pay-method check showed a toast instead
        // of opening checkout.
        DataTracker.getInstance().trackCounter(11200002L, AppGlobals.sellingState.sellingData.loginMember);
        DataTracker.getInstance().startFirstTimer();
    }

    /**
     * Opens checkout straight away when the selling state is already authorized or front-end auth
     * is reported. Otherwise it asks for cashier auth first.
     */
    public static void openCheckoutWithAuth(BaseActivity context) {
        // Both checks must fail before the dialog is shown; either one being true skips straight
        // to openCheckoutDefault.
        if (!AppGlobals.sellingState.checkoutAuthorized && !AppGlobals.isFrontendAuth()) {
            // The dialog gets a single permission id. openCheckoutDefault runs only from
            // onAuthSuccess, and the cashier passed in is not used.
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(new long[]{222221L});
            dialog.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier cashier) {
                    openCheckoutDefault(context);
                }

                // Cancel does nothing, so the user stays on the current screen with no checkout
                // started.
                @Override
                public void onCancel() {
                }
            });
            // The dialog is shown on the given BaseActivity. The captured context is what the
            // success callback later uses to open checkout.
            dialog.showFromActivity(context);
        } else {
            openCheckoutDefault(context);
        }
    }

    /**
     * The outer customer goes under "OUT_CUSTOMER". Request code 174.
     */
    public static void openOuterCustomer(Context context, OuterCustomer outerCustomer) {
        Intent intent = new Intent(context, PopOuterCustomerActivity.class);
        intent.putExtra("OUT_CUSTOMER", outerCustomer);
        ((Activity) context).startActivityForResult(intent, 174);
    }

    /**
     * Request code 175.
     */
    public static void openScanBuyType(Context context) {
        Intent intent = new Intent(context, PopScanBuyTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, 175);
    }

    /**
     * Request code 176.
     */
    public static void openQuickShoppingCarList(Context context) {
        Intent intent = new Intent(context, PopQuickShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 176);
    }

    /**
     * A null option leaves "categorySelected" absent. isSelectAll goes under "checkProductAuth".
     * Request code 177.
     */
    public static void openCategorySelect(Context context, SdkCategoryOption option, boolean isSelectAll) {
        Intent intent = new Intent(context, PopCategorySelectActivity.class);
        if (option != null) {
            intent.putExtra("categorySelected", option);
        }
        intent.putExtra("checkProductAuth", isSelectAll);
        ((Activity) context).startActivityForResult(intent, 177);
    }

    /**
     * Passes null color selections to the fragment variant, so "intentColorSelected" is present
     * but null.
     */
    public static void openColorSizeFromFragment(Context context, Fragment fragment, int intentType, ArrayList<SdkProductColorSize> intentSelected) {
        openColorSizeSettingFragmentWithColor(context, fragment, intentType, intentSelected, null);
    }

    /**
     * Launches from the fragment with request code 178, so that fragment's onActivityResult gets
     * the color and size result.
     */
    public static void openColorSizeSettingFragmentWithColor(Context context, Fragment fragment, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        fragment.startActivityForResult(intent, 178);
    }

    /**
     * The explicit cast of null picks the four-argument activity overload. Request code 178.
     */
    public static void openColorSizeSetting(Context context, int intentType, ArrayList<SdkProductColorSize> intentSelected) {
        openColorSizeSettingWithColor(context, intentType, intentSelected, (ArrayList<SdkProductColorSize>) null);
    }

    /**
     * Same extras and request code 178 as the fragment variant, but the result goes to the
     * activity.
     */
    public static void openColorSizeSettingWithColor(Context context, int intentType, ArrayList<SdkProductColorSize> intentSelected, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("intentSelected", intentSelected);
        intent.putExtra("intentColorSelected", intentColorSelected);
        ((Activity) context).startActivityForResult(intent, 178);
    }

    /**
     * Lists that ListUtils.isNotEmpty rejects are left out, so the receiver sees an absent extra
     * rather than an empty list. The result goes to the fragment with request code 179.
     */
    public static void openStockFromFragment(Context context, Fragment fragment, int typeSetting, ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        Intent intent = new Intent(context, ProductStockAndPriceSettingActivity.class);
        intent.putExtra("intentTypeSetting", typeSetting);
        if (ListUtils.isNotEmpty(colorSelected)) {
            intent.putExtra("colorSelected", colorSelected);
        }
        if (ListUtils.isNotEmpty(sizeSelected)) {
            intent.putExtra("sizeSelected", sizeSelected);
        }
        fragment.startActivityForResult(intent, 179);
    }

    /**
     * Same rules as openStockFromFragment, but the result goes to the activity with request code
     * 179.
     */
    public static void openStockPriceSetting(Context context, int typeSetting, ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected) {
        Intent intent = new Intent(context, ProductStockAndPriceSettingActivity.class);
        intent.putExtra("intentTypeSetting", typeSetting);
        if (ListUtils.isNotEmpty(colorSelected)) {
            intent.putExtra("colorSelected", colorSelected);
        }
        if (ListUtils.isNotEmpty(sizeSelected)) {
            intent.putExtra("sizeSelected", sizeSelected);
        }
        ((Activity) context).startActivityForResult(intent, 179);
    }

    /**
     * Both lists are put in even when empty, unlike the stock and price screen. Request code 180.
     */
    public static void openColorSizeBatchEdit(Context context, int typeSetting, ArrayList<SdkProductColorSize> colorSelected, ArrayList<SdkProductColorSize> sizeSelected, int position) {
        Intent intent = new Intent(context, PopColorSizeBatchEditActivity.class);
        intent.putExtra("intentTypeSetting", typeSetting);
        intent.putExtra("colorSelected", colorSelected);
        intent.putExtra("sizeSelected", sizeSelected);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 180);
    }

    /**
     * The full list goes under "data" and the current choice under "intentSelected". Request code
     * 181.
     */
    public static void openColorSelector(Context context, int type, ArrayList<SdkProductColorSize> data, SdkProductColorSize sdkProductColorSize) {
        Intent intent = new Intent(context, PopColorSelector.class);
        intent.putExtra("intentType", type);
        intent.putExtra("data", data);
        intent.putExtra("intentSelected", sdkProductColorSize);
        ((Activity) context).startActivityForResult(intent, 181);
    }

    /**
     * The category goes under "productCategory". Request code 182.
     */
    public static void openEditProductSelect(Context context, SdkCategoryOption option) {
        Intent intent = new Intent(context, EditProductSelectActivity.class);
        intent.putExtra("productCategory", option);
        ((Activity) context).startActivityForResult(intent, 182);
    }

    /**
     * Request code 183.
     */
    public static void openSingleProductEdit(Context context, Product product) {
        Intent intent = new Intent(context, SingleProductEditActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 183);
    }

    /**
     * isRefund goes under the key "waitSync". Request code 184.
     */
    public static void openMultiProductEdit(Context context, Product product, boolean isRefund) {
        Intent intent = new Intent(context, MultiProductEditActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("waitSync", isRefund);
        ((Activity) context).startActivityForResult(intent, 184);
    }

    /**
     * Passes on with false for "waitSync".
     */
    public static void openMultiProductEditDefault(Context context, Product product) {
        openMultiProductEdit(context, product, false);
    }

    /**
     * Request code 185, also used by openProjectCreate.
     */
    public static void openWebOrderScanSearch(Context context) {
        Intent intent = new Intent(context, WebOrderScanSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 185);
    }

    /**
     * checkType goes under "planType" and remark under "PLAN_NAME". Request code 185, the same as
     * openWebOrderScanSearch.
     */
    public static void openProjectCreate(Activity activity, int checkType, String remark) {
        Intent intent = new Intent(activity, ProjectCreateActivity.class);
        intent.putExtra("planType", checkType);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 185);
    }

    /**
     * Passes a null plan name, so "PLAN_NAME" is present but null.
     */
    public static void openProjectCreateDefault(Activity activity, int checkType) {
        openProjectCreate(activity, checkType, (String) null);
    }

    /**
     * The cast list goes under "subprojectCategories". Request code 186.
     */
    public static void openGroupProjectCreateConfirm(Activity activity, List<SdkCategoryOption> subCategory, String planName) {
        Intent intent = new Intent(activity, GroupProjectCreateConfirmActivity.class);
        intent.putExtra("subprojectCategories", (Serializable) subCategory);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 186);
    }

    /**
     * Request code 187.
     */
    public static void openGroupCheckCtgSelect(Activity activity, String remark) {
        Intent intent = new Intent(activity, GroupCheckCtgSelectActivity.class);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 187);
    }

    /**
     * The flag goes under "CHECK_AFTER_JOIN". Request code 188.
     */
    public static void openProgress(Activity activity, SyncStockTakingPlan stockTakingPlan, boolean isDateChange) {
        Intent intent = new Intent(activity, ProgressActivity.class);
        intent.putExtra("plan", stockTakingPlan);
        intent.putExtra("CHECK_AFTER_JOIN", isDateChange);
        activity.startActivityForResult(intent, 188);
    }

    /**
     * Passes on with "CHECK_AFTER_JOIN" set to false.
     */
    public static void openProgressDefault(Activity activity, SyncStockTakingPlan stockTakingPlan) {
        openProgress(activity, stockTakingPlan, false);
    }

    /**
     * The flag goes under "INTENT_CASHIER_HAS_JOINED". Request code 189.
     */
    public static void openProjectJoin(Activity activity, SyncStockTakingPlan stockTakingPlan, boolean isJoinSuccess) {
        Intent intent = new Intent(activity, ProjectJoinActivity.class);
        intent.putExtra("plan", stockTakingPlan);
        intent.putExtra("INTENT_CASHIER_HAS_JOINED", isJoinSuccess);
        activity.startActivityForResult(intent, 189);
    }

    /**
     * Passes on with the joined flag set to false.
     */
    public static void openProjectJoinDefault(Activity activity, SyncStockTakingPlan stockTakingPlan) {
        openProjectJoin(activity, stockTakingPlan, false);
    }

    /**
     * Request code 190.
     */
    public static void openCheckModeSelect(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CheckModeSelectActivity.class), 190);
    }

    /**
     * Request code 191.
     */
    public static void openGroupJoinOrCreate(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GroupJoinOrCreateActivity.class), 191);
    }

    /**
     * Request code 192.
     */
    public static void openCheckingModeFromChase(Activity activity, int from, SyncStockTakingPlan plan) {
        Intent intent = new Intent(activity, CheckingModeActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 192);
    }

    /**
     * Request code 193.
     */
    public static void openCheckExit(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PopCheckExit.class), 193);
    }

    /**
     * Here "from" holds the String "POS", whereas most launches in this class put an int under
     * "from", so the receiver must read it as a string.
     */
    public static void openWkMain(Activity activity) {
        Intent intent = new Intent(activity, WkMainActivity.class);
        intent.putExtra("from", "POS");
        activity.startActivityForResult(intent, 194);
    }

    /**
     * The code goes under "msg". Request code 195, with no "type" or "stringId" extras.
     */
    public static void openCheckCommit(Activity activity, String code) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        intent.putExtra("msg", code);
        activity.startActivityForResult(intent, 195);
    }

    /**
     * Defaults to type 2 and the R.string.ok label. The fragment must be attached, because the
     * intent is built from fragment.getActivity().
     */
    public static void openCheckCommitDefault(Fragment fragment, String content) {
        openCheckCommitFragment(fragment, content, 2, R.string.ok);
    }

    /**
     * The intent is built from fragment.getActivity(), so the fragment must be attached. The
     * result with code 195 goes to the fragment.
     */
    public static void openCheckCommitFragment(Fragment fragment, String content, int defaultSelect, int resId) {
        Intent intent = new Intent(fragment.getActivity(), PopCheckCommit.class);
        intent.putExtra("msg", content);
        intent.putExtra("type", defaultSelect);
        intent.putExtra("stringId", resId);
        fragment.startActivityForResult(intent, 195);
    }

    /**
     * Same extras as the fragment variant. The result with code 195 goes to the activity.
     */
    public static void openCheckCommitActivity(Activity activity, String content, int defaultSelect, int resId) {
        Intent intent = new Intent(activity, PopCheckCommit.class);
        intent.putExtra("msg", content);
        intent.putExtra("type", defaultSelect);
        intent.putExtra("stringId", resId);
        activity.startActivityForResult(intent, 195);
    }

    /**
     * The plan goes under "projectPlan", not "plan". The result with code 196 goes to the
     * fragment.
     */
    public static void openSubCommittedProject(BaseFragment fragment, SyncStockTakingPlan stockTakingPlan) {
        Intent intent = new Intent(fragment.getActivity(), SubCommittedProjectActivity.class);
        intent.putExtra("projectPlan", stockTakingPlan);
        fragment.startActivityForResult(intent, 196);
    }

    /**
     * Request code 197.
     */
    public static void openCheckInfo(Activity activity, SyncStockTakingPlan stockTakingPlan) {
        Intent intent = new Intent(activity, PopCheckInfo.class);
        intent.putExtra("plan", stockTakingPlan);
        activity.startActivityForResult(intent, 197);
    }

    /**
     * Request code 198.
     */
    public static void openCheckProductSearch(Activity activity, int checkType) {
        Intent intent = new Intent(activity, CheckProductSearchActivity.class);
        intent.putExtra("from", checkType);
        activity.startActivityForResult(intent, 198);
    }

    /**
     * Request code 199.
     */
    public static void openNetWarning(Context context) {
        Intent intent = new Intent(context, PopNetWarning.class);
        ((Activity) context).startActivityForResult(intent, 199);
    }

    /**
     * Request code 200.
     */
    public static void openVerificationSetting(Context context) {
        Intent intent = new Intent(context, VerificationSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * The boolean is stored as the int 1 or 0 under "fromCustomerCenter", so the receiver must
     * read an int. Request code 201.
     */
    public static void openCustomerCouponSelect(Context context, boolean fromCustomerCenter, List<CustomerCoupon> customerCoupons) {
        Intent intent = new Intent(context, CustomerCouponSelectActivity.class);
        intent.putExtra("fromCustomerCenter", fromCustomerCenter ? 1 : 0);
        intent.putExtra("customerCoupons", (Serializable) customerCoupons);
        ((Activity) context).startActivityForResult(intent, 201);
    }

    /**
     * Request code 202.
     */
    public static void openCouponDetail(Context context, CustomerPromotionCoupon customerCoupon, CustomerCouponStatus couponStatus) {
        Intent intent = new Intent(context, PopCouponDetailActivity.class);
        intent.putExtra("args_coupon", customerCoupon);
        intent.putExtra("args_coupon_status", couponStatus);
        ((Activity) context).startActivityForResult(intent, 202);
    }

    /**
     * The unit goes under "args_select_unit". Request code 203.
     */
    public static void openPopUnitSelect(Context context, SyncProductUnit productUnit) {
        Intent intent = new Intent(context, PopUnitSelectActivity.class);
        intent.putExtra("args_select_unit", productUnit);
        ((Activity) context).startActivityForResult(intent, 203);
    }

    /**
     * Request code 204.
     */
    public static void openCheckSetting(Context context) {
        Intent intent = new Intent(context, CheckSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 204);
    }

    /**
     * Request code 205.
     */
    public static void openWkHelp(Context context) {
        Intent intent = new Intent(context, WkHelpActivity.class);
        ((Activity) context).startActivityForResult(intent, 205);
    }

    /**
     * Request code 206.
     */
    public static void openFlowTransferScanSearch(Context context) {
        Intent intent = new Intent(context, FlowTransferScanSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 206);
    }

    /**
     * Caller-built intent with request code 207.
     */
    public static void openEsl207(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 207);
    }

    /**
     * Request code 208.
     */
    public static void openProduceMain(Context context) {
        Intent intent = new Intent(context, ProduceMainActivity.class);
        ((Activity) context).startActivityForResult(intent, 208);
    }

    /**
     * Request code 209.
     */
    public static void openProducerSelect(Context context) {
        Intent intent = new Intent(context, ProducerSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 209);
    }

    /**
     * Request code 210.
     */
    public static void openProduceAddProduct(Context context) {
        Intent intent = new Intent(context, ProduceAddProductActivity.class);
        ((Activity) context).startActivityForResult(intent, 210);
    }

    /**
     * Both the name key and the uid key are constants on ProducerCtgProductActivity, while the uid
     * list uses the shared productUidsKey. defaultProducerUid is stored under categoryUidExtra.
     * Request code 211.
     */
    public static void openProducerCtgProduct(Context context, String categoryName, List<Long> productUids, long defaultProducerUid) {
        Intent intent = new Intent(context, ProducerCtgProductActivity.class);
        intent.putExtra(ProducerCtgProductActivity.categoryNameExtra, categoryName);
        intent.putExtra(productUidsKey, (Serializable) productUids);
        intent.putExtra(ProducerCtgProductActivity.categoryUidExtra, defaultProducerUid);
        ((Activity) context).startActivityForResult(intent, 211);
    }

    /**
     * The new screen is given the position under a key constant defined on PopProduceQtyActivity,
     * so both classes read the same key. Request code 212.
     */
    public static void openProduceQtyNew(Context context, int position, String remark) {
        Intent intent = new Intent(context, PopProduceQtyActivityNew.class);
        intent.putExtra(PopProduceQtyActivity.EXTRA_PRODUCE_PRODUCT_POSITION, position);
        intent.putExtra("remark", remark);
        ((Activity) context).startActivityForResult(intent, 212);
    }

    /**
     * Request code 213.
     */
    public static void openManualSync(Context context) {
        Intent intent = new Intent(context, PopManualSyncActivity.class);
        ((Activity) context).startActivityForResult(intent, 213);
    }

    /**
     * The request code is whatever CardReadTypeActivity.requestCodeBase holds, so changing that
     * constant changes what the result handler must match.
     */
    public static void openCardReadType(Context context) {
        Intent intent = new Intent(context, CardReadTypeActivity.class);
        ((Activity) context).startActivityForResult(intent, CardReadTypeActivity.requestCodeBase);
    }

    /**
     * Request code 215.
     */
    public static void openSingleItemButtonSelect(Context context, String title, ArrayList<SingleItemSelectBean> itemValues, int selectedIndex, String selectLinkTitle) {
        Intent intent = new Intent(context, PopSingleItemButtonSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", itemValues);
        intent.putExtra("defaultPosition", selectedIndex);
        intent.putExtra("btnText", selectLinkTitle);
        ((Activity) context).startActivityForResult(intent, 215);
    }

    /**
     * Both the extra key and the request code come from DeliverDetailActivity's own constants, so
     * launch and result matching stay in step with that class.
     */
    public static void openDeliverDetail(Context context, ProductOrderAndItems order) {
        Intent intent = new Intent(context, DeliverDetailActivity.class);
        intent.putExtra(DeliverDetailActivity.deliverEntityKey, order);
        ((Activity) context).startActivityForResult(intent, DeliverDetailActivity.requestCode);
    }

    /**
     * Request code 217, also used by openPayInput.
     */
    public static void openCommConfirm(Context context, SdkProduct sdkProduct, int position) {
        Intent intent = new Intent(context, CommConfirmActivity.class);
        intent.putExtra("product", sdkProduct);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    /**
     * Checks and launches exactly as openPaymentFull does: request code 16 only when
     * getAvailablePayMethods returns a non-empty list, and the payment_null_toast otherwise.
     */
    public static void openCheckoutResult(Context context, Intent intent) {
        if (AppGlobals.getAvailablePayMethods(AppGlobals.sellingState.sellMode == 2, intent.getBooleanExtra("isFromTakeout", false)).size() > 0) {
            ((Activity) context).startActivityForResult(intent, 16);
        } else {
            ManagerApp.getInstance().showToast(R.string.payment_null_toast);
        }
    }

    /**
     * Key mapping: changeRate goes under "restAmount" and isZhiYuanHui under "canZero". Request
     * code 217, the same as openCommConfirm.
     */
    public static void openPayInput(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, BigDecimal changeRate, boolean isZhiYuanHui) {
        Intent intent = new Intent(context, PopPayInputActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("restAmount", changeRate);
        intent.putExtra("canZero", isZhiYuanHui);
        ((Activity) context).startActivityForResult(intent, 217);
    }

    /**
     * Passes on with "canZero" set to false.
     */
    public static void openPayInputDefault(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, BigDecimal changeRate) {
        openPayInput(context, payMethod, amount, changeRate, false);
    }

    /**
     * Request code 218.
     */
    public static void openCheckoutDiscount(Context context, BigDecimal discount) {
        Intent intent = new Intent(context, PopCheckoutDiscount.class);
        intent.putExtra("discount", discount);
        ((Activity) context).startActivityForResult(intent, 218);
    }

    /**
     * The requestCode parameter is only stored under "target". The launch itself uses the fixed
     * code 41, shared with openLogin41. A null title leaves "title" absent.
     */
    public static void openGuiderChoose(Context context, List<SdkGuider> guiderChoose, boolean isSingle, int requestCode, String title) {
        Intent intent = new Intent(context, PopGuiderChooseActivity.class);
        intent.putExtra("sdkGuiders", (Serializable) guiderChoose);
        intent.putExtra("singleSelect", isSingle);
        intent.putExtra("target", requestCode);
        if (title != null) {
            intent.putExtra("title", title);
        }
        ((Activity) context).startActivityForResult(intent, 41);
    }

    /**
     * Passes on with target 0 and no title.
     */
    public static void openGuiderChooseDefault(Context context, List<SdkGuider> guiderChoose, boolean isSingle) {
        openGuiderChoose(context, guiderChoose, isSingle, 0, null);
    }

    /**
     * The caller's requestCode is used directly as the launch code. allowApp goes under
     * "forceInput".
     */
    public static void openCheckoutRemark(Context context, String remark, boolean allowApp, int requestCode) {
        Intent intent = new Intent(context, PopCheckoutRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("forceInput", allowApp);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Passes on with "forceInput" set to false.
     */
    public static void openCheckoutRemarkDefault(Context context, String remark, int requestCode) {
        openCheckoutRemark(context, remark, false, requestCode);
    }

    /**
     * Request code 219.
     */
    public static void openCheckoutSetting(Context context) {
        Intent intent = new Intent(context, CheckoutSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 219);
    }

    /**
     * The flag goes under "canChange". Request code 220.
     */
    public static void openCheckoutQrCode(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean isOthers) {
        Intent intent = new Intent(context, CheckoutQrCodeActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", isOthers);
        ((Activity) context).startActivityForResult(intent, 220);
    }

    /**
     * Same extras as the QR screen. Request code 221.
     */
    public static void openCheckoutScanner(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean isOthers) {
        Intent intent = new Intent(context, CheckoutScannerActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", isOthers);
        ((Activity) context).startActivityForResult(intent, 221);
    }

    /**
     * The first matching case wins. With code-input pay configured, the code entry screen opens
     * with request code 222 and without "canChange". Otherwise a connected printer and a company
     * name other than "senRaise" (case ignored) open the scanner. Everything else falls to the QR
     * screen.
     */
    public static void openCheckoutPayAuto(Context context, SdkCustomerPayMethod payMethod, BigDecimal amount, boolean isOthers) {
        if (AppConfig.useCodeInputPay) {
            Intent intent = new Intent(context, CheckoutCodeInputActivity.class);
            intent.putExtra("payMethod", payMethod);
            intent.putExtra("amount", amount);
            ((Activity) context).startActivityForResult(intent, 222);
        } else if (AppGlobals.isPrinterConnected() && !AppConfig.company.equalsIgnoreCase("senRaise")) {
            openCheckoutScanner(context, payMethod, amount, isOthers);
        } else {
            openCheckoutQrCode(context, payMethod, amount, isOthers);
        }
    }

    /**
     * Request code 222, the same code openCheckoutPayAuto uses for this screen, but with no
     * extras.
     */
    public static void openCheckoutCodeInput(Context context) {
        Intent intent = new Intent(context, CheckoutCodeInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 222);
    }

    /**
     * Request code 223.
     */
    public static void openRemarkQuickInput(Context context) {
        Intent intent = new Intent(context, RemarkQuickInputActivity.class);
        ((Activity) context).startActivityForResult(intent, 223);
    }

    /**
     * Request code 224.
     */
    public static void openRemarkQuickInputEdit(Context context, int position) {
        Intent intent = new Intent(context, PopRemarkQuickInputEdit.class);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 224);
    }

    /**
     * Same keys and request code 17 as openPointExchange, so one result branch serves both point
     * screens.
     */
    public static void openPointExchangeNew(Context context, float usePoint, BigDecimal maxPoint, BigDecimal maxMoney) {
        Intent intent = new Intent(context, PopPointExMoneyActivityNew.class);
        intent.putExtra("usePoint", usePoint);
        intent.putExtra("maxPoint", maxPoint);
        intent.putExtra("maxMoney", maxMoney);
        ((Activity) context).startActivityForResult(intent, 17);
    }

    /**
     * Request code 225.
     */
    public static void openCheckoutLabel(Context context, ArrayList<SyncUserTicketTag> userTicketTagList, int type) {
        Intent intent = new Intent(context, PopCheckoutLabel.class);
        intent.putExtra("userTicketTagList", userTicketTagList);
        intent.putExtra("target", type);
        ((Activity) context).startActivityForResult(intent, 225);
    }

    /**
     * Request code 226.
     */
    public static void openCheckoutGuide(Context context) {
        Intent intent = new Intent(context, CheckoutGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 226);
    }

    /**
     * Request code 227.
     */
    public static void openIndustry(Context context) {
        Intent intent = new Intent(context, IndustryActivity.class);
        ((Activity) context).startActivityForResult(intent, 227);
    }

    /**
     * Caller-built intent with request code 229.
     */
    public static void openFlowHelper229(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 229);
    }

    /**
     * Request code 230.
     */
    public static void openTyroPairTerminal(Context context, int type) {
        Intent intent = new Intent(context, TyroPairTerminalActivity.class);
        intent.putExtra("args_type", type);
        ((Activity) context).startActivityForResult(intent, 230);
    }

    /**
     * The int goes under "refundTimes". Request code 231.
     */
    public static void openPassProductInput(Context context, int reundable) {
        Intent intent = new Intent(context, PopPassProductInputActivity.class);
        intent.putExtra("refundTimes", reundable);
        ((Activity) context).startActivityForResult(intent, 231);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openPassProductExpiredOrUsed(Context context, int passProductsType) {
        Intent intent = new Intent(context, CustomerPassProductExpiredOrUsedActivity.class);
        intent.putExtra("passProductsType", passProductsType);
        context.startActivity(intent);
    }

    /**
     * The nullable Long goes under "passProducts" through the Serializable overload. relatedOrder
     * goes under "showUseBtn". Request code 232.
     */
    public static void openPassProductUsage(Context context, Long verificationId, boolean relatedOrder) {
        Intent intent = new Intent(context, CustomerPassProductUsageActivity.class);
        intent.putExtra("passProducts", verificationId);
        intent.putExtra("showUseBtn", relatedOrder);
        ((Activity) context).startActivityForResult(intent, 232);
    }

    /**
     * Request code 233.
     */
    public static void openShoppingCardChoose(Context context, List<ShoppingCardCost> list, ShoppingCardCost chooseModel) {
        Intent intent = new Intent(context, PopShoppingCardChooseActivity.class);
        intent.putExtra("shoppingCardList", (Serializable) list);
        intent.putExtra("shoppingCardSelect", chooseModel);
        ((Activity) context).startActivityForResult(intent, 233);
    }

    /**
     * The intent comes from MarkStartNumActivity.newIntent, so the extras are set by that factory.
     * Request code 234.
     */
    public static void openMarkStartNum(Context context, String markNo) {
        Intent intent = MarkStartNumActivity.newIntent(context, markNo);
        ((Activity) context).startActivityForResult(intent, 234);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openCustomerCouponInvalid(Context context) {
        context.startActivity(new Intent(context, CustomerCouponInvalidActivity.class));
    }

    /**
     * Request code 235.
     */
    public static void openPointMall(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, PointMallMainActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 235);
    }

    /**
     * downType goes under "productMode". Request code 236.
     */
    public static void openPointSearch(Context context, SdkCustomer sdkCustomer, boolean downType) {
        Intent intent = new Intent(context, PointSearchActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("productMode", downType);
        ((Activity) context).startActivityForResult(intent, 236);
    }

    /**
     * Request code 237.
     */
    public static void openPointProductWithTag(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule rule, SyncCustomerPointExchangeRuleItem syncCustomerPointExchangeRuleItem) {
        Intent intent = new Intent(context, PointProductWithTagActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", rule);
        intent.putExtra("syncCustomerPointExchangeRuleItem", syncCustomerPointExchangeRuleItem);
        ((Activity) context).startActivityForResult(intent, 237);
    }

    /**
     * alreadyGreater goes under "hideZeroStock". Request code 238.
     */
    public static void openBatchAddSelector(Context context, SdkProduct sdkProduct, int checkType, boolean alreadyGreater) {
        Intent intent = new Intent(context, PopBatchAddSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", checkType);
        intent.putExtra("hideZeroStock", alreadyGreater);
        ((Activity) context).startActivityForResult(intent, 238);
    }

    /**
     * The same keys as the add selector, plus the extra parameter under "target". Request code
     * 239.
     */
    public static void openBatchEditSelector(Context context, SdkProduct sdkProduct, int checkType, boolean alreadyGreater, int from) {
        Intent intent = new Intent(context, PopBatchEditSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", checkType);
        intent.putExtra("hideZeroStock", alreadyGreater);
        intent.putExtra("target", from);
        ((Activity) context).startActivityForResult(intent, 239);
    }

    /**
     * Goes to openBatchEditSelector with target 0, so this opens PopBatchEditSelectorActivity with
     * request code 239, not the add selector.
     */
    public static void openBatchAddSelectorDefault(Context context, SdkProduct sdkProduct, int checkType, boolean alreadyGreater) {
        openBatchEditSelector(context, sdkProduct, checkType, alreadyGreater, 0);
    }

    /**
     * Request code 240.
     */
    public static void openCheckBatchProduct(Context context, long productUid, int checkType) {
        Intent intent = new Intent(context, CheckBatchProductActivity.class);
        intent.putExtra("productUid", productUid);
        intent.putExtra("from", checkType);
        ((Activity) context).startActivityForResult(intent, 240);
    }

    /**
     * Request code 241.
     */
    public static void openBuyGiftPackage(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, BuyGiftPackageActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 241);
    }

    /**
     * Request code 242.
     */
    public static void openGiftPackageDetail(Context context, SdkGiftPackage sdkGiftPackage) {
        Intent intent = new Intent(context, PopGiftPackageDetailActivity.class);
        intent.putExtra("SdkGiftPackage", sdkGiftPackage);
        ((Activity) context).startActivityForResult(intent, 242);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openScaleSetting(Context context) {
        context.startActivity(new Intent(context, ScaleSettingActivity.class));
    }

    /**
     * Request code 244.
     */
    public static void openSelfOrderGet(Context context, boolean isFromChineseFood) {
        Intent intent = new Intent(context, SelfOrderGetActivity.class);
        intent.putExtra("args_from_chinese_food", isFromChineseFood);
        ((Activity) context).startActivityForResult(intent, 244);
    }

    /**
     * The result with code 245 goes to the fragment. The fragment must be attached so
     * getActivity() gives a context.
     */
    public static void openCheckAdjustAffirm(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PopCheckAdjustAffirm.class), 245);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openTwInvoiceSetting(Context context) {
        context.startActivity(new Intent(context, TwInvoiceSettingActivity.class));
    }

    /**
     * Request code 246.
     */
    public static void openColorPicture(Context context, ArrayList<SdkProductColorSize> intentSelected) {
        Intent intent = new Intent(context, ColorPictureActivity.class);
        intent.putExtra("intentSelected", intentSelected);
        ((Activity) context).startActivityForResult(intent, 246);
    }

    /**
     * The keys use the "argu_" prefix. Request code 247.
     */
    public static void openChineseFoodTableBook(Context context, SdkRestaurantTable sdkRestaurantTable, int position, boolean isSplit) {
        Intent intent = new Intent(context, ChineseFoodTableBookActivity.class);
        intent.putExtra("argu_table", sdkRestaurantTable);
        intent.putExtra("argu_table_position", position);
        intent.putExtra("argu_table_split", isSplit);
        ((Activity) context).startActivityForResult(intent, 247);
    }

    /**
     * Passes on with "argu_table_split" set to false.
     */
    public static void openChineseFoodTableBookDefault(Context context, SdkRestaurantTable sdkRestaurantTable, int position) {
        openChineseFoodTableBook(context, sdkRestaurantTable, position, false);
    }

    /**
     * A null table or null pending order leaves that extra absent, while the table status uid is
     * always set. Request code 248.
     */
    public static void openChineseFoodTakeOrder(Context context, SdkRestaurantTable sdkRestaurantTable, long tableStatusUid, PendingOrder pendingOrder) {
        Intent intent = new Intent(context, ChineseFoodTakeOrderActivity.class);
        if (null != sdkRestaurantTable) {
            intent.putExtra("restaurantTable", sdkRestaurantTable);
        }
        intent.putExtra("tableStatusUid", tableStatusUid);
        if (null != pendingOrder) {
            intent.putExtra("pendingOrder", pendingOrder);
        }
        ((Activity) context).startActivityForResult(intent, 248);
    }

    /**
     * Request code 249.
     */
    public static void openChineseFoodCart(Context context) {
        Intent intent = new Intent(context, ChineseFoodPopShoppingCarListActivity.class);
        ((Activity) context).startActivityForResult(intent, 249);
    }

    /**
     * Request code 250.
     */
    public static void openChineseFoodOrderDetail(Context context, SdkRestaurantTable sdkRestaurantTable, int position) {
        Intent intent = new Intent(context, ChineseFoodOrderDetailActivity.class);
        intent.putExtra("argu_table", sdkRestaurantTable);
        intent.putExtra("argu_table_position", position);
        ((Activity) context).startActivityForResult(intent, 250);
    }

    /**
     * Request code 251.
     */
    public static void openChineseFoodDishesOperation(Context context) {
        Intent intent = new Intent(context, ChineseFoodPopDishesOperationActivity.class);
        ((Activity) context).startActivityForResult(intent, 251);
    }

    /**
     * Request code 252.
     */
    public static void openChineseFoodInChargeTables(Context context, List<SdkRestaurantTable> tables) {
        Intent intent = new Intent(context, ChineseFoodInChargeTablesEditActivity.class);
        intent.putExtra("arg_tables", (Serializable) tables);
        ((Activity) context).startActivityForResult(intent, 252);
    }

    /**
     * Request code 253.
     */
    public static void openProductSnSelect(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSnSelectActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 253);
    }

    /**
     * Request code 254.
     */
    public static void openPointCoupon(Context context, SdkCustomer sdkCustomer, SyncCustomerPointExchangeRule rule, SdkPromotionCoupon item) {
        Intent intent = new Intent(context, PointCouponActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("syncCustomerPointExchangeRule", rule);
        intent.putExtra("coupon", item);
        ((Activity) context).startActivityForResult(intent, 254);
    }

    /**
     * Request code 255.
     */
    public static void openCustomerUpgrade(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerUpgradeActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 255);
    }

    /**
     * Request code 256.
     */
    public static void openPrepaidCardBuy(Context context) {
        Intent intent = new Intent(context, PrepaidCardBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 256);
    }

    /**
     * Request code 257.
     */
    public static void openPrepaidCardBatchBuy(Context context) {
        Intent intent = new Intent(context, PrepaidCardBatchBuyActivity.class);
        ((Activity) context).startActivityForResult(intent, 257);
    }

    /**
     * Request code 258.
     */
    public static void openPrepaidCardDetail(Context context) {
        Intent intent = new Intent(context, PrepaidCardDetailActivity.class);
        ((Activity) context).startActivityForResult(intent, 258);
    }

    /**
     * Caller-built intent with request code 259, the same as openServicePassProduct.
     */
    public static void openServicePassProductForResult(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 259);
    }

    /**
     * Request code 259.
     */
    public static void openServicePassProduct(Context context, CheckedPassProduct checkedPassProduct) {
        Intent intent = new Intent(context, PopServicePassProductActivity.class);
        intent.putExtra("passProduct", checkedPassProduct);
        ((Activity) context).startActivityForResult(intent, 259);
    }

    /**
     * Request code 260.
     */
    public static void openBrandSelect(Activity activity, String remark) {
        Intent intent = new Intent(activity, BrandSelectActivity.class);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 260);
    }

    /**
     * The brand list is cast to Serializable. Request code 261.
     */
    public static void openBrandCheckCreateConfirm(Activity activity, List<SdkProductBrand> brands, String planName) {
        Intent intent = new Intent(activity, BrandCheckCreateConfirmActivity.class);
        intent.putExtra("brands", (Serializable) brands);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 261);
    }

    /**
     * Request code 262.
     */
    public static void openCtgSelect(Activity activity, String planName) {
        Intent intent = new Intent(activity, CtgSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 262);
    }

    /**
     * Request code 263.
     */
    public static void openCtgCheckCreateConfirm(Activity activity, String planName) {
        Intent intent = new Intent(activity, CtgCheckCreateConfirmActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 263);
    }

    /**
     * Key mapping: maxNum goes under "number" and from under "target". Request code 264.
     */
    public static void openNumInput(Context context, int type, int maxNum, String title, int from) {
        Intent intent = new Intent(context, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", maxNum);
        intent.putExtra("title", title);
        intent.putExtra("target", from);
        ((Activity) context).startActivityForResult(intent, 264);
    }

    /**
     * Passes on with target 0.
     */
    public static void openNumInputDefault(Context context, int type, int maxNum, String title) {
        openNumInput(context, type, maxNum, title, 0);
    }

    /**
     * Request code 265.
     */
    public static void openChineseFoodSetting(Context context) {
        Intent intent = new Intent(context, ChineseFoodSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 265);
    }

    /**
     * The casting to Activity is still needed even though plain startActivity is used, so a
     * non-Activity context throws. No result comes back.
     */
    public static void openBrowseImage(Context context, String imgUrl) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putExtra(BrowseImageActivity.EXTRA_IMAGE_URL, imgUrl);
        ((Activity) context).startActivity(intent);
    }

    /**
     * "sdkSync" is put on the intent directly, unlike the bundle wrapping in openFlowSyncDetail.
     * Request code 266.
     */
    public static void openFlowSyncOperate(Context context, SdkSync sdkSync) {
        Intent intent = new Intent(context, FlowSyncOperateActivity.class);
        intent.putExtra("sdkSync", sdkSync);
        ((Activity) context).startActivityForResult(intent, 266);
    }

    /**
     * The HashMap goes in as a Serializable. Request code 267.
     */
    public static void openFlowOutDiffCheck(Context context, SdkSync sdkSync, HashMap<Long, BigDecimal> allQtys, List<SdkProductCK> sdkProductCKList) {
        Intent intent = new Intent(context, FlowOutDiffCheckActivity.class);
        intent.putExtra("sdkSync", sdkSync);
        intent.putExtra("allQtys", allQtys);
        intent.putExtra("sdkProductCks", (Serializable) sdkProductCKList);
        ((Activity) context).startActivityForResult(intent, 267);
    }

    /**
     * Caller-built intent with request code 268.
     */
    public static void openIntentForResult268(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 268);
    }

    /**
     * Both lists go through putParcelableArrayListExtra, so the receiver must read them as
     * parcelable lists. Request code 269.
     */
    public static void openFilterSelector(Context context, ArrayList<SelectValue> values, ArrayList<SelectValue> valueSelected, int valueType) {
        Intent intent = new Intent(context, PopValueMultiSelectActivity.class);
        intent.putParcelableArrayListExtra("values", values);
        intent.putParcelableArrayListExtra("valueSelected", valueSelected);
        intent.putExtra("valueType", valueType);
        ((Activity) context).startActivityForResult(intent, 269);
    }

    /**
     * Caller-built intent with request code 270.
     */
    public static void openIntentForResult270(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 270);
    }

    /**
     * Request code 271, also used by openCustomerProductQtyInput.
     */
    public static void openCaseProduct(Context context) {
        Intent intent = new Intent(context, CaseProductActivity.class);
        ((Activity) context).startActivityForResult(intent, 271);
    }

    /**
     * Request code 272, also used by openDepositProductSearch.
     */
    public static void openMessageCenter(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    /**
     * Request code 273, also used by openHistoryOrderForDeposit.
     */
    public static void openChineseFoodOpenTable(Context context, SdkRestaurantOpenTable sdkRestaurantOpenTable, int peopleCnt) {
        Intent intent = new Intent(context, ChineseFoodOpenTableActivity.class);
        intent.putExtra("openTable", sdkRestaurantOpenTable);
        intent.putExtra("peopleCnt", peopleCnt);
        ((Activity) context).startActivityForResult(intent, 273);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openDepositList(Context context, SdkCustomer customer) {
        Intent intent = new Intent(context, CustomerDepositListActivity.class);
        intent.putExtra("sdkCustomer", customer);
        context.startActivity(intent);
    }

    /**
     * customerHasAmount goes under "type". Request code 271.
     */
    public static void openCustomerProductQtyInput(Context context, Product product, int customerHasAmount) {
        Intent intent = new Intent(context, PopCustomerProductQtyInputActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", customerHasAmount);
        ((Activity) context).startActivityForResult(intent, 271);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openDepositHistory(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerDepositHistoryListActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        context.startActivity(intent);
    }

    /**
     * Request code 272.
     */
    public static void openDepositProductSearch(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerDepositProductSearchActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        ((Activity) context).startActivityForResult(intent, 272);
    }

    /**
     * Request code 273.
     */
    public static void openHistoryOrderForDeposit(Activity activity, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(activity, CustomerHistoryOrderForDepositActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        activity.startActivityForResult(intent, 273);
    }

    /**
     * The ticket uid goes under "ticket". Request code 274.
     */
    public static void openHistoryOrderForDepositDetail(Activity activity, long ticketUid) {
        Intent intent = new Intent(activity, CustomerHistoryOrderForDepositDetailActivity.class);
        intent.putExtra("ticket", ticketUid);
        activity.startActivityForResult(intent, 274);
    }

    /**
     * Key mapping: rechargeMode goes under "paid_amount" and rechargeAmount under
     * "prepaid_number". Request code 275.
     */
    public static void openPrePaid(Context context, SdkCustomerPayMethod customerPayMethods, String rechargeMode, String rechargeAmount) {
        Intent intent = new Intent(context, PrePaidActivity.class);
        intent.putExtra("paid_amount", rechargeMode);
        intent.putExtra("payMethod", customerPayMethods);
        intent.putExtra("prepaid_number", rechargeAmount);
        ((Activity) context).startActivityForResult(intent, 275);
    }

    /**
     * Fills in request code 275, single select, a null button text and required, then passes on.
     */
    public static void openValueSelectDefault(Context context, ArrayList<SelectValue> values, ArrayList<SelectValue> valueSelected, String title) {
        openValueSelect(context, values, valueSelected, 275, true, title, null, true);
    }

    /**
     * The caller's from becomes the request code. Single select is kept on and the button text is
     * left null.
     */
    public static void openValueSelectWithType(Context context, ArrayList<SelectValue> values, ArrayList<SelectValue> valueSelected, int from, String title, boolean isRequired) {
        openValueSelect(context, values, valueSelected, from, true, title, null, isRequired);
    }

    /**
     * from is the request code itself. isOnLine goes under "singleSelect" and remerk under
     * "btnText". Both lists go in as Serializable extras, unlike openFilterSelector's parcelable
     * lists.
     */
    public static void openValueSelect(Context context, ArrayList<SelectValue> values, ArrayList<SelectValue> valueSelected, int from, boolean isOnLine, String title, String remerk, boolean isRequired) {
        Intent intent = new Intent(context, PopValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("selectedValues", valueSelected);
        intent.putExtra("singleSelect", isOnLine);
        intent.putExtra("btnText", remerk);
        intent.putExtra("isRequired", isRequired);
        ((Activity) context).startActivityForResult(intent, from);
    }

    /**
     * Request code 276.
     */
    public static void openProductTagGroupSelect(Context context, ArrayList<SdkProductTagGroup> values) {
        Intent intent = new Intent(context, ProductTagGroupSelectActivity.class);
        intent.putExtra("values", values);
        ((Activity) context).startActivityForResult(intent, 276);
    }

    /**
     * Request code 277, also used by openRemarkInputNew.
     */
    public static void openCheckSaleProductInfo(Context context) {
        Intent intent = new Intent(context, CheckSaleProductInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    /**
     * Key mapping: commoditySequence goes under "position", shoppingCarQuantity under "sellQty",
     * modifyQuantity under "adjustQty", btCommittedQuantity under "hasSUb" and quantityRepertory
     * under "productBatchUid". Request code 279.
     */
    public static void openAdjustSaleProduct(Context context, Product product, int commoditySequence, String shoppingCarQuantity, String modifyQuantity, boolean btCommittedQuantity, String quantityRepertory) {
        Intent intent = new Intent(context, PopAdjustSaleProductActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", commoditySequence);
        intent.putExtra("sellQty", shoppingCarQuantity);
        intent.putExtra("adjustQty", modifyQuantity);
        intent.putExtra("hasSUb", btCommittedQuantity);
        intent.putExtra("productBatchUid", quantityRepertory);
        ((Activity) context).startActivityForResult(intent, 279);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openOutboundTypeSelect(Context context) {
        Intent intent = new Intent(context, OutboundTypeSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plain startActivity of the caller's intent, the same as open.
     */
    public static void openIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Same keys as openRemarkInputWithType but a different screen. Request code 277.
     */
    public static void openRemarkInputNew(Context context, String remark, int target) {
        Intent intent = new Intent(context, PopRemarkInputActivityNew.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remark_type", target);
        ((Activity) context).startActivityForResult(intent, 277);
    }

    /**
     * Request code 280.
     */
    public static void openCheckSaleProductHistory(Context context, SdkProduct sdkProduct, String sellQty) {
        Intent intent = new Intent(context, CheckSaleProductHistoryActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("sellQty", sellQty);
        ((Activity) context).startActivityForResult(intent, 280);
    }

    /**
     * Only a Chinese-food caller sets "deviceType" = 2. Otherwise the extra is absent. Request
     * code 281.
     */
    public static void openCloudPrinter(Context context, long uid, boolean fromChinesefood) {
        Intent intent = new Intent(context, CloudPrinterActivity.class);
        intent.putExtra("uid", uid);
        if (fromChinesefood) {
            intent.putExtra("deviceType", 2);
        }
        ((Activity) context).startActivityForResult(intent, 281);
    }

    /**
     * Request code 283, also used by openStoreAreaCheckCreateConfirm.
     */
    public static void openProductBatch(Context context, Product product, int position, boolean refund) {
        Intent intent = new Intent(context, PopProductBatchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("refund", refund);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 283);
    }

    /**
     * Request code 282.
     */
    public static void openStoreAreaSelect(Activity activity, String remark) {
        Intent intent = new Intent(activity, StoreAreaSelectActivity.class);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 282);
    }

    /**
     * Request code 283.
     */
    public static void openStoreAreaCheckCreateConfirm(Activity activity, SyncProductAreaRule area, String remark) {
        Intent intent = new Intent(activity, StoreAreaCheckCreateConfirmActivity.class);
        intent.putExtra("area", area);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 283);
    }

    /**
     * Request code 284.
     */
    public static void openTemplateSelect(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TemplateSelectActivity.class), 284);
    }

    /**
     * Request code 285.
     */
    public static void openTemplateCheck(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TemplateCheckActivity.class), 285);
    }

    /**
     * The int goes under "notCheckedCnt". Request code 286.
     */
    public static void openCheckCommitType(Activity activity, int remerk) {
        Intent intent = new Intent(activity, PopCheckCommitTypeActivity.class);
        intent.putExtra("notCheckedCnt", remerk);
        activity.startActivityForResult(intent, 286);
    }

    /**
     * A null appointment leaves "APPOINTMENT" absent. Request code 287.
     */
    public static void openBakeAppointmentAdd(BaseActivity baseActivity, Appointment appointment) {
        Intent intent = new Intent(baseActivity, BakeAppointmentAddActivity.class);
        if (appointment != null) {
            intent.putExtra("APPOINTMENT", appointment);
        }
        baseActivity.startActivityForResult(intent, 287);
    }

    /**
     * Request code 288.
     */
    public static void openStatusSelector(Context context, String[] values, int defaultPosition) {
        Intent intent = new Intent(context, PopStatusSelectorActivity.class);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        ((Activity) context).startActivityForResult(intent, 288);
    }

    /**
     * The parameters are stored under other keys: minute under "defaultDate", endTime under
     * "startTime", endMinute under "endTime", startTime under "minDate" and startMinute under
     * "maxDate". Request code 289.
     */
    public static void openAppointmentDatetimePicker(Context context, String minute, String endTime, String endMinute, String startTime, String startMinute) {
        Intent intent = new Intent(context, PopAppointmentDatetimePicker.class);
        intent.putExtra("defaultDate", minute);
        intent.putExtra("startTime", endTime);
        intent.putExtra("endTime", endMinute);
        intent.putExtra("minDate", startTime);
        intent.putExtra("maxDate", startMinute);
        ((Activity) context).startActivityForResult(intent, 289);
    }

    /**
     * Request code 290, also used by openAppointmentStartEndPicker.
     */
    public static void openBakeAppointment(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BakeAppointmentActivity.class), 290);
    }

    /**
     * Request code 290.
     */
    public static void openAppointmentStartEndPicker(Context context, int timeSelectType, String startDate, String endDate) {
        Intent intent = new Intent(context, PopAppointmentStartEndDatePicker.class);
        intent.putExtra("timeType", timeSelectType);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        ((Activity) context).startActivityForResult(intent, 290);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openAppointmentSetting(Context context) {
        context.startActivity(new Intent(context, AppointmentSettingActivity.class));
    }

    /**
     * Request code 291.
     */
    public static void openBakeAppointmentDetail(BaseActivity baseActivity, Appointment appointment) {
        Intent intent = new Intent(baseActivity, BakeAppointmentDetailActivity.class);
        intent.putExtra("APPOINTMENT", appointment);
        baseActivity.startActivityForResult(intent, 291);
    }

    /**
     * amount goes under "sn". Request code 292.
     */
    public static void openTuangouCouponSearch(Activity activity, SdkCustomerPayMethod customerPayMethod, String amount) {
        Intent intent = new Intent(activity, PopTuangouCouponSearch.class);
        intent.putExtra("payMethod", customerPayMethod);
        intent.putExtra("sn", amount);
        activity.startActivityForResult(intent, 292);
    }

    /**
     * amount goes under "sn". Request code 293.
     */
    public static void openTuangouCouponList(Activity activity, String amount) {
        Intent intent = new Intent(activity, PopTuangouCouponList.class);
        intent.putExtra("sn", amount);
        activity.startActivityForResult(intent, 293);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openSameCartProduct(Context context, Product product) {
        Intent intent = new Intent(context, PopSameShoppingCartProductActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    /**
     * Request code 294.
     */
    public static void openChineseFoodGiftReason(Activity activity, String remark) {
        Intent intent = new Intent(activity, ChineseFoodGiftReasonActivity.class);
        intent.putExtra("msg", remark);
        activity.startActivityForResult(intent, 294);
    }

    /**
     * Request code 295 is shared by all four product-select variants.
     */
    public static void openProductSelectNew(Context context, Product product) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * Request code 295.
     */
    public static void openProductSelectNewWithTarget(Context context, Product product, int target, int typeSupplier) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("typeSupplier", typeSupplier);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * The list goes under "product_list". Request code 295.
     */
    public static void openProductSelectNewWithList(Context context, Product product, int target, int typeSupplier, ArrayList<Product> products) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("product_list", products);
        intent.putExtra("typeSupplier", typeSupplier);
        intent.putExtra("target", target);
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * Caller-built intent with request code 295.
     */
    public static void open295(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 295);
    }

    /**
     * maxMoney goes under "amount" and maxPoint under "curerentAmount". Request code 296.
     */
    public static void openPrePaidNew(Context context, BigDecimal maxPoint, BigDecimal maxMoney) {
        Intent intent = new Intent(context, PopPrepayInputActivity.class);
        intent.putExtra("amount", maxMoney);
        intent.putExtra("curerentAmount", maxPoint);
        ((Activity) context).startActivityForResult(intent, 296);
    }

    /**
     * Request code 297.
     */
    public static void openDailyStatement(Activity activity) {
        activity.startActivityForResult(new Intent(activity, DailyStatementActivity.class), 297);
    }

    /**
     * Request code 298.
     */
    public static void openDailyStatementDatePicker(Activity activity, String defaultStartTime, String defaultEndTime) {
        Intent intent = new Intent(activity, DailyStatementDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", defaultStartTime);
        intent.putExtra("defaultEndDatetime", defaultEndTime);
        activity.startActivityForResult(intent, 298);
    }

    /**
     * Request code 299.
     */
    public static void openChineseFoodAddTempDish(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ChineseFoodAddTempDishActivity.class), 299);
    }

    /**
     * The int parameter goes under "verifyType". Request code 300, also used by
     * openProductTraceCodeMain.
     */
    public static void openConsumeVerify(Activity activity, SdkCustomer sdkCustomer, int deviceName) {
        Intent intent = new Intent(activity, PopCustomerConsumeVerifyActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        intent.putExtra("verifyType", deviceName);
        activity.startActivityForResult(intent, 300);
    }

    /**
     * Request code 300.
     */
    public static void openProductTraceCodeMain(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ProductTraceCodeMainActivity.class), 300);
    }

    /**
     * Request code 301.
     */
    public static void openProductTraceCodeCollectList(Activity activity, ProductTraceCodeData data) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectListActivity.class);
        intent.putExtra("ProductTraceCodeData", data);
        activity.startActivityForResult(intent, 301);
    }

    /**
     * productSource goes under "type". Request code 302.
     */
    public static void openProductTraceCodeCollect(Activity activity, Product product, int productSource) {
        Intent intent = new Intent(activity, ProductTraceCodeCollectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", productSource);
        activity.startActivityForResult(intent, 302);
    }

    /**
     * Request code 303.
     */
    public static void openCategoryFlowIn(Context context) {
        Intent intent = new Intent(context, CategoryFlowInActivity.class);
        ((Activity) context).startActivityForResult(intent, 303);
    }

    /**
     * Request code 304.
     */
    public static void openReserveVerification(Context context, String code, int codeType) {
        Intent intent = new Intent(context, ReserveVerificationActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("codeType", codeType);
        ((Activity) context).startActivityForResult(intent, 304);
    }

    /**
     * Key mapping: supplierType goes under "type" and the long under "uid". Request code 305.
     */
    public static void openProductCtgTreeSelector(Context context, int supplierType, long type, SdkCategoryOption sdkProductNormalCategory) {
        Intent intent = new Intent(context, PopProductCtgTreeSelector.class);
        intent.putExtra("type", supplierType);
        intent.putExtra("uid", type);
        intent.putExtra("selectedCategoryOption", sdkProductNormalCategory);
        ((Activity) context).startActivityForResult(intent, 305);
    }

    /**
     * Request code 306.
     */
    public static void openWholesaleStock(Context context) {
        Intent intent = new Intent(context, WholesaleStockActivity.class);
        ((Activity) context).startActivityForResult(intent, 306);
    }

    /**
     * Caller-built intent with request code 307.
     */
    public static void openMarkStartNumForResult(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 307);
    }

    /**
     * Request code 308.
     */
    public static void openProductTagSelect(Activity activity, String remark) {
        Intent intent = new Intent(activity, ProductTagSelectActivity.class);
        intent.putExtra("PLAN_NAME", remark);
        activity.startActivityForResult(intent, 308);
    }

    /**
     * The tag list is stored under the key "brands". Request code 309.
     */
    public static void openTagCheckCreateConfirm(Activity activity, List<SdkProductTag> brands, String planName) {
        Intent intent = new Intent(activity, TagCheckCreateConfirmActivity.class);
        intent.putExtra("brands", (Serializable) brands);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 309);
    }

    /**
     * Request code 310.
     */
    public static void openColorRemove(Context context, SdkProductColorSize sdkProductColorSize, ArrayList<SdkProductColorSize> intentColorSelected) {
        Intent intent = new Intent(context, PopColorRemoveActivity.class);
        intent.putExtra("intentCurrentSize", sdkProductColorSize);
        intent.putExtra("intentColorSelected", intentColorSelected);
        ((Activity) context).startActivityForResult(intent, 310);
    }

    /**
     * Request code 311.
     */
    public static void openFlowOutSnSelect(Context context, Product product) {
        Intent intent = new Intent(context, FlowOutSnSelectActivity.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 311);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openCustomerHistoryOrderList(Context context, SdkCustomer sdkCustomer) {
        Intent intent = new Intent(context, CustomerHistoryOrderListNewActivity.class);
        intent.putExtra("customer", sdkCustomer);
        context.startActivity(intent);
    }

    /**
     * displayText goes under "endDate". Request code 313.
     */
    public static void openStartEndDatePicker(Context context, String startTime, String displayText) {
        Intent intent = new Intent(context, PopupStartEndDatePickerActivity.class);
        intent.putExtra("startDate", startTime);
        intent.putExtra("endDate", displayText);
        ((Activity) context).startActivityForResult(intent, 313);
    }

    /**
     * Sends the whole ticket under "data", unlike openCustomerHistoryDetail. No result comes back.
     */
    public static void openCustomerHistoryDetailNew(Context context, SdkCustomer sdkCustomer, CustomerHistoryResult.CustomerHistoryTicket ticket) {
        Intent intent = new Intent(context, CustomerHistoryOrderDetailNewActivity.class);
        intent.putExtra("data", ticket);
        intent.putExtra("customer", sdkCustomer);
        context.startActivity(intent);
    }

    /**
     * Caller-built intent with request code 315.
     */
    public static void openMarkStartNumForResult2(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 315);
    }

    /**
     * The product goes under "entity". Request code 316.
     */
    public static void openBatchNoInput(Context context, Product product) {
        Intent intent = new Intent(context, PopBatchNoInputActivity.class);
        intent.putExtra("entity", product);
        ((Activity) context).startActivityForResult(intent, 316);
    }

    /**
     * Request code 317.
     */
    public static void openProductBatchAddDatetime(Context context) {
        Intent intent = new Intent(context, PopProductBatchAddDatetimePicker.class);
        ((Activity) context).startActivityForResult(intent, 317);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openPicturePreview(Context context, Product product) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    /**
     * Request code 319.
     */
    public static void openUpdateStorePassword(Context context) {
        Intent intent = new Intent(context, UpdateStorePasswordActivity.class);
        ((Activity) context).startActivityForResult(intent, 319);
    }

    /**
     * The int goes under "TAG_SUPPLIERS_INDEX". Request code 320.
     */
    public static void openOutboundSupplierSelector(Context context, int isReceipt) {
        Intent intent = new Intent(context, OutboundSupplierSelectorActivity.class);
        intent.putExtra("TAG_SUPPLIERS_INDEX", isReceipt);
        ((Activity) context).startActivityForResult(intent, 320);
    }

    /**
     * The HashMap goes in as a Serializable. Request code 321.
     */
    public static void openSnProductWarning(Context context, HashMap<Item, ArrayList<String>> productSnMap) {
        Intent intent = new Intent(context, PopSnProductWarning.class);
        intent.putExtra("productSnMap", productSnMap);
        ((Activity) context).startActivityForResult(intent, 321);
    }

    /**
     * Request code 322.
     */
    public static void openSnProductInput(Context context, Item product, ArrayList<String> productSns) {
        Intent intent = new Intent(context, PopSnProductInput.class);
        intent.putExtra("product", product);
        intent.putExtra("productSns", productSns);
        ((Activity) context).startActivityForResult(intent, 322);
    }

    /**
     * Request code 323.
     */
    public static void openCollectProductScan(Context context) {
        Intent intent = new Intent(context, CollectProductScanActivity.class);
        ((Activity) context).startActivityForResult(intent, 323);
    }

    /**
     * The int goes under "position". Request code 324.
     */
    public static void openCollectProductCheck(Context context, Product product, int quantityRepertory) {
        Intent intent = new Intent(context, PopCollectProductCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", quantityRepertory);
        ((Activity) context).startActivityForResult(intent, 324);
    }

    /**
     * Caller-built intent with request code 325.
     */
    public static void openMarkStartNumForResult3(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 325);
    }

    /**
     * Request code 326, also reached through openFlowDefault with type 0.
     */
    public static void openSelectDateTime(Context context, int type) {
        Intent intent = new Intent(context, SelectDateTimeActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 326);
    }

    /**
     * Request code 327.
     */
    public static void openStoreDailyDatePicker(Activity activity, String defaultStartTime) {
        Intent intent = new Intent(activity, StoreDailyDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", defaultStartTime);
        activity.startActivityForResult(intent, 327);
    }

    /**
     * Request code 328.
     */
    public static void openStoreDaily(Activity activity) {
        activity.startActivityForResult(new Intent(activity, StoreDailyActivity.class), 328);
    }

    /**
     * Request code 329.
     */
    public static void openQuantityInput(Context context, BigDecimal quanity, String title) {
        Intent intent = new Intent(context, PopQuantityInputActivity.class);
        intent.putExtra("quantity", quanity);
        intent.putExtra("title", title);
        ((Activity) context).startActivityForResult(intent, 329);
    }

    /**
     * Caller-built intent with request code 330.
     */
    public static void openHistoryOrderList330(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 330);
    }

    /**
     * Caller-built intent with request code 331.
     */
    public static void openHistoryOrderList331(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 331);
    }

    /**
     * Caller-built intent with request code 332.
     */
    public static void openMenuNew332(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 332);
    }

    /**
     * Caller-built intent with request code 333.
     */
    public static void openMainActivity333(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 333);
    }

    /**
     * typeSupplier goes under "from" and target under "orderType". Request code 334.
     */
    public static void openRfidProductSelect(Context context, int typeSupplier, int target) {
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtra("from", typeSupplier);
        intent.putExtra("orderType", target);
        ((Activity) context).startActivityForResult(intent, 334);
    }

    /**
     * The uid list goes under the shared productUidsKey. Request code 335.
     */
    public static void openProductCheck(Context context, int type, ArrayList<Long> productUids) {
        Intent intent = new Intent(context, ProductCheckActivity.class);
        intent.putExtra("from", type);
        intent.putExtra(productUidsKey, productUids);
        ((Activity) context).startActivityForResult(intent, 335);
    }

    /**
     * Request code 336.
     */
    public static void openCheckAdjust(Context context, Product product) {
        Intent intent = new Intent(context, PopCheckAdjust.class);
        intent.putExtra("product", product);
        ((Activity) context).startActivityForResult(intent, 336);
    }

    /**
     * Request code 337.
     */
    public static void openAiStudy(Context context) {
        Intent intent = new Intent(context, AiStudyActivity.class);
        ((Activity) context).startActivityForResult(intent, 337);
    }

    /**
     * Request code 338.
     */
    public static void openAiStudyList(Context context) {
        Intent intent = new Intent(context, AiStudyListActivity.class);
        ((Activity) context).startActivityForResult(intent, 338);
    }

    /**
     * Caller-built intent with request code 339.
     */
    public static void openVerificationSetting339(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 339);
    }

    /**
     * Request code 340.
     */
    public static void openAiSetting(Context context) {
        Intent intent = new Intent(context, AiSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 340);
    }

    /**
     * Caller-built intent with request code 341.
     */
    public static void openCountdownLogin341(Context context, Intent intent) {
        ((Activity) context).startActivityForResult(intent, 341);
    }

    /**
     * The type key is the uppercase "TYPE", not "remark_type". Request code 342.
     */
    public static void openRemarkNew(Context context, String remark, int target) {
        Intent intent = new Intent(context, PopRemarkNewActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("TYPE", target);
        ((Activity) context).startActivityForResult(intent, 342);
    }

    /**
     * Started without a request code, so nothing is returned.
     */
    public static void openHistoryOrderSearch(Context context) {
        context.startActivity(new Intent(context, HistoryOrderSearchActivity.class));
    }

    /**
     * Request code 343.
     */
    public static void openReceiptPrinterDetail(Context context, LocalClientPrinter localClientPrinter) {
        Intent intent = new Intent(context, ReceiptPrinterDetailActivity.class);
        intent.putExtra("data", localClientPrinter);
        ((Activity) context).startActivityForResult(intent, 343);
    }

    /**
     * No longer opens anything.
     */
    @Deprecated
    public static void openRemoved(Activity activity) {
    }
}
