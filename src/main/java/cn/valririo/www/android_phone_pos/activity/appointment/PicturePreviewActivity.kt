/*
 * Shows a product's pictures in a swipeable pager, one zoomable image per page with a
 * "current/total" counter. Image URLs are built once in onCreate by prefixing
 * ApiConfig.imageBaseUrl to each path. The paths come from the product's own image list or, if
 * that is null or empty, from the local image table matched by barcode. The inner adapter and view
 * holder read the activity's images list, which is filled before the adapter is attached.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 * 商品图片预览
 */
class PicturePreviewActivity : BaseActivity() {

    /**
     * Filled only in onCreate before the adapter is set, so the page count does not change
     * afterwards.
     */
    private val images = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)

        // The launching intent must carry a Product under "product", or this cast throws.
        val product = intent.getSerializableExtra("product") as Product

        val nameTv = findViewById<TextView>(ViewIds.name_tv)
        nameTv.text = product.sdkProduct.name

        findViewById<ImageView>(ViewIds.close_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // photo
        val imageList = product.images
        if (!imageList.isNullOrEmpty()) {
            for (image in imageList) {
                images.add(ApiConfig.imageBaseUrl + image.path)
            }
        } else {
            // Rows are matched by the product's barcode; if none match, the pager shows no pages.
            val productImages = ProductImageDao.getInstance().query(
                "barcode=?", arrayOf(product.sdkProduct.barcode)
            )
            for (productImage in productImages) {
                images.add(ApiConfig.imageBaseUrl + productImage.path)
            }
        }

        val vp = findViewById<ViewPager2>(ViewIds.vp)
        vp.adapter = PagerAdapter()

    }

    inner class PagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // viewType is ignored because every page uses the same layout.
            return createPagerViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates a PagerViewHolder.
            bindPagerViewHolder(holder as PagerViewHolder, position)
        }

        override fun getItemCount(): Int {
            return images.size
        }

        fun createPagerViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            val view = layoutInflater.inflate(
                R.layout.item_picture_preview, parent, false
            )
            return PagerViewHolder(view)
        }

        fun bindPagerViewHolder(holder: PagerViewHolder, position: Int) {
            // position is not used; bind() reads adapterPosition instead.
            holder.bind()
        }
    }

    inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            Glide.with(this@PicturePreviewActivity)
                .load(images[adapterPosition])
                .into(itemView.findViewById<PhotoView>(ViewIds.iv))
            // The counter is 1-based; for example, the second of five images shows "2/5".
            itemView.findViewById<TextView>(ViewIds.indicator_tv).text =
                "${adapterPosition + 1}/${images.size}"
        }
    }
}
