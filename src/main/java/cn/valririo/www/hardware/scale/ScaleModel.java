/*
 * Supported scale models, each tied to a fixed numeric type code; NULL has the code 0.
 */
package cn.valririo.www.hardware.scale;

public enum ScaleModel {
    NULL(0), DaHua(5001), SiGang_SM110(6001), SiGang_SM110N(6002), SiGang_SM120(6003), RongTa(6004);

    int type;

    ScaleModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
