/*
 * Turns the till's prepaid cards into checkout-side card objects and hands them to the current
 * discount result to learn how much each card can be used for. Each converted card carries a rule
 * with its product selection items, loaded from the local rule item table. convertPrepaidCards
 * writes the converted list into the shared selling state's discount credential, so every call
 * replaces the cards the discount context holds. calcPrepaidUseAmount builds on it: it converts
 * the already selected cards plus the one being picked, then reads back only that card's share.
 */
package cn.valririo.www.checkout.util;

import cn.garravan.valririo.checkout.domain.PrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.checkout.domain.PrepaidCardRule;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.PrepaidCardProductSelectionRuleItemDao;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.OrderConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepaidCardHelper {

    /**
     * 转换预付卡，获取转换后的预付卡使用金额列表
     */
    public static List<cn.garravan.valririo.checkout.vo.PrepaidCard> convertPrepaidCards(List<PrepaidCard> prepaidCards) {
        // The converted cards only reach the discount credential when a discount result and its
        // context exist; otherwise they are built and then dropped.
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> resultList = new ArrayList<>();
        // This list stays empty, and is returned empty, when there is no discount result or
        // discount context.
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> useMoneyList = new ArrayList<>();
        if (ListUtils.isNotEmpty(prepaidCards)) {
            for (PrepaidCard prepaidCard : prepaidCards) {
                // 1.创建一个新的PrepaidCard对象
                cn.garravan.valririo.checkout.vo.PrepaidCard cloudCard = new cn.garravan.valririo.checkout.vo.PrepaidCard();
                // 2.把PrepaidCard对象的属性拷贝到PrepaidCard对象中
                cloudCard.setUid(prepaidCard.getUid());
                cloudCard.setRuleUid(prepaidCard.getRuleUid());
                // The requested use amount starts at the full balance; the discount result decides
                // the real usable share.
                cloudCard.setUseAmount(prepaidCard.getBalance());
                cloudCard.setBalance(prepaidCard.getBalance());
                // 3.创建PrepaidCardRule对象，根据ruleUid查询规则的商品选择项
                PrepaidCardRule cloudCardRule = new PrepaidCardRule();
                cloudCardRule.setUid(cloudCard.getRuleUid());
                // This runs one query per card, passing the rule uid as a string argument. When no
                // items come back, the rule is left with no items set.
                List<SyncPrepaidCardProductSelectionRuleItem> syncPrepaidCardProductSelectionRuleItems = PrepaidCardProductSelectionRuleItemDao.getInstance().query("ruleUid=?", new String[]{prepaidCard.getRuleUid() + ""});
                if (ListUtils.isNotEmpty(syncPrepaidCardProductSelectionRuleItems)) {
                    List<PrepaidCardProductSelectionRuleItem> prepaidCardProductSelectionRuleItemList = new ArrayList<>();
                    for (SyncPrepaidCardProductSelectionRuleItem syncPrepaidCardProductSelectionRuleItem : syncPrepaidCardProductSelectionRuleItems) {
                        prepaidCardProductSelectionRuleItemList.add(OrderConverter.convert(syncPrepaidCardProductSelectionRuleItem, PrepaidCardProductSelectionRuleItem.class));
                    }
                    cloudCardRule.setItems(prepaidCardProductSelectionRuleItemList);
                }
                cloudCard.setPrepaidCardRule(cloudCardRule);

                // 4.把PrepaidCard对象添加到prepaidCardList中
                resultList.add(cloudCard);
            }

        }

        // Both checks are needed because the credential is reached through the discount context.
        if (AppGlobals.sellingState.sellingData.discountResult != null && AppGlobals.sellingState.sellingData.discountResult.getDiscountContext() != null) {
            AppGlobals.sellingState.sellingData.discountResult.setPayFeeCal(false);
            // 5.把预付卡列表赋值给优惠结果
            AppGlobals.sellingState.sellingData.discountResult.getDiscountContext().getDiscountCredential().setPrepaidCards(resultList);
            //6.获取预付卡使用的金额
            useMoneyList = AppGlobals.sellingState.sellingData.discountResult.getPrepaidCardUseMoney();
        }

        return useMoneyList;
    }

    /**
     * 获取选中预付卡的使用额
     */
    public static BigDecimal calcPrepaidUseAmount(List<PrepaidCard> selectedPrepaidCards, PrepaidCard selectingPrepaidCard) {
        // The result starts at zero and stays zero when no returned entry matches, for example
        // when no discount result exists.
        BigDecimal realAmount = BigDecimal.ZERO;
        // Copies the selected cards and appends the selecting one, so the caller's list is not
        // changed and the conversion sees all of them together.
        List<PrepaidCard> checkPrepaidCards = new ArrayList<>();
        checkPrepaidCards.addAll(selectedPrepaidCards);
        checkPrepaidCards.add(selectingPrepaidCard);

        List<cn.garravan.valririo.checkout.vo.PrepaidCard> convertPrepaidCards = convertPrepaidCards(checkPrepaidCards);
        for (cn.garravan.valririo.checkout.vo.PrepaidCard prepaidCard : convertPrepaidCards) {
            // Sums each returned entry whose uid matches the selecting card and whose can-use
            // amount is set.
            if (prepaidCard.getCanUseAmount() != null && selectingPrepaidCard.getUid() == prepaidCard.getUid()) {
                realAmount = realAmount.add(prepaidCard.getRealUseAmount());
            }
        }

        return realAmount;
    }
}
