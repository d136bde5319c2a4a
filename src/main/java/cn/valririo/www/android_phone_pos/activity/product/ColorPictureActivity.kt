/*
 * Lets the user manage up to five pictures for each selected product colour, then returns the
 * edited colour list to the caller under the same "intentSelected" key it arrived with. Each
 * RecyclerView row shows one colour, and refreshColorLayout rebuilds that row's strip of
 * thumbnails for existing and newly added images, ending with an add slot. Clicking the add slot
 * stores the row in adapterPosition and starts PhotoPickerActivity. onActivityResult and the bus
 * handler onImageGot both write back to the colour at that stored position, so neither works
 * correctly before an add slot has been clicked.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProductColorSize

import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_color_picture.*
import kotlinx.android.synthetic.main.item_color_picture.view.*

class ColorPictureActivity : BaseActivity() {

    private var selectColors = arrayListOf<SdkProductColorSize>()
    private val adapterLazy = lazy { PictureAdapter() }
    // Row whose picture picker was last opened; it stays -1 until an add slot is clicked, and
    // onImageGot and onActivityResult index selectColors with it.
    private var adapterPosition = -1

    private val pictureAdapter
        get() = adapterLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_picture)
        // Called so that the Otto @Subscribe handler onImageGot can receive ImageGotEvent posts.
        registerBus()

        // Precondition: the caller must pass an ArrayList of SdkProductColorSize under
        // "intentSelected"; the list is edited in place and sent back under the same key.
        selectColors = intent.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>

        initViews()
    }

    private fun initViews() {
        title_tv.text = getString(R.string.product_picture)

        pictureRv.layoutManager = LinearLayoutManager(this)
        pictureRv.adapter = pictureAdapter

        // The edited list goes back only through this button with RESULT_OK.
        okBtn.setOnClickListener {
            val intent = Intent()
            intent.putExtra("intentSelected", selectColors)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    inner class PictureAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_color_picture, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return selectColors.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row icon shows the no-picture drawable when the colour has no existing images and no
         * added paths, and the colour icon otherwise.
         */
        fun bindItem() {
            val colorSize = selectColors[adapterPosition]
            val imagesCount = colorSize.existImages.size + colorSize.addImagePaths.size
            if (imagesCount == 0) {
                itemView.colorIv.setImageResource(R.drawable.icon_no_picture)
            } else {
                itemView.colorIv.setImageResource(R.drawable.color_icon)
            }

            itemView.colorTv.text = colorSize.name
            refreshColorLayout(adapterPosition, itemView.colorLl)
        }
    }

    // Removes and re-inflates every thumbnail for one colour. Click handlers call it again for
    // their own row. A cover is either an existing image with isCover == 1 and coverImagePath
    // null, or an added path held in coverImagePath with every isCover set to 0.
    private fun refreshColorLayout(position: Int, colorLayout: LinearLayout) {
        val sdkProductColorSize = selectColors[position]
        colorLayout.removeAllViews()

        val imageCount = sdkProductColorSize.existImages.size + sdkProductColorSize.addImagePaths.size
        if (imageCount > 0) {
            for (existImage in sdkProductColorSize.existImages) {
                val view = LayoutInflater.from(this).inflate(R.layout.item_color_picture_edit, null)
                val iv = view.findViewById<NetworkImageView>(R.id.iv_product_image)
                val ivDel = view.findViewById<ImageView>(R.id.iv_product_del)
                val tvCover = view.findViewById<TextView>(R.id.tv_cover)
                iv.setDefaultImageResId(UiHelper.getProductSmallBg())
                iv.setErrorImageResId(UiHelper.getProductSmallBg())
                iv.setImageUrl(ImagePathUtil.getImageUrl(existImage.path), ManagerApp.getImageLoader())


                // Picking an existing image as cover clears coverImagePath and leaves exactly that
                // image flagged, matching by uid; clicking the current cover does nothing.
                iv.setOnClickListener {
                    if (existImage.isCover != 1) {
                        sdkProductColorSize.coverImagePath = null
                        for (image in sdkProductColorSize.existImages) {
                            image.isCover = if (image.uid == existImage.uid) 1 else 0
                        }
                        refreshColorLayout(position, colorLayout)
                    }
                }

                ivDel.setOnClickListener {
                    // The removed image is recorded in delImages instead of being discarded, so
                    // the returned list still carries it. If it was the cover, the first added
                    // path takes over.
                    sdkProductColorSize.delImages.add(existImage)
                    sdkProductColorSize.existImages.remove(existImage)
                    if (existImage.isCover == 1 && sdkProductColorSize.addImagePaths.isNotEmpty()) {
                        sdkProductColorSize.coverImagePath = sdkProductColorSize.addImagePaths[0]
                    }

                    refreshColorLayout(position, colorLayout)
                }
                if (existImage.isCover == 1) {
                    tvCover.visibility = View.VISIBLE
                }
                colorLayout.addView(view)
            }


            for (t in sdkProductColorSize.addImagePaths) {
                val view = LayoutInflater.from(this).inflate(R.layout.item_color_picture_edit, null)
                val iv = view.findViewById<NetworkImageView>(R.id.iv_product_image)
                val ivDel = view.findViewById<ImageView>(R.id.iv_product_del)
                val tvCover = view.findViewById<TextView>(R.id.tv_cover)
                // An added path is shown as the cover when it equals the colour's coverImagePath.
                if (t == selectColors[position].coverImagePath) {
                    tvCover.visibility = View.VISIBLE
                }
                // Clears any URL on the NetworkImageView so that only the local bitmap below is
                // shown.
                iv.setImageUrl(null, ManagerApp.getImageLoader())
                val options = BitmapFactory.Options()
                // Decodes the local file at a quarter of its width and height, so a 4000x3000
                // photo becomes 1000x750 for the thumbnail.
                options.inSampleSize = 4
                val bitmap = BitmapFactory.decodeFile(t, options)
                // Kept as default image too, so a relayout without url does not clear it.
                iv.setDefaultImageBitmap(bitmap)
                iv.setImageBitmap(bitmap)

                iv.setOnClickListener {
                    // Choosing an added path as cover unflags every existing image. Unlike the
                    // other handlers, this one refreshes the row through the adapter.
                    selectColors[position].coverImagePath = t
                    for (image in selectColors[position].existImages) {
                        image.isCover = 0
                    }
                    pictureAdapter.notifyItemChanged(position)
                }

                ivDel.setOnClickListener {
                    // The index is taken before removal, because the paths list shifts afterwards.
                    val index = sdkProductColorSize.addImagePaths.indexOf(t)
                    sdkProductColorSize.addImagePaths.remove(t)
                    // ids are kept parallel to the paths, so drop the id at the same index
                    if (index in sdkProductColorSize.addImageIds.indices) {
                        sdkProductColorSize.addImageIds.removeAt(index)
                    }

                    // Deleting the cover path hands the cover to the new first added path, or
                    // clears it when none remain.
                    if (t == sdkProductColorSize.coverImagePath) {
                        if (sdkProductColorSize.addImagePaths.isNotEmpty()) {
                            sdkProductColorSize.coverImagePath = sdkProductColorSize.addImagePaths[0]
                        } else {
                            sdkProductColorSize.coverImagePath = null
                        }
                    }
                    refreshColorLayout(position, colorLayout)
                }

                colorLayout.addView(view)
            }
        }

        // The add slot shows while the colour has fewer than five images, with a counter such as
        // "3/5".
        if (imageCount == 0 || imageCount < 5) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_color_picture_add, null)
            val tvPhotoAdd = view.findViewById<TextView>(R.id.tv_photo_add)
            tvPhotoAdd.text = "$imageCount/5"
            view.setOnClickListener {
                adapterPosition = position

                // The picker may return up to five minus the existing images; with 2 existing it
                // allows 3. It receives the current added paths and ids preselected, and its
                // result replaces them.
                val count = 5 - sdkProductColorSize.existImages.size
                val intent = Intent(this, PhotoPickerActivity::class.java)
                intent.putExtra("column", 5)
                intent.putExtra("MAX_COUNT", count)
                intent.putExtra("SHOW_CAMERA", true)
                intent.putExtra("SHOW_GIF", true)
                intent.putExtra("SELECTED_PHOTOS", sdkProductColorSize.addImagePaths)
                intent.putExtra("SELECTED_PHOTO_IDS", sdkProductColorSize.addImageIds)
                startActivityForResult(intent, 79)
            }

            colorLayout.addView(view)
        }
    }

    @Subscribe
    fun onImageGot(event: ImageGotEvent) {
        // Only events of type 2 are handled here.
        if (event.type != 2) {
            return
        }
        val index = event.index
        val path = event.path
        val id = event.id
        // The image named by the event becomes the cover and moves to the front. With paths [a, b,
        // c], index 1 and path b, the list becomes [b, a, c], and the id list is reordered the
        // same way so the two stay parallel.
        selectColors[adapterPosition].coverImagePath = path
        for (image in selectColors[adapterPosition].existImages) {
            image.isCover = 0
        }

        selectColors[adapterPosition].addImagePaths?.removeAt(index)
        val pTmps = ArrayList<String>()
        pTmps.add(0, path)
        selectColors[adapterPosition].addImagePaths?.let { pTmps.addAll(it) }
        selectColors[adapterPosition].addImagePaths = pTmps

        selectColors[adapterPosition].addImageIds?.removeAt(index)
        val tmps = ArrayList<Int>()
        tmps.add(0, id)
        selectColors[adapterPosition].addImageIds?.let { tmps.addAll(it) }
        selectColors[adapterPosition].addImageIds = tmps

        pictureAdapter.notifyItemChanged(adapterPosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 79 matches the picker started from the add slot; a cancelled picker with no
        // data leaves the colour unchanged.
        if (requestCode == 79 && data != null) {
            val selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            // The picker's returned selection replaces the added paths and ids entirely; existing
            // images are untouched.
            selectColors[adapterPosition].addImagePaths.clear()
            selectColors[adapterPosition].addImagePaths.addAll(selectedPhotos)

            val selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
            selectColors[adapterPosition].addImageIds.clear()
            selectColors[adapterPosition].addImageIds.addAll(selectedPhotoIds)

            AppLog.error("chl", "======addImagePaths===size ===" + selectColors[adapterPosition].addImagePaths.size)

            val coverPhotoPath = data.getStringExtra("COVER_PHOTO_PATH")
            // Without a cover from the picker, a colour with no flagged existing image takes the
            // first selected photo as cover, if any was selected. Otherwise the returned value,
            // null or empty here, is stored.
            if (coverPhotoPath.isNullOrEmpty()) {
                //如果封面图为空
                if (!hasCoverImage(selectColors[adapterPosition])) {
                    if (selectedPhotos.size > 0) {
                        selectColors[adapterPosition].coverImagePath = selectedPhotos[0]
                    }
                } else {
                    selectColors[adapterPosition].coverImagePath = coverPhotoPath
                }
            } else {
                // A cover chosen in the picker takes priority, so every existing image loses its
                // cover flag.
                selectColors[adapterPosition].coverImagePath = coverPhotoPath
                for (image in selectColors[adapterPosition].existImages) {
                    image.isCover = 0
                }
            }

            pictureAdapter.notifyItemChanged(adapterPosition)
        }
    }

    // Looks only at existing images; an added path set as coverImagePath does not count here.
    fun hasCoverImage(sdkProductColorSize: SdkProductColorSize): Boolean {
        for (image in sdkProductColorSize.existImages) {
            if (image.isCover == 1) {
                return true
            }
        }
        return false
    }

    companion object
}
