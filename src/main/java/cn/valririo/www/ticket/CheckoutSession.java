/*
 * Holds the mutable state of one checkout: selected, split and discounted products, running
 * amounts, customer and member data, promotion match results, pay methods and self-service order
 * data, all as public fields that checkout code reads and writes directly. It is
 * Java-serializable; the transient productsByRule map is written and restored by hand in
 * writeObject/readObject, while transient discountResult is not saved and comes back null. The
 * static activeCount is shared by every session and is not part of the saved state.
 */
package cn.valririo.www.ticket;

import android.util.LongSparseArray;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @description 结账session
 */

public class CheckoutSession implements Serializable {
    /**
     * Changing this value makes previously serialized sessions fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6891101554783502879L;

    //结账中使用的本地变量
    //选中的商品
    public List<Product> allProducts = new LinkedList<>();
    //套餐选择中暂存的商品
    public List<Product> tempProducts = new LinkedList<>();
    //同条码待选的商品
    public List<Product> sameProducts = new ArrayList<>();
    //赠送的商品
    public Product giftProduct;
    public List<Product> resultPlus = new LinkedList<>();
    //打折的商品
    public List<Product> discountedProducts = new LinkedList<>();
    //当前客单流水号
    public String orderNo = "0";

    /**
     * amount and totalQty start at zero rather than null, so they can be added to without a null
     * check.
     */
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal totalQty = BigDecimal.ZERO;
    //退货模式下按正负拆开的商品
    public List<Product> positiveProducts = new LinkedList<>();
    public List<Product> negativeProducts = new LinkedList<>();
    //称重商品本次重量和保留的重量
    public BigDecimal currentWeight;
    public BigDecimal keptWeight;
    public String weighInfo;
    public String weighInfoExt;
    //税额
    public BigDecimal taxAmount = BigDecimal.ZERO;
    //四舍五入
    public BigDecimal roundingAmount;
    /**
     * These payment totals start at zero, whereas roundingAmount above has no initializer and
     * stays null until assigned.
     */
    public BigDecimal cashAmount = BigDecimal.ZERO;
    public BigDecimal cardAmount = BigDecimal.ZERO;
    public BigDecimal changeGiven = BigDecimal.ZERO;
    //全单折扣
    public BigDecimal entireDiscount = NumberUtil2.FULL_DISCOUNT;
    /**
     * 下单成功之后, 返回积分汇总
     */
    public BigDecimal customerRewardPoint = BigDecimal.ZERO;

    // 可抵扣的积分
    public BigDecimal pointDeduction = BigDecimal.ZERO;
    //折扣时可用积分
    public BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    public boolean pointExchangeEnabled;
    public boolean applyPointExchangeMoney;
    //积分抵扣金额
    public BigDecimal payPoint = BigDecimal.ZERO;
    //优惠券或者打折券总额
    public BigDecimal couponAmount;
    //总折扣额
    public BigDecimal totalDiscount;
    //折扣的上限
    public BigDecimal maxDiscount = NumberUtil2.FULL_DISCOUNT;
    public BigDecimal extraAmount = BigDecimal.ZERO;
    public BigDecimal balanceAmount = BigDecimal.ZERO;

    //---提供给结账流程中使用的数据---
    //使用通票数
    public int usePassProductOption = 0;
    //积分兑换使用个数
    public int usePointEx = 0;
    //储值余额使用选项
    public int useBalanceOption = 0;
    //是否允许打折
    public boolean allowDiscount = true;
    //次卡套餐选中的商品
    public List<Product> passProductItems = new ArrayList<>();
    //销售类型（1：购物卡销售）
    public int saleType = 0;
    //支付方式附加费
    public BigDecimal surcharge;
    //会员优惠金额
    public BigDecimal memberDiscountAmount = BigDecimal.ZERO;
    //当前的客单 顾客选择的计次商品集合
    public List<CheckedPassProduct> checkedPassProducts;
    //计次商品存入原因
    public String passProductNote;
    //计次商品个数
    public int passProductCount = 0;
    public BigDecimal passProductAmount = BigDecimal.ZERO;
    //当前商品选中的 税的uid集合
    public List<Long> selectedUids = new ArrayList<>(4);

    /**
     * subtotal, like surcharge, couponAmount, totalDiscount and discountAmount, has no initializer
     * and is null until checkout code assigns it, so arithmetic on it needs a null check.
     */
    public BigDecimal subtotal;

    //预存款支付信息
    public SdkTicketPayment ticketPayment;

