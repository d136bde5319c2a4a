/*
 * Previews one of two photos, chosen with the "discard before" and "discard" tabs, in a
 * CropImageView with its crop overlay hidden. The photo paths, the position and the first tab come
 * from intent extras. The tab index is also the index into the photo list. Confirm and ivChange
 * both return RESULT_OK with the unchanged position and the current tab. Cancel finishes without
 * setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.Serializable

class DiscardPhotoPreviewActivity : BaseActivity() {

    /**
     * Created on the first findCachedView call and filled as views are looked up.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var photos: ArrayList<String>? = null
    private var selectedPosition: Int? = null
    /**
     * Also picks the photo: 0 shows photos[0] and 1 shows photos[1].
     */
    private var selectIndex: Int = SELECT_DISCARD_BEFORE

    companion object {
        private const val SELECT_DISCARD_BEFORE = 0
        private const val SELECT_DISCARD = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_photo_preview)
        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS")
        selectedPosition = intent.getIntExtra("EXTRA_POSITION", 0)
        // Defaults to 0, the "discard before" tab.
        selectIndex = intent.getIntExtra("EXTRA_SELECT", 0)
        initListeners()
    }

    private fun initListeners() {
        (findCachedView(ViewIds.tvDiscardBefore) as TextView).setOnClickListener {
            updateSelection(SELECT_DISCARD_BEFORE)
        }

        (findCachedView(ViewIds.tvDiscard) as TextView).setOnClickListener {
            updateSelection(SELECT_DISCARD)
        }

        (findCachedView(ViewIds.ivChange) as ImageView).setOnClickListener {
            val intent = Intent()
            // The cast picks the Serializable overload of putExtra, so the position is sent as a
            // serializable Integer, not as an int extra.
            intent.putExtra("EXTRA_POSITION", selectedPosition as Serializable?)
            intent.putExtra("EXTRA_SELECT", selectIndex)
            setResult(RESULT_OK, intent)
            finish()
        }

        (findCachedView(ViewIds.tvCancel) as TextView).setOnClickListener {
            finish()
        }

        (findCachedView(ViewIds.tvConfirm) as TextView).setOnClickListener {
            val intent = Intent()
            intent.putExtra("EXTRA_POSITION", selectedPosition as Serializable?)
            intent.putExtra("EXTRA_SELECT", selectIndex)
            setResult(RESULT_OK, intent)
            finish()
        }

        // Called after the listeners are set, so the tab from the intent is highlighted and its
        // photo loaded when the screen opens.
        updateSelection(selectIndex)
    }

    private fun updateSelection(index: Int) {
        updateTabState(index)
        updatePreview(index)
    }

    private fun updateTabState(index: Int) {
        selectIndex = index
        (findCachedView(ViewIds.tvDiscardBefore) as TextView).isSelected =
            selectIndex == SELECT_DISCARD_BEFORE
        (findCachedView(ViewIds.tvDiscard) as TextView).isSelected = selectIndex == SELECT_DISCARD
    }

    private fun updatePreview(index: Int) {
        (findCachedView(ViewIds.cropImageView) as CropImageView).clearImage()
        (findCachedView(ViewIds.cropImageView) as CropImageView).setShowCropOverlay(false)

        // Example: with one photo and index 1, this check fails, and ivChange is shown with the
        // image hidden.
        if (photos != null && photos!!.size > 0 && index < photos!!.size) {
            val path = photos!![index]
            if (!TextUtils.isEmpty(path)) {
                (findCachedView(ViewIds.ivChange) as ImageView).visibility = View.INVISIBLE
                (findCachedView(ViewIds.cropImageView) as CropImageView).visibility = View.VISIBLE
                // The path is treated as a local file path.
                val uri = Uri.parse("file://$path")
                (findCachedView(ViewIds.cropImageView) as CropImageView).setImageUriAsync(uri)
                return
            }
        }

        (findCachedView(ViewIds.ivChange) as ImageView).visibility = View.VISIBLE
        (findCachedView(ViewIds.cropImageView) as CropImageView).visibility = View.INVISIBLE
    }

    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // Only views that are found get cached, so an id with no view is looked up again on each
        // call and returns null.
        if (viewCache!![viewId] == null) findViewById<View>(viewId)?.also {
            viewCache!![viewId] = it
        }

        return viewCache!![viewId]
    }
}
