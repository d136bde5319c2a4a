package cn.valririo.www.mo.couponPaySwitch;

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
}
