/*
 * Shows the learned product pictures as a two-column grid, where each entry groups one product's
 * pictures. Data is fetched on a background executor when the window first gets focus, then the
 * adapter is rebuilt on the UI thread. Every later change, whether a long-press delete or a result
 * from the detail screen, edits pictureList in place and calls setupAdapter again, which also
 * refreshes the totals text. A tap records the entry in selectedPictures before opening the detail
 * screen, and onActivityResult relies on that field to know which entry to update or drop.
 */
package cn.valririo.www.android_phone_pos.ai

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.ai.CloudImageDeleter
import cn.valririo.www.ai.StudyDataManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.AiPictureDetail
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.ai.AiPictures
import java.io.Serializable

/**
 * AI 学习数据列表页，展示已学习的商品图片。
 */
class AiStudyListActivity : BaseActivity(), View.OnClickListener {

    companion object

    private lateinit var binding: ActivityAiStudyListBinding
    private var pictureList: MutableList<AiPictures>? = null
    /**
     * True while a background load is running; loadData returns at once while it is set.
     */
    var loading = false
    private var adapter: AiStudyListAdapter? = null
    /**
     * Entry last tapped. It must still point at that entry when the detail screen returns, because
     * onActivityResult edits or removes exactly this object.
     */
    var selectedPictures: AiPictures? = null
    /**
     * Set in onDestroy and checked by the background load, so no UI work is posted after
     * destruction.
     */
    var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_study_list)

        // Two cells per row, and each cell gets the margin on all four sides, so neighbouring
        // cells end up two margins apart.
        val manager = NpaGridLayoutManager(this, 2)
        binding.pictureRv.layoutManager = manager
        binding.pictureRv.setHasFixedSize(false)
        binding.pictureRv.addItemDecoration(RecyclerViewDecoration(R.dimen.ai_study_item_divider_height))

        registerBus()
        bindListeners()
    }

    private fun bindListeners() {
        binding.leftIv.setOnClickListener(this)
        binding.settingIv.setOnClickListener(this)
    }

    override fun initOnFirstFocus(): Boolean {
        // The first load shows the loading dialog.
        loadData(true, true)
        return super.initOnFirstFocus()
    }

    /**
     * Fetches the pictures on ExecutorHolder's thread, then hides the dialog and rebuilds the
     * adapter on the UI thread. A call made while a load is running is dropped rather than queued.
     */
    fun loadData(showLoading: Boolean, showCached: Boolean) {
        if (loading) {
            return
        }
        loading = true
        if (showLoading) {
            showDefaultLoading()
        }
        AppLog.printLong("xyz----->showLoading = $showLoading")
        ExecutorHolder.getInstance().execute {
            // The whole list is replaced, so any local removals made earlier are superseded by the
            // fetched data.
            pictureList = CloudImageDeleter.loadPictures(false)
            if (destroyed) {
                return@execute
            }
            runOnUiThread {
                dismissLoading()
                setupAdapter(pictureList)
            }
            loading = false
        }
    }

    /**
     * A new adapter is built on each call instead of notifying the old one, so a change to
     * pictureList only shows once this runs.
     */
    private fun setupAdapter(list: MutableList<AiPictures>?) {
        adapter = AiStudyListAdapter(currentActivity, list, object : AiStudyListAdapter.ItemActionListener {
            override fun onItemClick(aiPictures: AiPictures, i: Int) {
                selectedPictures = aiPictures
                val intent = Intent(this@AiStudyListActivity, AiStudyListDetialActivity::class.java)
                intent.putExtra("pictures", aiPictures.pictures as Serializable)
                // Falls back to the barcode when the entry has no sdkProduct.
                intent.putExtra("productName", if (aiPictures.sdkProduct == null) aiPictures.barcode else aiPictures.sdkProduct.name)
                ActivityLauncher.openVerificationSetting339(this@AiStudyListActivity, intent)
            }

            override fun onItemLongClick(aiPictures: AiPictures, i: Int) {
                showLoadingLogged("删除中")
                // Every picture's name is collected and sent in one call, so an entry with 3
                // pictures sends 3 names.
                val ids: MutableList<String> = ArrayList(aiPictures.pictures.size)
                for (pic in aiPictures.pictures) {
                    ids.add(pic.name)
                }
                StudyDataManager.deleteStudyImages(ids, object : ResultCallback {
                    override fun success() {
                        // Views are only touched after posting to the UI thread.
                        runOnUiThread {
                            dismissLoading()
                            showToastTextShort("删除成功")
                            // The entry is dropped only after the delete succeeds. On error the
                            // list and grid stay unchanged.
                            pictureList?.remove(aiPictures)
                            setupAdapter(pictureList)
                        }
                    }

                    override fun error(message: String) {
                        runOnUiThread {
                            dismissLoading()
                            showToastTextShort(message)
                        }
                    }
                })
            }
        })
        binding.pictureRv.adapter = adapter
        updateCountText()
    }

    /**
     * Counts entries and the pictures inside them: two entries holding 3 and 5 pictures give 2 and
     * 8. A null or empty list gives 0 and 0.
     */
    private fun updateCountText() {
        var goodsNum = 0
        var picNum = 0
        if (ListUtils.isNotEmpty(pictureList)) {
            goodsNum = pictureList!!.size
            for (pictures in pictureList!!) {
                picNum += pictures.pictures.size
            }
        }
        binding.allCountTv.text = getString(R.string.study_species_and_count, goodsNum, picNum)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_iv -> finish()
            R.id.setting_iv -> openSettings()
        }
    }

    private fun openSettings() {
        ActivityLauncher.openAiSetting(this)
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For 339, a returned "pictures" extra replaces the tapped entry's pictures. A result
        // without it removes the entry, matching the detail screen, which leaves the extra out
        // once its list is empty.
        if (requestCode == 339) {
            if (resultCode == Activity.RESULT_OK) {
                val pictures = data?.getSerializableExtra("pictures")
                if (pictures != null) {
                    val old = selectedPictures
                    if (old != null) {
                        // The index is looked up before setPictures, and the same object is
                        // written back at that position.
                        val index = pictureList!!.indexOf(old)
                        @Suppress("UNCHECKED_CAST")
                        old.setPictures(pictures as MutableList<AiPictureDetail>)
                        pictureList?.set(index, old)
                        setupAdapter(pictureList)
                    }
                } else {
                    val old = selectedPictures
                    if (old != null) {
                        pictureList?.remove(old)
                        setupAdapter(pictureList)
                    }
                }
            }
        } else if (requestCode == 340) {
            // For request 340, reloads without the loading dialog.
            loadData(false, false)
        }
    }

    class RecyclerViewDecoration(private val marginId: Int) : RecyclerView.ItemDecoration() {

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The margin is read from resources on every offset call.
            val margin = getDimen(marginId)
            outRect.left = margin
            outRect.right = margin
            outRect.top = margin
            outRect.bottom = margin
        }

        /**
         * 根据资源 id 获得尺寸大小
         *
         * @param id 资源的 id
         * @return 尺寸大小, int 型
         */
        fun getDimen(id: Int): Int {
            val resources = ManagerApp.getInstance().resources
            val dimen = resources.getDimension(id)
            // Adding 0.5 before truncating rounds a positive dimension to the nearest pixel: 12.5
            // becomes 13 and 12.4 becomes 12.
            return (dimen + 0.5f).toInt()
        }
    }
}
