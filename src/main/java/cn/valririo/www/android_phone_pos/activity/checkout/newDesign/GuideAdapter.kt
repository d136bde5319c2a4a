/*
 * Builds the pages of a ViewPager guide: three picture pages from drawable resources, then one
 * video page. instantiateItem inflates a page, adds it to the pager and returns the view itself as
 * the page key, which isViewFromObject matches by identity and destroyItem removes again. Each
 * page has a button that finishes the hosting context when it is a BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import deadline.statebutton.StateButton

/**
 * 支付引导适配器
 */
internal class GuideAdapter(
        private val context: Context) : PagerAdapter() {
    private val guideImages: IntArray
    private val layoutInflater: LayoutInflater

    init {
        // The order of these drawables is the order of the picture pages, since the pager position
        // is used as the index.
        guideImages = intArrayOf(R.drawable.new_checkout_guide_1, R.drawable.new_checkout_guide_2, R.drawable.new_checkout_guide_3)
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getCount(): Int {
        // One extra page after the images holds the video, so with three drawables the count is 4
        // and position 3 is the video page.
        return guideImages.size + 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    //建立每个页面
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Positions 0 to 2 take the picture layout and index guideImages directly; every other
        // position takes the video layout.
        return if (position < 3) {
            var view = layoutInflater.inflate(R.layout.adapter_checkout_guide_picture, container, false)
            val knownSb: StateButton = view.findViewById(ViewIds.i_known_sb2)
            knownSb.setOnClickListener {
                if (context is BaseActivity) {
                    val baseActivity = context as BaseActivity
                    baseActivity.finish()
                }
            }
            // If decoding runs out of memory, the page is still added, only without its image.
            try {
                val bitmap = BitmapFactory.decodeResource(context.resources, guideImages[position])
                view.findViewById<ImageView>(ViewIds.iv).setImageBitmap(bitmap)
            } catch (outOfMemoryError: OutOfMemoryError) {
                outOfMemoryError.printStackTrace()
            }
            (container as ViewPager).addView(view, 0)
            view
        } else {
            var view = layoutInflater.inflate(R.layout.adapter_checkout_guide_video, container, false)
            val knownSb: StateButton = view.findViewById(ViewIds.i_known_sb)
            knownSb.setOnClickListener {
                if (context is BaseActivity) {
                    val baseActivity = context as BaseActivity
                    baseActivity.finish()
                }
            }
            val view1 = view.findViewById<VideoView>(R.id.fsv)
            view1.tag = "fsv"
            (container as ViewPager).addView(view, 0)
            view
        }

    }

}
