/*
 * A popup screen that shows one product and lets the user type a quantity on a number keyboard,
 * then returns it to the caller. onCreate reads the product and mode from the intent before
 * building views, because the views depend on both. Pressing OK sends the typed number back as a
 * string under "num" with RESULT_OK. Closing finishes without setting a result. Views are looked
 * up through a small id cache.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import java.util.HashMap

class PopCustomerProductQtyInputActivity : PopBaseActivity() {
    private lateinit var product: Product
    /**
     * Set from the intent; 1 switches the labels to the add-deposit texts and hides the
     * remaining-quantity line, while any other value keeps the layout's defaults.
     */
    private var type = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_deposit_product_qty_input)
        // Must run before initViews, which reads product and type.
        parseIntent()
        initViews()
    }

    private fun parseIntent() {
        // The caller must put a serializable Product under "product"; a missing extra makes this
        // non-null cast fail.
        product = intent.getSerializableExtra("product") as Product
        type = intent.getIntExtra("type", 0)
    }

    private fun initViews() {
        if (type == 1) {
            val titleTv = findCachedView(R.id.title_tv) as TextView
            titleTv.text = getString(R.string.customer_detail_deposit_add)
            val descTv = findCachedView(R.id.desc_tv) as AppCompatTextView
            descTv.text = getString(R.string.deposit_product_qty)
            val qtyTv = findCachedView(R.id.qty_tv) as AppCompatTextView
            // It stays hidden even though its text is set again further down.
            qtyTv.visibility = View.GONE
        }

        val img = findCachedView(R.id.img) as NetworkImageView
        loadProductImage(img, product.sdkProduct)
        val nameTv = findCachedView(R.id.product_name_tv) as AppCompatTextView
        nameTv.text = product.sdkProduct.name
        val qtyTv = findCachedView(R.id.qty_tv) as AppCompatTextView
        qtyTv.text = getString(R.string.deposit_product_surplus_qty) + ": " + NumberUtil2.formatDecimal(product.qty)
        val inputTv = findCachedView(R.id.input_tv) as AppCompatTextView
        // Prefilled with the current quantity, so pressing OK without editing returns that value.
        inputTv.text = NumberUtil2.formatDecimal(product.qty)

        // 键盘
        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setStyle(1)
        keyboardFragment.setInputType(1)
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findCachedView(R.id.input_tv) as TextView?)
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String?) {
                if (action == "OK") {
                    val num: Number
                    // Empty input returns 0; text such as "2.5" becomes BigDecimal 2.5 and is sent
                    // back as "2.5".
                    if (((findCachedView(R.id.input_tv) as AppCompatTextView).length()) > 0) {
                        num = BigDecimal((findCachedView(R.id.input_tv) as AppCompatTextView).text.toString())
                    } else {
                        num = 0
                    }
                    val intent = Intent()
                    intent.putExtra("num", num.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
        val closeIb: ImageView = findCachedView(R.id.close_ib) as ImageView
        closeIb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No setResult is called here, so the caller receives the default canceled result
                // and no "num".
                finish()
            }
        })
    }

    /**
     * Uses the same rule as the search adapter. The last cover image with a non-empty path wins.
     * The tag caches the loaded path so the same image is not requested twice.
     */
    private fun loadProductImage(imageView: NetworkImageView, product: SdkProduct) {
        var productImage: SdkProductImage? = null
        val images: List<SdkProductImage?> =
            ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product.barcode, "1"))
        if (images.size > 0) {
            for (image in images) {
                if (!TextUtils.isEmpty(image!!.path)) {
                    productImage = image
                    productImage.setPath(ImagePathUtil.normalizePath(productImage.path))
                }
            }
        }

        val imgUrl = imageView.tag as String?

        imageView.setDefaultImageResId(UiHelper.getProductSmallBg())
        imageView.setErrorImageResId(UiHelper.getProductSmallBg())

        val url: String?
        if (productImage != null) {
            url = productImage.path
        } else {
            url = null
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageUrl(null, ManagerApp.getImageLoader())
            imageView.tag = null
        } else {
            if (!StringUtil2.isNullOrEmpty(imgUrl)) {
                // This path is already loaded into the view, so reloading is skipped.
                if (imgUrl == productImage!!.path) {
                    return
                }
            }
            val imageUrl = ApiConfig.getImageBaseUrl() + productImage!!.path
            imageView.setImageUrl(imageUrl, ManagerApp.getImageLoader())
            imageView.tag = productImage.path
        }
    }

    /**
     * Ids that resolve to null are stored as null and read back as misses, so they are searched
     * again on each call.
     */
    fun findCachedView(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var ret = viewCache!!.get(id)
        if (ret == null) {
            ret = findViewById(id)
            viewCache!!.put(id, ret)
        }
        return ret
    }
}
