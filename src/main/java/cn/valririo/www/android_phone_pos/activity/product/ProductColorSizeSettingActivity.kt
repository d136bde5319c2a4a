/*
 * Lets the user pick the colors or the sizes of a product, chosen by the type extra, and returns
 * the picked list to the caller as an activity result. initData reads the extras and loads the
 * groups and entries of that type from local tables, and initViews feeds them to a
 * ColorSizeAdapter and draws the picked entries as a strip of inflated items. Adding a typed name
 * first checks the local database, then asks the server to find it and, failing that, to create
 * it, with each answer arriving through onHttpResponse on the event bus. In size mode groupSizeMap
 * ties picked sizes to color lists, and confirmSelection publishes it to AppGlobals.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ColorSizeDb
import cn.valririo.www.db.TableProductColorSize
import cn.valririo.www.db.TableProductColorSizeGroup
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkProductImage
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_set_color_size.*
import kotlinx.android.synthetic.main.select_color_size_item.view.*

class ProductColorSizeSettingActivity : BaseActivity(), View.OnClickListener {

    // Suffixes joined to the activity tag and registered with addTag, so onHttpResponse can tell a
    // query answer from an add answer by a contains check on the tag.
    private val queryRequestTag = "queryProductColorSize"
    private val addRequestTag = "addProductColorSize"
    // Holds TYPE_COLOR or TYPE_SIZE once initData has run, and is also the value bound to "type=?"
    // in every query here.
    private var selectType = 1
    // The same list object is given to ColorSizeAdapter and put in the result; onActivityResult
    // refills it with clear and addAll rather than replacing it.
    private var selectedSizes = ArrayList<SdkProductColorSize>()
    // When set, a long press on a picked size removes it at once instead of opening the color
    // removal screen.
    private var fromCheckMode: Boolean = false
    // Colors passed in with IntentColorSelected; each newly added size gets its own copy of this
    // list, and a size whose color count differs from it shows the cover_iv marker.
    private var originalColors: ArrayList<SdkProductColorSize>? = null
    // These three are lateinit and filled in initData, so initData must run before initViews reads
    // them.
    private lateinit var colorSizeGroups: ArrayList<SyncProductColorSizeGroup>
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>
    private lateinit var adapter: ColorSizeAdapter

    // type=2 时使用，记录每个尺码对应的颜色
    private var groupSizeMap: HashMap<SdkProductColorSize, ArrayList<SdkProductColorSize>>? = null

    // onSelectionChanged ignores its argument and redraws from selectedSizes; additions map to
    // updateSelection flag 1 and removals to flag 2.
    private val selectChangeListener: ColorSizeAdapter.SelectChangeListener = object : ColorSizeAdapter.SelectChangeListener {
        override fun onSelectionChanged(colorSizes: ArrayList<SdkProductColorSize>) {
            refreshSelectedView(selectedSizes)
        }

        override fun onSizeAdded(colorSize: SdkProductColorSize) {
            updateSelection(colorSize, 1)
        }

        override fun onSizesRemoved(colorSize: List<SdkProductColorSize>) {
            colorSize.forEach { updateSelection(it, 2) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_color_size)

        // Registering the bus before anything else means onHttpResponse can receive answers to
        // requests sent later from this screen.
        registerBus()
        initData()
        initViews()
    }

    private fun initData() {
        intent?.run {
            // With no type extra the screen opens in color mode.
            selectType = getIntExtra(IntentType, TYPE_COLOR)
            // Check mode is folded into size mode, e.g. an extra of 3 leaves selectType at 2 with
            // fromCheckMode true, so later queries and the result both use 2.
            if (selectType == FROM_CHECK_MODE) {
                fromCheckMode = true
                selectType = TYPE_SIZE
            }
            if (getSerializableExtra(IntentSelected) != null) {
                selectedSizes = getSerializableExtra(IntentSelected) as ArrayList<SdkProductColorSize>
            }
            if (selectType == TYPE_SIZE) {
                val list = getSerializableExtra(IntentColorSelected)
                // Anything that is not an ArrayList, a missing extra included, becomes an empty
                // list, so originalColors is never null in size mode and updateSelection can read
                // it with !!.
                originalColors = if (list is ArrayList<*>) {
                    list as ArrayList<SdkProductColorSize>
                } else ArrayList()
                // Each list is deep-copied into a new map, so edits made here reach
                // AppGlobals.colorSizeProductMap only when confirmSelection assigns it. Backing out
                // leaves the global map untouched. Sizes with a null or empty color list get no
                // entry.
                groupSizeMap = HashMap()
                if (AppGlobals.colorSizeProductMap != null && AppGlobals.colorSizeProductMap.isNotEmpty()) {
                    for (productColorSize in AppGlobals.colorSizeProductMap.keys) {
                        val source = AppGlobals.colorSizeProductMap[productColorSize]
                        if (source != null && source.isNotEmpty()) {
                            val colorList = ArrayList<SdkProductColorSize>()
                            source.forEach { data -> colorList.add(data.deepCopy()) }
                            groupSizeMap!![productColorSize] = colorList
                        }
                    }
                }
            }
        }

        colorSizeGroups = TableProductColorSizeGroup.getInstance().queryGroups("type=?", arrayOf(selectType.toString()))
        colorSizes = TableProductColorSize.getInstance().queryByType(selectType)
    }

    private fun initViews() {
        // Only color mode shows right_tv, which opens the picture screen; size mode leaves it as
        // the layout defines it.
        if (selectType == TYPE_COLOR) {
            title_tv.text = getString(R.string.set_product_color)
            addIconIv.setImageResource(R.drawable.color_icon)
            nameEt.hint = getString(R.string.add_product_color)
            right_tv.visibility = View.VISIBLE
            right_tv.text = getString(R.string.product_picture)
            desc_tv.setText(R.string.add_color_desc)
        } else {
            title_tv.text = getString(R.string.set_product_size)
            addIconIv.setImageResource(R.drawable.size_icon)
            nameEt.hint = getString(R.string.add_product_size)
            desc_tv.setText(R.string.add_size_desc)
        }

        addNameWatcher()
        addBtn.setOnClickListener(this)
        refreshSelectedView(selectedSizes)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        colorSizeRv.layoutManager = manager
        adapter = ColorSizeAdapter(this, colorSizeGroups, colorSizes, selectedSizes, selectChangeListener)
        colorSizeRv.adapter = adapter
        okBtn.setOnClickListener(this)
        right_tv.setOnClickListener(this)
    }

    private fun addNameWatcher() {
        nameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // addBtn is enabled only while the field holds text, so addColorSizeByName is
                // reached by tapping with a non-empty name.
                addBtn.isEnabled = !(s == null || s.isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // Rebuilds the whole strip on each call. An empty list only hides the strip and its divider
    // and returns before removeAllViews, so old item views stay inside the hidden container.
    private fun refreshSelectedView(aqM:ArrayList<SdkProductColorSize>){
        if (aqM.isEmpty()) {
            selectedPl.visibility = View.GONE
            selectedDv.visibility = View.GONE
            return
        }
        selectedPl.removeAllViews()
        selectedPl.visibility = View.VISIBLE
        selectedDv.visibility = View.VISIBLE
        for (agq in aqM) {
            val view = LayoutInflater.from(this).inflate(R.layout.select_color_size_item, null)
            val name = view.colorSizeTv
            val coverIv = view.cover_iv
            val productIv = view.ivProductImage
            productIv.setErrorImageResId(UiHelper.getProductSmallBg())
            productIv.setDefaultImageResId(R.drawable.ic_no_picture)
            if (selectType == TYPE_COLOR) {
                productIv.visibility = View.VISIBLE
            } else {
                productIv.visibility = View.GONE
                // Size with no map entry gives null, which never equals originalColors' size.
                // Example: three original colors and a size mapped to two shows the marker; a size
                // mapped to all three hides it.
                val currentColor = groupSizeMap!![agq]
                if (currentColor?.size != originalColors?.size) {
                    coverIv.visibility = View.VISIBLE
                } else {
                    coverIv.visibility = View.INVISIBLE
                }
            }

            // Both images already on the product and newly added paths count toward showing the
            // picture icon.
            val images = agq.existImages.size + agq.addImagePaths.size
            if (images > 0) {
                productIv.setDefaultImageResId(R.drawable.ic_have_picture)
                var coverImage: SdkProductImage? = null
                // The first existing image with isCover equal to 1 wins, and a server cover is
                // preferred over the local coverImagePath.
                for (sdkProductImage in agq.existImages) {
                    if (sdkProductImage.isCover == 1) {
                        coverImage = sdkProductImage
                        break
                    }
                }

                if (coverImage != null) {
                    productIv.setImageUrl(ImagePathUtil.getImageUrl(coverImage.path), ManagerApp.getImageLoader())
                } else if (!TextUtils.isEmpty(agq.coverImagePath)) {
                    // The url is cleared before the local file is shown. inSampleSize 4 decodes at
                    // a quarter of the width and height, a sixteenth of the pixels; decodeFile
                    // gives null if the file can't be read.
                    productIv.setImageUrl(null, ManagerApp.getImageLoader())
                    val newOpts = BitmapFactory.Options()
                    newOpts.inSampleSize = 4
                    val coverBitmap = BitmapFactory.decodeFile(agq.coverImagePath, newOpts)
                    // Kept as default image too, so a relayout without url does not clear it.
                    productIv.setDefaultImageBitmap(coverBitmap)
                    productIv.setImageBitmap(coverBitmap)
                }
            }
            name.text = agq.name
            view.setOnLongClickListener{
                // Color mode removes the entry unless it is marked isUnRemove; size check mode
                // removes it from both the map and the list.
                if (selectType == TYPE_COLOR) {
                    if (!agq.isUnRemove) {
                        selectedPl.removeView(view)
                        // aqM is the list the strip was built from, in practice selectedSizes, so
                        // the removal changes the selection itself.
                        aqM.remove(agq)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    if (fromCheckMode) {
                        selectedPl.removeView(view)
                        groupSizeMap!!.remove(agq)
                        aqM.remove(agq)
                        adapter.notifyDataSetChanged()
                    } else { // 进入颜色选择界面
                        val colors = groupSizeMap!![agq]
                        if (ListUtils.isNotEmpty(colors)) {
                            // The size's current colors are sent only when it has a non-empty
                            // color list; otherwise the long press does nothing.
                            ActivityLauncher.openColorRemove(this, agq, colors)
                        }
                    }
                }
                // Returning true consumes the long press.
                true
            }

            selectedPl.addView(view)
        }
    }

    override fun onTitleLeftClick(v: View?) {
        ClickGuard.hideKeyboard(nameEt)
        super.onTitleLeftClick(v)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addBtn -> {
                addColorSizeByName()
            }

            R.id.okBtn -> {
                confirmSelection()
            }

            R.id.right_tv -> {
                ActivityLauncher.openColorPicture(this, selectedSizes)
            }
        }
    }

    private fun confirmSelection() {
        // A typed but not yet added name blocks confirmation, so the user must add or clear it
        // before leaving.
        if (nameEt.text.isNotEmpty()) {
            showToastResShort(R.string.add_color_size_first)
            return
        }
        if (selectType == TYPE_SIZE) {
            // Only size mode publishes the edited map; in color mode the global map stays as it
            // was.
            AppGlobals.colorSizeProductMap = groupSizeMap
        }

        // Swaps each picked entry for a same-named entry in colorSizes with a higher number.
        // Example: picked "Red" numbered 5 and colorSizes holding "Red" 9 returns the 9 object.
        // The comparison always uses the original pick, so with several matches the last higher
        // one in colorSizes wins; the name match is case-sensitive.
        var pos = 0
        for (size in selectedSizes) {
            for (s in colorSizes) {
                if (size.name.equals(s.name) && s.number > size.number) {
                    selectedSizes[pos] = s
                }
            }
            pos++
        }

        val intent = Intent()
        // In check mode this puts TYPE_SIZE, not FROM_CHECK_MODE, into the result.
        intent.putExtra(IntentType, selectType)
        intent.putExtra(IntentSelected, selectedSizes)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun addColorSizeByName() {
        val name = nameEt.text.toString()

        // NOCASE makes the local lookup ignore case, e.g. "red" finds "Red"; only the first hit is
        // used.
        val localColorSizes = ColorSizeDb.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE", arrayOf(selectType.toString(), name))
        AppLog.error("chl", "localColorSizes size =====" + localColorSizes.size)
        if (localColorSizes.isEmpty()) {
            val queryTag = tag + queryRequestTag
            // No local match goes to the server; the loading dialog stays up until onHttpResponse
            // dismisses it.
            ProductRequests.queryColorSizeBase(name, selectType, queryTag)
            addTag(queryTag)
            showLoadingRes(R.string.add_loading)
        } else {
            nameEt.setText("")
            val size = localColorSizes[0]
            // An entry already picked is not added again, though the field is still cleared.
            if (!selectedSizes.contains(size)) {
                selectedSizes.add(size)
                updateSelection(size, 1)
                refreshSelectedView(selectedSizes)
                // The list is only refreshed when the entry is one of the loaded colorSizes.
                if (colorSizes.contains(size)) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    // Flag 1 gives the size a fresh list holding the same color objects as originalColors, and
    // flag 2 drops its entry; in color mode both do nothing.
    private fun updateSelection(size: SdkProductColorSize, flag: Int) {
        if (selectType == TYPE_SIZE) {
            when (flag) {
                1 -> {
                    val list = ArrayList<SdkProductColorSize>()
                    list.addAll(originalColors!!)
                    groupSizeMap!![size] = list
                }

                2 -> {
                    groupSizeMap!!.remove(size)
                }
            }
        }
    }

    // Only these five fields are copied from the server record; every other field keeps the
    // default of a new SdkProductColorSize.
    private fun createColorSize(base: SyncProductColorSizeBase): SdkProductColorSize {
        val productColorSize = SdkProductColorSize()
        productColorSize.userId = base.userId
        productColorSize.name = base.name
        productColorSize.pinyin = base.pinyin
        productColorSize.type = base.type
        productColorSize.number = base.number
        return productColorSize
    }

    // Unlike the local path in addColorSizeByName, this adds to the selection without checking
    // whether the entry is already picked.
    private fun saveColorSize(base: SyncProductColorSizeBase) {
        ColorSizeDb.getInstance().insertIfAbsent(base)
        val size = createColorSize(base)
        selectedSizes.add(size)
        updateSelection(size, 1)
        refreshSelectedView(selectedSizes)
        if (colorSizes.contains(size)) {
            adapter.notifyDataSetChanged()
        }
    }

    // Answers whose tag this activity did not register are ignored.
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        if (tags.contains(tag)) {
            if (data.isSuccess) {
                when {
                    tag.contains(queryRequestTag) -> {
                        // A successful query with a null result means the name is not on the
                        // server, so it is created using the text still in the field, which is
                        // cleared only after the final answer.
                        if (data.result == null) {
                            val addTag = this.tag + addRequestTag
                            ProductRequests.addColorSizeBase(nameEt.text.toString(), selectType, addTag)
                            this.addTag(addTag)
                        } else {
                            nameEt.setText("")
                            dismissLoading()
                            saveColorSize(data.result as SyncProductColorSizeBase)
                        }
                    }
                    tag.contains(addRequestTag) -> {
                        nameEt.setText("")
                        dismissLoading()
                        saveColorSize(data.result as SyncProductColorSizeBase)
                    }
                }
            } else {
                // On failure the field is cleared and loading dismissed; a server message is
                // toasted when there is no network error, and the network dialog only appears
                // while the activity is active.
                nameEt.setText("")
                dismissLoading()
                if (data.volleyError == null) {
                    showToastTextShort(data.message)
                } else {
                    if (isActive) {
                        val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
                        netWarningDialogFragment.showFromActivity(this)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picture result replaces the whole selection in place and redraws the strip.
        if (requestCode == COLOR_PICTURE_SETTING && resultCode == Activity.RESULT_OK) {
            val list = data?.getSerializableExtra(IntentSelected) as ArrayList<SdkProductColorSize>
            selectedSizes.clear()
            selectedSizes.addAll(list)
            refreshSelectedView(selectedSizes)
        } else if (requestCode == COLOR_COLOR_REMOVE && resultCode == Activity.RESULT_OK) {
            val sdkProductColorSize = data!!.getSerializableExtra(IntentCurrentSize) as SdkProductColorSize
            // Action 1 drops the size from both the map and the selection; any other action stores
            // the returned color list for that size.
            when (data.getIntExtra(IntentAction, 0)) {
                1 -> {// 移除该尺码
                    groupSizeMap!!.remove(sdkProductColorSize)
                    selectedSizes.remove(sdkProductColorSize)
                }
                else -> {
                    val list = data.getSerializableExtra(IntentColorSelected) as ArrayList<SdkProductColorSize>
                    groupSizeMap!![sdkProductColorSize] = list
                }
            }
            refreshSelectedView(selectedSizes)
            adapter.notifyDataSetChanged()
        }
    }

    // TYPE_COLOR and TYPE_SIZE also act as the type column values in queries, and the last two
    // constants are compared against requestCode in onActivityResult.
    companion object {
        const val IntentSelected = "intentSelected"
        const val IntentType = "intentType"
        const val IntentColorSelected = "intentColorSelected"
        const val IntentCurrentSize="intentCurrentSize"
        const val IntentAction="intentAction"
        const val TYPE_COLOR = 1
        const val TYPE_SIZE = 2
        const val FROM_CHECK_MODE = 3
        const val COLOR_PICTURE_SETTING = 246
        const val COLOR_COLOR_REMOVE = 310
    }
}
