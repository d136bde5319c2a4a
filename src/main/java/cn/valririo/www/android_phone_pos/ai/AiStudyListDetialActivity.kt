/*
 * Shows every picture of one product in a two-column grid, taking the list and the title from the
 * launching intent's "pictures" and "productName" extras. A long-press deletes a single picture by
 * name through StudyDataManager. On success, the picture is removed from pictures and the adapter
 * and count are rebuilt. After any long-press, finish(), reached from the back arrow or the back
 * key, returns RESULT_OK with the remaining list, so the list screen can update its entry.
 */
package cn.valririo.www.android_phone_pos.ai

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListDetialBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.ai.StudyDataManager
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.mo.AiPictureDetail
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.NpaGridLayoutManager
import java.io.Serializable

/**
 * AI 学习数据详情页，展示某个商品的所有学习图片。
 */
class AiStudyListDetialActivity : BaseActivity(), View.OnClickListener {

    companion object

    private lateinit var binding: ActivityAiStudyListDetialBinding
    var pictures: MutableList<AiPictureDetail>? = null
    /**
     * Set on every long-press, before the delete outcome is known. Once set, finish() reports a
     * result.
     */
    var finishing = false
    private var adapter: AiStudyListDetialAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_study_list_detial)

        @Suppress("UNCHECKED_CAST")
        pictures = intent.getSerializableExtra("pictures") as MutableList<AiPictureDetail>
        val productName = intent.getStringExtra("productName")
        binding.nameTv.text = productName

        val manager = NpaGridLayoutManager(this, 2)
        binding.pictureRv.layoutManager = manager
        binding.pictureRv.setHasFixedSize(false)
        binding.pictureRv.addItemDecoration(RecyclerViewDecoration(R.dimen.ai_study_item_divider_height))

        registerBus()
        bindListeners()
        setupAdapter(pictures)
    }

    private fun bindListeners() {
        binding.leftIv.setOnClickListener(this)
    }

    /**
     * Both callers pass the pictures field itself, so the count read from pictures below matches
     * the list shown.
     */
    private fun setupAdapter(pictureList: MutableList<AiPictureDetail>?) {
        adapter = AiStudyListDetialAdapter(currentActivity, pictureList, object : AiStudyListDetialAdapter.PictureActionListener {
            override fun onPictureLongClick(aiPictureDetail: AiPictureDetail, i: Int) {
                finishing = true
                showDefaultLoading()
                StudyDataManager.deleteStudyImage(aiPictureDetail.name, object : ResultCallback {
                    override fun success() {
                        runOnUiThread {
                            dismissLoading()
                            showToastTextShort("删除成功")
                            // Removed only on success. On error the picture stays listed.
                            pictures?.remove(aiPictureDetail)
                            setupAdapter(pictures)
                        }
                    }

                    override fun error(msg: String) {
                        runOnUiThread {
                            dismissLoading()
                            showToastTextShort(msg)
                        }
                    }
                })
            }

            // Taps do nothing here.
            override fun onPictureClick(aiPictureDetail: AiPictureDetail, i: Int) {
            }
        })
        binding.pictureRv.adapter = adapter

        val count = pictures?.size ?: 0
        binding.allCountTv.text = getString(R.string.study_count, count)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_iv -> finish()
        }
    }

    /**
     * With no long-press, no result is set. If deletions emptied the list, the "pictures" extra is
     * left out: after deleting both of 2 pictures, the caller gets RESULT_OK with no extra and
     * removes the whole entry.
     */
    override fun finish() {
        if (finishing) {
            val intent = Intent()
            if (ListUtils.isNotEmpty(pictures)) {
                intent.putExtra("pictures", pictures as Serializable)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes through finish() so the result is set. Returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    class RecyclerViewDecoration(private val marginId: Int) : RecyclerView.ItemDecoration() {

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }

        /**
         * Each side gets the full margin, so adjacent cells are separated by twice the dimension.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val margin = getDimen(marginId)
            outRect.left = margin
            outRect.right = margin
            outRect.top = margin
            outRect.bottom = margin
        }

        fun getDimen(id: Int): Int {
            val resources = ManagerApp.getInstance().resources
            val dimen = resources.getDimension(id)
            // Rounds a positive dimension to the nearest pixel: 7.6 becomes 8 and 7.4 becomes 7.
            return (dimen + 0.5f).toInt()
        }
    }
}
