/*
 * Maps the integer dish-serving codes to enum constants, for one item here and for a whole table
 * in the nested enum. Gson reads and writes each constant as the quoted number in its
 * SerializedName. The lookup methods turn a raw int back into a constant.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

/**
 * 出菜状态 of a pending order item
 */
public enum DishesStatus {
    /**
     * Each SerializedName string equals the int passed to the same constant's constructor, so the
     * JSON value and getStatus agree.
     */
    @SerializedName("0")
    Normal(0), //叫起

    @SerializedName("1")
    DelayedProduction(1), //挂起

    @SerializedName("2")
    UrgentProduction(2), //催菜

    /**
     * The codes skip 3, so getDishesStatus(3) falls through to Normal.
     */
    @SerializedName("4")
    ServeOfFood(4); //已上菜

    int status;

    DishesStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Scans the four constants in order and never returns null: any unmatched code, such as 3 or
     * -1, gives Normal.
     */
    public static DishesStatus getDishesStatus(int status) {
        for (DishesStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return Normal;
    }

    /**
     * 出菜状态 of a whole table
     */
    public enum TableDishesStatus {
        /**
         * There is no constant for code 1, so getTableDishesStatus(1) returns Normal.
         */
        @SerializedName("0")
        Normal(0),

        @SerializedName("2")
        UrgentProduction(2),

        @SerializedName("4")
        ServeOfFood(4);

        int status;

        TableDishesStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static TableDishesStatus getTableDishesStatus(int status) {
            for (TableDishesStatus value : values()) {
                if (value.status == status) {
                    return value;
                }
            }
            return Normal;
        }
    }
}
