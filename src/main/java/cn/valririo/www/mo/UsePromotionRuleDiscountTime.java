package cn.valririo.www.mo;

import java.io.Serializable;

public class UsePromotionRuleDiscountTime implements Serializable {
}
