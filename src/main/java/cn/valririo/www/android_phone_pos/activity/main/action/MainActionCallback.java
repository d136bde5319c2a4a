/*
 * Callback interface for reporting a chosen product and exit, enter and confirm actions.
 */
package cn.valririo.www.android_phone_pos.activity.main.action;

import cn.valririo.www.mo.Product;

public interface MainActionCallback {

    void onProductChosen(Product product);

    boolean exit();

    void enter();

    void confirm();
}
