/*
 * Lets the user choose pictures for a product. It shows the product's name and attribute chips, a
 * thumbnail with a delete button for each selected photo, and an add tile while there is still
 * room. photos and photoIds are parallel lists that are always changed together by index. They
 * arrive in the launching intent, are replaced whole by the picker's result, are reordered by
 * ImageGotEvent bus messages, and are sent back as the result when the user leaves by the title
 * button or the back key. Every change ends in refreshPictureGrid, which rebuilds the grid from
 * the lists.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import com.android.volley.toolbox.NetworkImageView
import cn.valririo.www.view.CustomNetworkImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_upload_fun_picture.*
import java.math.BigDecimal

class UploadFunPictureActivity : BaseActivity() {

    private lateinit var product: Product

    private var photos: ArrayList<String>? = null
    private var photoIds: ArrayList<Int>? = null
    /**
     * onCreate overwrites this with the intent's MAX_COUNT, which falls back to 9 when absent, so
     * after onCreate the 4 is not the value in use.
     */
    private var maxCount = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When restored from saved state, onCreate stops here and skips the layout, bus
        // registration and intent reading below.
        if (restoredFromState) {
            return
        }

        setContentView(R.layout.activity_upload_fun_picture)

        // Registration is needed for onImageGot to receive ImageGotEvent.
        registerBus()

        product = intent.getSerializableExtra("product") as Product
        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS")
        photoIds = intent.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
        maxCount = intent.getIntExtra("MAX_COUNT", 9)

        val productName = name_tv

        val sdkProduct = product.sdkProduct
        productName.text = sdkProduct.name

        showProductAttributes(product)
        refreshPictureGrid()
    }

    private fun showProductAttributes(product: Product) {
        attrs_pl.removeAllViews()

        // Chips are added in this order: product serial, then attribute1, then attribute2, then
        // one chip per tag.
        if (StringUtil2.isNotEmpty(product.productSn)) {
            addTagView(product.productSn)
        }
        val attribute1 = product.sdkProduct.attribute1
        val attribute2 = product.sdkProduct.attribute2
        // Empty values and the values "y" and "n", in any letter case, get no chip.
        if (!attribute1.isNullOrEmpty()
            && !attribute1.equals("y", true)
            && !attribute1.equals("n", true)
        ) {
            addTagView(attribute1)
        }
        if (!attribute2.isNullOrEmpty()
            && !attribute2.equals("y", true)
            && !attribute2.equals("n", true)
        ) {
            addTagView(attribute2)
        }
        val tags = product.tags
        if (ListUtils.isNotEmpty(tags)) {
            val tagCout = tags.size
            for (i in 0 until tagCout) {
                val sb = StringBuilder(20)
                val tag = tags[i]

                val value = NumberUtil2.parseDecimal(tag.attributeValue)
                val originalValue = NumberUtil2.parseDecimal(tag.originalAttributeValue)
                // Example: original 10 and value 12 give "(10+2)"; value 8 gives "(10" followed by
                // the formatted −2 with no '+'; equal values give just "(10)".
                val compValue = value.subtract(originalValue)
                val p = StringBuilder(32)
                p.append("(")
                p.append(NumberUtil2.formatDecimal(originalValue))
                if (compValue < BigDecimal.ZERO) {
                    p.append(NumberUtil2.formatDecimal(compValue))
                } else if (compValue > BigDecimal.ZERO) {
                    p.append('+')
                    p.append(NumberUtil2.formatDecimal(compValue))
                }
                p.append(")")

                // The chip text is the tag name directly followed by the bracketed part, such as
                // "Size(10+2)".
                sb.append(tag.attributeName).append(p)
                addTagView(sb.toString())
            }
        }
    }

    private fun addTagView(attr: String) {
        // The parent is passed only for layout params and the view is not attached here, because
        // addView below attaches it.
        val tagLL = layoutInflater.inflate(
            R.layout.cart_tag_tv,
            attrs_pl,
            false
        ) as LinearLayout

        val tv = tagLL.findViewById<TextView>(R.id.remark_tv)
        tv.text = attr

        attrs_pl.addView(tagLL)
    }

    private fun refreshPictureGrid() {
        // The whole grid is rebuilt on every call, and no view is reused.
        picture_mdf_ll.removeAllViews()
        val photoNum = photos!!.size
        if (photoNum > 0) {
            photos!!.forEachIndexed { index, path ->
                val itemV = LayoutInflater.from(this)
                    .inflate(R.layout.item_upload_picture_new, null, false)
                val ivProduct = itemV.findViewById<CustomNetworkImageView>(R.id.iv_product_image)
                val ivDel = itemV.findViewById<ImageView>(R.id.iv_product_del)
                val option = BitmapFactory.Options()
                // Decodes at a quarter of the width and height so the thumbnails stay small in
                // memory.
                option.inSampleSize = 4
                ivProduct.isLocalImage = true
                ivProduct.setImageBitmap(BitmapFactory.decodeFile(path, option))
                ivDel.setOnClickListener {
                    // Both lists lose the same index so paths and ids stay paired. The captured
                    // index stays valid because the grid is rebuilt right after the removal.
                    photos!!.removeAt(index)
                    photoIds!!.removeAt(index)
                    refreshPictureGrid()
                }
                picture_mdf_ll.addView(itemV)
            }
        }
        // The add tile appears only while under the limit, so 4 photos with maxCount 4 show no
        // tile.
        if (photoNum < maxCount) {
            val photoV = LayoutInflater.from(this).inflate(R.layout.item_photo_add_new, null, false)
            picture_mdf_ll.addView(photoV)
            val flPhotoAdd = photoV.findViewById<FrameLayout>(R.id.fl_photo_add)
            val tvPhotoAdd = photoV.findViewById<TextView>(R.id.tv_photo_add)
            if (photoNum > 0) {
                // Shows progress such as "2/4"; with no photos, a prompt string is shown instead.
                tvPhotoAdd.text = "$photoNum/$maxCount"
            } else {
                tvPhotoAdd.text = getString(R.string.product_add_image)
            }
            flPhotoAdd.setOnClickListener {
                val photoPickerIntent = Intent(currentActivity, PhotoPickerActivity::class.java)
                photoPickerIntent.putExtra("column", 4)
                // The current lists and the limit go to the picker, and its result replaces the
                // lists in onActivityResult.
                photoPickerIntent.putExtra("MAX_COUNT", maxCount)
                photoPickerIntent.putExtra("SHOW_CAMERA", true)
                photoPickerIntent.putExtra("SHOW_GIF", true)
                photoPickerIntent.putExtra(
                    "SELECTED_PHOTOS",
                    photos
                )
                photoPickerIntent.putExtra(
                    "SELECTED_PHOTO_IDS",
                    photoIds
                )
                // Request code 79 must equal the one checked in onActivityResult, or the result is
                // ignored.
                startActivityForResult(photoPickerIntent, 79)
            }
        }
    }

    @Subscribe
    fun onImageGot(event: ImageGotEvent) {
        // Only events of type 2 are handled; all others are ignored.
        if (event.type == 2) {
            val idx = event.index
            val path = event.path
            val photoId = event.id

            // The picture at idx is removed and the new path is placed first, so [a, b, c] with
            // idx 1 and path x becomes [x, a, c]. The ids are moved in the same way.
            photos!!.removeAt(idx)
            val mPhotos = ArrayList<String>()
            mPhotos.add(0, path)
            mPhotos.addAll(photos!!)
            photos = mPhotos

            photoIds!!.removeAt(idx)
            val mPhotoIds = ArrayList<Int>()
            mPhotoIds.add(0, photoId)
            mPhotoIds.addAll(photoIds!!)
            photoIds = mPhotoIds
            refreshPictureGrid()
        }
    }

    override fun onTitleLeftClick(view: View?) {
        val intent = Intent()
        intent.putExtra(
            "SELECTED_PHOTOS",
            photos
        )
        intent.putExtra(
            "SELECTED_PHOTO_IDS",
            photoIds
        )
        // Always reports RESULT_OK with the current lists, so the caller gets the selection
        // whether or not anything changed.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
            // A result without data leaves the current lists as they are.
            if (data != null) {
                photos = data.getStringArrayListExtra(
                    "SELECTED_PHOTOS"
                )
                photoIds = data.getIntegerArrayListExtra(
                    "SELECTED_PHOTO_IDS"
                )
                refreshPictureGrid()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back is routed through the title-button path so it also returns the selection;
                // other keys get the default handling.
                onTitleLeftClick(null)
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object;
}
