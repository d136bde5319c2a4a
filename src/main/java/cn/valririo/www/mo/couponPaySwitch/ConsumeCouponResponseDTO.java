package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;
import java.io.Serializable;
import java.util.List;

public class ConsumeCouponResponseDTO implements Serializable {
    private List<PrepareCouponResponseDTO> prepareCouponResponseDTOs;

    public List<PrepareCouponResponseDTO> getPrepareCouponResponseDTOs() {
        return prepareCouponResponseDTOs;
    }

    public void setPrepareCouponResponseDTOs(List<PrepareCouponResponseDTO> prepareCouponResponseDTOs) {
        this.prepareCouponResponseDTOs = prepareCouponResponseDTOs;
    }

    private BigDecimal totalDiscountAmount;

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
