package cn.valririo.www.util

import com.android.volley.toolbox.NetworkImageView

/**
 * Static-style access to the product image extension of NetworkImageView.
 */
object ImageUtil {
    @JvmStatic
    fun setProductImage(view: NetworkImageView, barcode: String?, placeholderRes: Int) {
        view.setProductImage(barcode, placeholderRes)
    }
}
