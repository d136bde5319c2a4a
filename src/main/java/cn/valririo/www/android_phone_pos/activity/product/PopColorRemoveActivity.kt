/*
 * Lists the colors chosen for one size and lets the user drop colors, drop the whole size, or
 * cancel, then reports the choice back through the result intent. Each row's delete icon removes
 * its color from sizeColors in place and refreshes the adapter. The ok button then returns that
 * same list, or reports a full size removal when the list is empty. Rows show a cover image taken
 * from the color's existing images, then from a local cover file, and otherwise show a
 * placeholder.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkProductImage
import kotlinx.android.synthetic.main.activity_pop_color_remove.*
import kotlinx.android.synthetic.main.adapter_color_remove.view.*

/***
 * 尺码及其颜色删除
 *
 */
class PopColorRemoveActivity : PopBaseActivity(), View.OnClickListener {
    // The size being edited. It is returned in every RESULT_OK intent and also gates both kinds of
    // deletion through isUnRemove.
    private lateinit var selectSize: SdkProductColorSize
    // The working list of colors for the size, taken from the intent extra. The adapter reads it
    // and row deletions shrink it.
    private lateinit var sizeColors: ArrayList<SdkProductColorSize>
    private lateinit var colorAdapter: ColorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pop_color_remove)
        selectSize = intent.getSerializableExtra("intentCurrentSize") as SdkProductColorSize
        (intent.getSerializableExtra("intentColorSelected") as? ArrayList<SdkProductColorSize>)?.let {
            // Adapter, title and all button listeners are set up only when the color extra is an
            // ArrayList. Without it the screen shows nothing clickable.
            sizeColors = it
            colorAdapter = ColorAdapter()
            listview.adapter = colorAdapter
            title_tv.text = selectSize.name

            // A size that cannot be removed gets no delete button, so action 1 can then only be
            // reached through ok with an empty list.
            if (selectSize.isUnRemove()) {
                delete_btn.visibility = View.GONE
            }

            close_ib.setOnClickListener(this)
            delete_btn.setOnClickListener(this)
            ok_btn.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.delete_btn -> {
                showToastTextShort(getString(R.string.size_delete_desc, selectSize.name))

                val intent = Intent()
                intent.putExtra("intentCurrentSize", selectSize)
                // Action 1 means "remove the whole size", and no color list is sent with it.
                intent.putExtra("intentAction", 1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.ok_btn -> {
                val intent = Intent()
                intent.putExtra("intentCurrentSize", selectSize)
                // Action 0 means "keep the size with these colors". Once every color has been
                // removed, ok falls back to action 1, the same result as the delete button.
                val action = if (sizeColors.size > 0) {
                    0
                } else {
                    1
                }
                intent.putExtra("intentAction", action)
                if (action == 0) {
                    intent.putExtra("intentColorSelected", sizeColors)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // The adapter holds no copy of its own and indexes sizeColors directly, so a removal followed
    // by notifyDataSetChanged is enough to redraw it.
    inner class ColorAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView ?: layoutInflater.inflate(R.layout.adapter_color_remove, parent, false)

            var viewHolder = view.tag as? ViewHolder2
            if (viewHolder == null) {
                viewHolder = ViewHolder2(view)
            }

            val color = sizeColors[position]
            // Rebinding is skipped only when the holder was last bound to a color equal to this
            // one.
            if (viewHolder.getBoundSize() == null || color != viewHolder.getBoundSize()) {
                viewHolder.bind(color)
            }
            return view
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any {
            return sizeColors[position]
        }

        override fun getCount(): Int {
            return sizeColors.size
        }
    }

    inner class ViewHolder2(private val itemView: View) {
        private var boundSize: SdkProductColorSize? = null
        fun getBoundSize(): SdkProductColorSize? {
            return boundSize
        }

        fun bind(color: SdkProductColorSize) {
            boundSize = color
            itemView.ivProductImage.setErrorImageResId(UiHelper.getProductSmallBg())
            itemView.ivProductImage.setDefaultImageResId(R.drawable.ic_no_picture)
            // The default icon shows whether the color has any images, counting both existing and
            // newly added ones, even while the real image is loading or missing.
            if (color.existImages.size + color.addImagePaths.size > 0) {
                itemView.ivProductImage.setDefaultImageResId(R.drawable.ic_have_picture)
                var coverImage: SdkProductImage? = null
                // Takes the first existing image flagged with isCover == 1, and loads it by URL
                // through the shared image loader.
                for (sdkProductImage in color.existImages) {
                    if (sdkProductImage.isCover == 1) {
                        coverImage = sdkProductImage
                        break
                    }
                }
                coverImage?.let {
                    itemView.ivProductImage.setImageUrl(ImagePathUtil.getImageUrl(it.path), ManagerApp.getImageLoader())
                } ?: kotlin.run {
                    if (!TextUtils.isEmpty(color.coverImagePath)) {
                        // Drops any URL from an earlier binding before the local bitmap is shown.
                        itemView.ivProductImage.setImageUrl(null, ManagerApp.getImageLoader())
                        val opts = BitmapFactory.Options()
                        // Decodes at a quarter of the width and height, so a 4000x3000 file
                        // becomes 1000x750, which keeps memory low for a small thumbnail.
                        opts.inSampleSize = 4
                        val bitmap = BitmapFactory.decodeFile(color.coverImagePath, opts)
                        // Kept as default image too, so a relayout without url does not clear it.
                        itemView.ivProductImage.setDefaultImageBitmap(bitmap)
                        itemView.ivProductImage.setImageBitmap(bitmap)
                    } else {
                        itemView.ivProductImage.setImageUrl(null, ManagerApp.getImageLoader())
                    }
                }
            } else {
                itemView.ivProductImage.setImageUrl(null, ManagerApp.getImageLoader())
            }

            itemView.nameTv.text = color.name
            itemView.deleteIv.setOnClickListener {
                // Blocked only when both the size and the color cannot be removed. Under a
                // removable size, any color can be deleted.
                if (selectSize.isUnRemove() && color.isUnRemove()) {
                    showToastResShort(R.string.unable_to_delete_product)
                    return@setOnClickListener
                }
                // Removes the color from the shared list, so the ok button returns the list
                // without it.
                sizeColors.remove(color)
                showToastTextShort(getString(R.string.color_has_remove, color.name, selectSize.name))
                colorAdapter.notifyDataSetChanged()
            }
        }
    }
}
