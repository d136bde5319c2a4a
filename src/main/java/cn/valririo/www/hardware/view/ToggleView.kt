/*
 * Offers show and hide hooks that do nothing until a subclass overrides them.
 */
package cn.valririo.www.hardware.view

open class ToggleView {
    open fun show() {}
    open fun hide() {}
}
