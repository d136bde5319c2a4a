/*
 * Lists the dish-handling modes, each paired with its own integer code.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

public enum DishesType {
    DISHES_DEFAULT(0), //默认
    DISHES_STATUS_BATCH_CHANGE(1), //菜品状态批量修改
    DISHES_GIFT(2); //点菜送

    private int type;

    DishesType(int type) {
        this.type = type;
    }
}
