/*
 * Wraps the list of cargo types offered for a delivery, each a numeric type with a display name.
 * The list is stored by reference.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class DeliverGoodsType implements Serializable {
    private List<CargoTypesBean> cargoTypes;

    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public void setCargoTypes(List<CargoTypesBean> cargoTypes) {
        this.cargoTypes = cargoTypes;
    }

    /**
     * This is one entry of cargoTypes: type is the numeric code and typeName is its label, both
     * unchecked here.
     */
    public static class CargoTypesBean implements Serializable {
        private String typeName;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
