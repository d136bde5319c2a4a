/*
 * Base class for scale drivers. Subclasses implement onScaleUpdate and report readings through two
 * final helpers that post a ScaleEvent on the shared bus. Weight events use type 1 and carry
 * weight, tare and status. Status events use type 2 and carry the status with a weight of zero.
 */
package cn.valririo.www.hardware.scale;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;

import java.math.BigDecimal;

/**
 * 电子秤基类
 */

public abstract class ScaleBase {
    abstract public void onScaleUpdate();

    protected final void postWeightEvent(BigDecimal weight, BigDecimal tare, int status) {
        ScaleEvent realtimeWeightEvent = new ScaleEvent();
        realtimeWeightEvent.setType(1);
        realtimeWeightEvent.setWeight(weight);
        realtimeWeightEvent.setTare(tare);
        realtimeWeightEvent.setStatus(status);
        BusProvider.getInstance().post(realtimeWeightEvent);
    }

    protected final void postStatusEvent(int status) {
        ScaleEvent realtimeWeightEvent = new ScaleEvent();
        realtimeWeightEvent.setType(2);
        realtimeWeightEvent.setStatus(status);
        // Tare is never set on status events. Only the weight is filled in, with zero.
        realtimeWeightEvent.setWeight(BigDecimal.ZERO);
        BusProvider.getInstance().post(realtimeWeightEvent);
    }

}
