/*
 * Chooses the scale driver from AppConfig.scaleType: 1 gives TaiHengScale, 2 AclasScale, 3
 * SerialScale, and any other value a ZhiqiScale in Bluetooth mode. Each call builds a new object
 * and never returns null.
 */
package hardware.scale;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.scale.ScaleBase;

/**
 * 电子秤对象生成工厂类
 */
public class ScaleFactory {

    public static ScaleBase create() {
        ScaleBase scaleBase = null;

        switch (AppConfig.scaleType) {
            case 1:
                scaleBase = new TaiHengScale();
                break;
            case 2:
                scaleBase = new AclasScale();
                break;
            case 3:
                scaleBase = new SerialScale();
                break;

            default:
                return new ZhiqiScale(true);
        }

        return scaleBase;
    }
}
