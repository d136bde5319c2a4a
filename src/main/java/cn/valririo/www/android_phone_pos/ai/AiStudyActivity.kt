/*
 * Lets the user photograph an item with the live camera preview, then pick a product from a
 * category list or a keyword search so that the recognition engine learns the photo under that
 * product's barcode. The shoot button stores a frame in photoBitmap, and confirmUse opens the
 * product panel; for the food-bake engine it first runs detection and keeps the boxes in recBoxes.
 * Tapping a product calls learnProduct, which reads both photoBitmap and recBoxes. The flag
 * returnToUse, set in confirmUse, decides in onLearnSuccess whether to go back to shooting or
 * close the screen. The product list has a single cursor: clearProductList closes it before each
 * new query, and refreshProductList wraps the new one in a fresh adapter.
 */
package cn.valririo.www.android_phone_pos.ai

import android.app.Activity
import android.database.Cursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import cn.valririo.www.android_phone_pos.camera.CameraCallback2
import cn.valririo.www.android_phone_pos.camera.CameraPreviewManager
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener
import cn.valririo.www.android_phone_pos.activity.main.MainProductCursorAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct

import com.garsafen.RecognitionManager
import com.garsafen.RecognizeListener
import com.garsafen.bean.RecBox
import com.garsafen.bean.request.FoodBakeAiRequest
import com.garsafen.bean.response.BaseAiResponse
import com.garsafen.bean.response.FoodBakeAiResponse

import java.util.ArrayList

class AiStudyActivity : BaseActivity(), View.OnClickListener {

	private lateinit var binding: ActivityAiStudyBinding
	private var categoryOptions: List<SdkCategoryOption>? = null
	private val tableProduct = ProductDao.getInstance()
	private var selectedCategoryOption: SdkCategoryOption? = null
	private var productAdapter: MainProductCursorAdapter? = null
	private var categoryAdapter: CategoryAdapter? = null
	/**
	 * The activity owns this cursor, and it is replaced by both the keyword search and the
	 * category query, so any code that assigns it must call clearProductList first or the old
	 * cursor stays open.
	 */
	private var cursor: Cursor? = null
	/**
	 * Inflated once in initViews, then removed and re-added to productLs after every category or
	 * subcategory change, with text that depends on whether the list is empty.
	 */
	private var footerView: View? = null
	private var footerTextView: TextView? = null
	/**
	 * Set by takePhoto and null when capture failed; confirmUse sends it to recognition, and
	 * learnProduct learns from the same bitmap.
	 */
	private var photoBitmap: Bitmap? = null
	/**
	 * True when the user chose to continue after learning (usedContinueTv), false for a single use
	 * (usedTv); onLearnSuccess reads it.
	 */
	private var returnToUse = false



	/**
	 * 识别结果
	 */
	@Volatile
	private var recBoxes: ArrayList<RecBox>? = null


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Binding must be assigned before the listener setup and startCamera below, since both
		// read views from it.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_study)