    //优惠券
    public List<CustomerPromotionCoupon> promotionCoupons;

    /**
     * 可用的优惠券。
     */
    public List<CustomerCoupon> customerCoupons;

    /**
     * 当前顾客的信息(可能为null)
     */
    public SdkCustomer customer;

    /**
     * 会员查询获得的会员
     */
    public SdkCustomer loginMember;
    // The member logged in before the current one was cleared (offered again in customer search).
    public SdkCustomer recentLoginMember;

    //顾客选中的指导员(可能为null)
    public SdkGuider guider;

    /**
     * 选中的种类折扣规则.
     */
    public UsePromotionRuleDiscountTime[] discountTimes;
    public long appliedRuleUid;
    /**
     * 电子发票码.
     */
    public TaiwanReplyResult.BookeInvNumberResult invoiceNumberResult;

    //---自助点餐用到的变量---
    public SyncSelfServiceOrder selfServiceOrder;

    public SyncSelfServiceOrderPayInfo selfServicePayInfo;
    //---自助点餐用到的变量end---

    //订单折扣总额
    public BigDecimal discountAmount;
    //进销存流水类型
    public int stockFlowType;
    //促销匹配结果
    public List<PromotionMatchResult> expectPromotions = new ArrayList<>(8);
    /**
     * 当前适用的规则.
     */
    public ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
    //是否自动应用
    public boolean autoApply = true;
    public int caseProductDiningMode = 0;

    /**
     * matchedProducts and unmatchedProducts start empty and are saved by default serialization,
     * unlike productsByRule below.
     */
    public List<Product> matchedProducts = new LinkedList<>();
    public List<Product> unmatchedProducts = new LinkedList<>();
    /**
     * transient because LongSparseArray is not Serializable; writeObject and readObject carry its
     * contents instead. Field initializers do not run on deserialization, so without readObject
     * this would come back null.
     */
    public transient LongSparseArray<ArrayList<Product>> productsByRule = new LongSparseArray<>();

    //paymethods
    public List<Paymethod> paymethods = new ArrayList<>();
    public List<Paymethod> selectedPaymethods = new ArrayList<>();

    /**
     * 台湾发票开票状态.
     */
    public boolean invoiceRequired;

    public String showName;
    public String remark;

    /**
     * 一些其它参数.
     */
    //活动结果
    public transient DiscountResult discountResult;
    /**
     * cnt is per session and serialized, unlike the static activeCount below.
     */
    public int cnt;
    //活动效果数
    public static int activeCount;
    //出库根据导购
    public long warehouseUserId;
    //出库根据导购
    public String warehouseUserName;
    //组合商品
    public List<SdkPromotionCombo> promotionCombos;
    public SdkPromotionComboGroup promotionComboGroup;


    /**
     * 顾客标签.
     */
    public List<CustomerTagMapping> customerTagMappings;
    /**
     * 餐桌信息.
     */
    public List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * 顾客储值卡信息.
     */
    public ShoppingCard shoppingCard;
    public List<SdkShoppingCard> sdkShoppingCards;
    //顾客宠物信息
    public List<CustomerPets> customerPets;
    //顾客宝宝信息
    public List<CustomerBaby> customerBabies;
    //顾客积分兑换规则id
    public long customerPointExchangeRuleUid;
    //预约信息
    public Appointment appointment;
    //预约信息
    public List<Appointment> appointments;
    //客户在第三方平台的订单信息
    public OuterCustomer outerCustomer;
    //顾客限定时间段折扣信息
    public CustomerDiscountTimeDto customerDiscountTimeDto;

    /**
     * Writes the default fields, then productsByRule as a count followed by key/list pairs; -1
     * marks a null map so it is restored as null, not empty. E.g. {7: [a, b], 9: [c]} writes 2, 7,
     * [a, b], 9, [c].
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        int size = productsByRule == null ? -1 : productsByRule.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeLong(productsByRule.keyAt(i));
            out.writeObject(productsByRule.valueAt(i));
        }
    }

    /**
     * Reads in exactly the order writeObject wrote: default fields, count, then pairs. A count of
     * -1 skips the loop and leaves productsByRule null; otherwise the array is presized to the
     * count. Only the ArrayList type is checked by the cast, not the element type.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        productsByRule = size < 0 ? null : new LongSparseArray<ArrayList<Product>>(size);
        for (int i = 0; i < size; i++) {
            long key = in.readLong();
            productsByRule.put(key, (ArrayList<Product>) in.readObject());
        }
    }
}