		registerBus()
		bindClickListeners()
		startCamera()

	}

	/**
	 * View setup waits for the first window focus through the base class hook, and the base result
	 * is passed through unchanged.
	 */
	override fun initOnFirstFocus(): Boolean {
		initViews()
		return super.initOnFirstFocus()
	}

	/**
	 * 绑定所有点击事件
	 */
	private fun bindClickListeners() {
		binding.reshootTv.setOnClickListener(this)
		binding.shootIv.setOnClickListener(this)
		binding.shootBtn.setOnClickListener(this)
		binding.usedTv.setOnClickListener(this)
		binding.leftIv.setOnClickListener(this)
		binding.studyListTv.setOnClickListener(this)
		binding.closeUseBtn.setOnClickListener(this)
		binding.clearIv.setOnClickListener(this)
		binding.usedContinueTv.setOnClickListener(this)

		// A non-empty keyword hides the category column and searches; clearing it shows the column
		// again and reselects the first category by simulating a tap at position 0.
		binding.keywordEt.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

			}

			override fun afterTextChanged(s: Editable) {
				AppLog.printLong("afterTextChanged = $s")
				if (binding.keywordEt.length() > 0) {
					binding.ctgLl.visibility = View.GONE
					runSearch()
				} else {
					binding.ctgLl.visibility = View.VISIBLE
					binding.ctgLs.performItemClick(null, 0, 0)
				}
			}
		})
	}



	private fun runSearch() {
		val keyword = binding.keywordEt.text.toString()
		AppLog.printLong("searchProduct keyword = $keyword")
		// The keyword is escaped for SQL before the query; if the escaped text is empty, the list
		// is cleared and the clear button hidden instead.
		val k = StringUtil2.sqlEscape(keyword)
		if (StringUtil2.isNotEmpty(k)) {
			binding.clearIv.visibility = View.VISIBLE
			clearProductList()

			cursor = ProductDao.getInstance().searchProductCursor(k, false, 0, 0, AppGlobals.sellingState.sellMode)
			refreshProductList()
		} else {
			binding.clearIv.visibility = View.GONE
			clearProductList()
		}

	}


	override fun onClick(v: View) {
		when (v.id) {

			R.id.reshoot_tv -> showShootState()
			R.id.shoot_btn -> takePhoto()
			// Both confirm buttons run the same recognition path and differ only in what happens
			// after a successful learn: false closes the screen, true returns to shooting.
			R.id.used_tv -> confirmUse(false)
			R.id.left_iv -> finish()

			R.id.study_list_tv -> openStudyList()
			R.id.close_use_btn -> showUsedState()
			R.id.clear_iv -> binding.keywordEt.setText("")
			R.id.used_continue_tv -> confirmUse(true)
		}
	}

	/**
	 * 打开已学习列表页
	 */
	private fun openStudyList() {
		if (ClickGuard.isFastClick()) {
			return
		}
		ActivityLauncher.openAiStudyList(this)
	}

	/**
	 * Hides the product panel, shows the photo panel again and resets the capture controls.
	 */
	private fun showUsedState() {
		binding.useLl.visibility = View.GONE
		binding.takePhotoLl.visibility = View.VISIBLE
		showShootState()
	}



	/**
	 * One branch per available engine: the food-bake engine detects asynchronously and opens the
	 * product panel only if boxes were found, freshV4 opens it at once without detection, and with
	 * neither a toast shows the configured mode.
	 */
	private fun confirmUse(returnToUse: Boolean) {
		// The flag is stored before the debounce check, so even a click rejected as too fast
		// updates it.
		this.returnToUse = returnToUse
		if (ClickGuard.isFastClick("startUse", 1000)) {
			return
		}

		if (RecognitionManager.foodBakeRecognition != null) {
			val request = FoodBakeAiRequest(AppConfig.foodBakeAiConfig)
			request.bitmap = photoBitmap
			RecognitionManager.foodBakeRecognition!!.recognize(request, object : RecognizeListener {
				override fun onResult(baseAiResponse: BaseAiResponse) {
					// The listener's UI work is posted with runOnUiThread, and recBoxes is
					// volatile, so the boxes written here are visible to learnProduct on the UI
					// thread.
					recBoxes = (baseAiResponse as FoodBakeAiResponse).recBoxes
					runOnUiThread {
						if (ListUtils.isNotEmpty(recBoxes)) {
							binding.useLl.visibility = View.VISIBLE
							binding.takePhotoLl.visibility = View.GONE
						} else {
							showToastTextShort("\u672a\u68c0\u6d4b\u5230\u7269\u54c1\uff0c\u8bf7\u91cd\u65b0\u62cd\u6444")
						}
					}
				}

				override fun error(msg: String) {
					// Clearing the boxes on failure stops learnProduct from using boxes found for
					// an earlier photo.
					recBoxes = null
					runOnUiThread {
						showToastTextShort(msg)
					}
				}
			})
		}

		else if (RecognitionManager.freshV4Recognition != null) {
			binding.useLl.visibility = View.VISIBLE
			binding.takePhotoLl.visibility = View.GONE
		} else {
			recBoxes = null
			showToastTextShort("\u672a\u517c\u5bb9\u7684\u8bc6\u522b\u6a21\u5f0f\uff1a${AppConfig.aiRecognitionMode}")
		}
	}


	/**
	 * Puts the controls back in capture mode; reshoot and use become INVISIBLE rather than GONE,
	 * so they keep their layout space.
	 */
	private fun showShootState() {
		binding.shootLl.visibility = View.VISIBLE
		binding.usedContinueTv.visibility = View.GONE
		binding.reshootTv.visibility = View.INVISIBLE
		binding.usedTv.visibility = View.INVISIBLE
		binding.shootIv.visibility = View.GONE
	}

	/**
	 * On success the frame fills both the large and small image views and the shoot controls give
	 * way to the confirm controls; on a null frame the screen stays in capture mode.
	 */
	private fun takePhoto() {

		photoBitmap = CameraPreviewManager.getBitmap()

		if (photoBitmap != null) {
			binding.shootIv.setImageBitmap(photoBitmap)
			binding.shootSmallIv.setImageBitmap(photoBitmap)
			binding.shootIv.visibility = View.VISIBLE
			binding.reshootTv.visibility = View.VISIBLE
			binding.usedTv.visibility = View.VISIBLE

			binding.shootLl.visibility = View.GONE
			binding.usedContinueTv.visibility = View.VISIBLE
		} else {
			binding.shootLl.visibility = View.VISIBLE
			binding.usedContinueTv.visibility = View.GONE
			binding.shootIv.visibility = View.GONE
			showToastTextShort("\u62cd\u6444\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6444\u50cf\u5934")
		}
	}



	/**
	 * Only onError does anything here, and its toast is posted to the UI thread; after start,
	 * startPreview begins showing frames in textureView.
	 */
	private fun startCamera() {
		CameraPreviewManager.start(this, binding.textureView, object : CameraCallback2 {
			override fun onCameraOpened(cameraDevice: CameraDevice, cameraId: String, previewSize: Size, sensorOrientation: Int, isFrontCamera: Boolean) {

			}

			override fun onError(msg: String) {
				runOnUiThread {
					showToastTextShort(msg)
				}
			}

			override fun onStableFrame(nv21Yuv: ByteArray, previewSize: Size) {

			}

			override fun onFrame(data: ByteArray, previewSize: Size) {
			}
		})
		CameraPreviewManager.startPreview()

	}

	/**
	 * Back goes through finish so that the camera is released and the canceled result is set.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		when (keyCode) {
			KeyEvent.KEYCODE_BACK -> {
				finish()
				return true
			}
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun finish() {
		// The camera is released before super.finish, and the result is always RESULT_CANCELED,
		// even after a successful learn.
		CameraPreviewManager.release()
		setResult(Activity.RESULT_CANCELED)
		super.finish()
	}

	override fun onDestroy() {
		clearProductList()
		// finish has released it already; by now the screen below may have started its own.
		if (!isFinishing) {
			CameraPreviewManager.release()
		}
		super.onDestroy()
	}


	/**
	 * 初始化界面
	 */
	private fun initViews() {
		// Categories are reloaded before the global list is read, so the snapshot and the adapter
		// see current data.
		AppGlobals.sellingState.reloadCategory()
		categoryOptions = AppGlobals.categoryOptions
		categoryAdapter = CategoryAdapter(this)
		binding.ctgLs.adapter = categoryAdapter

		if (ListUtils.isNotEmpty(categoryOptions)) {
			// Posted so the simulated tap runs after the list has its adapter laid out; it is
			// skipped when there are no categories.
			binding.ctgLs.post { binding.ctgLs.performItemClick(null, 0, 0) }
		}


		val inflater = layoutInflater
		// Inflated with productLs as parent but not attached, so it gets list layout params and is
		// added later through UiHelper.
		footerView = inflater.inflate(R.layout.list_footer, binding.productLs, false)
		footerTextView = footerView!!.findViewById(R.id.tv)

		binding.ctgLs.setOnItemClickListener { parent, view, position, id ->
			AppLog.printLong("ctgLs position = $position")
			if (ListUtils.isEmpty(AppGlobals.categoryOptions)) {
				return@setOnItemClickListener
			}
			// Positions index AppGlobals.categoryOptions, the same list the tap was checked against
			// above, not the categoryOptions snapshot.
			val option = AppGlobals.categoryOptions[position]
			val sdkCategory = option.sdkCategory
			val uid = sdkCategory.uid
			val childList = AppGlobals.categoryOptionsByUid.get(uid)
			// The header is shown only by the subcategory popup, so a top-level selection hides
			// it.
			binding.productLsHeaderTv.visibility = View.GONE
			if (ListUtils.isNotEmpty(childList)) {
				AppLog.printLong("showSubcategoryPop")
				// The popup appears only for categories with children; the parent category's own
				// products are still loaded below.
				subcategoryPopup.show(this@AiStudyActivity, view, option, childList)
			}
			categoryAdapter!!.setSelectedPosition(position)

			onCategorySelected(AppGlobals.categoryOptions[position])
			if (binding.productLs.visibility == View.VISIBLE) {
				// The old footer is removed first so it is never added twice; the adapter count
				// then reflects the newly queried cursor.
				binding.productLs.removeFooterView(footerView)
				if (binding.productLs.adapter!!.count == 0) {
					footerTextView!!.setText(R.string.category_no_product)
					UiHelper.addFooterView(binding.productLs, 60, footerView, false)
				} else {
					footerTextView!!.setText(R.string.list_end)
					UiHelper.addFooterView(binding.productLs, 60, footerView, true)
				}
			}
		}

		// The row id is looked up as a product uid, and a missing product only shows a toast.
		binding.productLs.setOnItemClickListener { _, _, position, id ->
			if (ClickGuard.isFastClick()) {
				return@setOnItemClickListener
			}
			AppLog.printLong("productLs onItemClick = $position")
			val product = tableProduct.findProductByUid(id) ?: run {
				showToastResShort(R.string.product_not_found)
				return@setOnItemClickListener
			}
			learnProduct(product)
		}


	}



	/**
	 * The order matters: close the old cursor, query the new one, then build the adapter on it.
	 */
	private fun onCategorySelected(selectedCategoryOption: SdkCategoryOption) {
		this.selectedCategoryOption = selectedCategoryOption
		clearProductList()
		loadProductsForCategory()
		refreshProductList()
	}


	private fun refreshProductList() {
		productAdapter = MainProductCursorAdapter(this, cursor, false)
		productAdapter!!.setListener(EmptyProductListener())
		binding.productLs.adapter = productAdapter
	}

	private fun loadProductsForCategory() {
		val categories = ArrayList<Long>()
		// Only the selected category's own uid is queried, not the uids of its children.
		categories.add(selectedCategoryOption!!.sdkCategory.uid)
		cursor = ProductDao.getInstance().queryByCategoryListCursor(categories)
	}

	private fun clearProductList() {
		// The adapter is detached before the cursor closes, so the list no longer holds the cursor
		// being closed.
		binding.productLs.adapter = null
		if (cursor != null && !cursor!!.isClosed) {
			cursor!!.close()
			cursor = null
		}
	}


	/**
	 * When a child category is picked, the header shows "parent > child", that child's products
	 * load, and the footer is rebuilt exactly as for a top-level tap.
	 */
	private val subcategoryPopup = object : SubCategoryPopup() {
		override fun onOptionSelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
			val categoryName = getOptionLabel(childCategoryOption)
			binding.productLsHeaderTv.text = "$parentCategoryName > $categoryName"
			binding.productLsHeaderTv.visibility = View.VISIBLE
			runOnUiThread {
				onCategorySelected(childCategoryOption)
				if (binding.productLs.visibility == View.VISIBLE) {
					binding.productLs.removeFooterView(footerView)
					if (binding.productLs.adapter!!.count == 0) {
						footerTextView!!.setText(R.string.category_no_product)
						UiHelper.addFooterView(binding.productLs, 60, footerView, false)
					} else {
						footerTextView!!.setText(R.string.list_end)
						UiHelper.addFooterView(binding.productLs, 60, footerView, true)
					}
				}
			}
		}
	}


	/**
	 * 学习商品
	 */
	private fun learnProduct(product: SdkProduct) {
		// For the food-bake engine, one box is chosen from recBoxes relative to the photo and
		// learned together with the product barcode; if no box is returned, nothing is learned and
		// the loading dialog just closes. The freshV4 engine learns the whole photo instead.
		if (RecognitionManager.foodBakeRecognition != null) {
			if (ListUtils.isNotEmpty(recBoxes)) {
				showLoadingRes(R.string.loading_learning)
				val recBox = AiModelHelper.findNearestBox(recBoxes!!, photoBitmap!!)
				recBox?.let {


					val boxes = ArrayList<IntArray>(1)
					val barcodes = ArrayList<String>(1)
					// Box coordinates are truncated, not rounded, so for example 12.7 becomes 12.
					boxes.add(it.box.map { v -> v.toInt() }.toIntArray())
					barcodes.add(product.barcode)
					val learnRet = RecognitionManager.foodBakeRecognition!!.learnOffline(photoBitmap!!, boxes, barcodes)
					AppLog.printLong("jcs----->learnOffline ret = $learnRet")
					// A return of 1 means success; any other code is turned into text by the
					// engine's getErrorMessage.
					if (learnRet == 1) {
						onLearnSuccess()
					} else {
						showToastTextShort(RecognitionManager.foodBakeRecognition!!.getErrorMessage(learnRet))
					}
				}

				dismissLoading()
			} else {
				showToastTextShort("\u672a\u68c0\u6d4b\u5230\u7269\u54c1\uff0c\u8bf7\u91cd\u65b0\u6446\u653e")
			}

		}

		else if (RecognitionManager.freshV4Recognition != null) {
			showLoadingRes(R.string.loading_learning)
			val learnRet = RecognitionManager.freshV4Recognition!!.learnOffline(photoBitmap!!, product.barcode)
			dismissLoading()
			if (learnRet == 1) {
				onLearnSuccess()
			} else {
				showToastTextShort(RecognitionManager.freshV4Recognition!!.getErrorMessage(learnRet))
			}
			AppLog.printLong("jcs----->learnOffline ret = $learnRet")
		} else showToastTextShort("\u672a\u517c\u5bb9\u7684\u8bc6\u522b\u6a21\u5f0f\uff1a${AppConfig.aiRecognitionMode}")


	}


	/**
	 * Continue mode returns to the capture panel for another item; otherwise finish releases the
	 * camera and closes the screen.
	 */
	private fun onLearnSuccess() {
		showToastResShort(R.string.study_success_toast)

		//继续学习时回到拍摄界面
		if (returnToUse) {
			showUsedState()
		} else {
			finish()
		}
	}

	/**
	 * Does nothing for every action, because product taps are handled by the productLs item
	 * listener instead.
	 */
	class EmptyProductListener : ItemActionListener {
		override fun setIcons(id: Long, channel: ImageView?, packingList: ImageView?) {
		}

		override fun onItemClick2(id: Long) {
		}

		override fun onItemLongClick2(id: Long) {
		}

		override fun onItemDelete(id: Long) {
		}
	}


	companion object {
	}
}
