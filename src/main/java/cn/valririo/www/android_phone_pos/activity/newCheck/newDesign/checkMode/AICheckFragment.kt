/*
 * Runs a camera-driven stock-take screen: every preview frame goes to an ML Kit barcode scan, and
 * every stable frame goes to on-device recognition. The recognized names are matched against the
 * current plan and listed so the user can pick a product. A pick either posts the product on the
 * event bus (CAIYANG_MODE) or checks it in through the hosting BaseCheckActivity; in check mode a
 * pick from the list also teaches the frame to the recognizer and stores a log with the picture.
 * The volatile recognizing and scanning flags keep at most one recognition and one scan in flight,
 * while paused and visibleToUser decide whether frames are recognized. The camera starts and stops
 * with visibility and the resume/pause lifecycle, and a second list shows the checks already
 * recorded for the plan's participant.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.ai.AiModelHelper
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.camera.CameraCallback2
import cn.valririo.www.android_phone_pos.camera.CameraPreviewManager
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.ai.AiCloudApi
import cn.valririo.www.ai.AiImageUtils
import cn.valririo.www.ai.StudyDataManager
import cn.valririo.www.api.VipUserChecker
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.AiFreshLogDao
import cn.valririo.www.db.LearnedListDao
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.VipUserStatus
import cn.valririo.www.otto.AiCheckEvent
import cn.valririo.www.otto.AiEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.recognize.AiManager
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiDetectResult
import cn.valririo.www.vo.ai.AiFreshLog
import cn.valririo.www.vo.ai.AiLocation
import cn.valririo.www.vo.ai.AiProduct
import cn.valririo.www.vo.ai.AiRespondData
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.garsafen.InitListener
import com.garsafen.RecognitionManager
import com.garsafen.RecognizeListener
import com.garsafen.TaiRecognitionEngine
import com.garsafen.bean.AiFreshTwoResult
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.V4BaseMoodel
import com.garsafen.bean.request.FoodBakeAiRequest
import com.garsafen.bean.request.FreshAiRequest
import com.garsafen.bean.response.BaseAiResponse
import com.garsafen.bean.response.FoodBakeAiResponse
import com.garsafen.bean.response.FreshAiResponse
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Locale

/**
 * Assumes the hosting activity is a BaseCheckActivity: list clicks, the cursor queries and product
 * check-in all cast activity to it.
 */
class AICheckFragment : BaseCheckingFragment(), View.OnClickListener {
    private lateinit var binding: FragmentAiCheckBinding

    /**
     * Adapter for the recorded-checks list; created in onViewCreated and given a new cursor by
     * recalculate.
     */
    private var checkAdapter: ProductCheckCursorAdapter? = null

    private val checkDao: ProductCheckDao = ProductCheckDao.getInstance()

    /**
     * Set by the cancel button and cleared by continue; while true, stable frames are not
     * recognized and an arriving recognition result is not shown.
     */
    private var paused = false

    /**
     * Becomes true once the VIP check passes, either from a locally active type or from the
     * server; until then recognizeFrame runs checkVipStatus again instead of recognizing.
     */
    private var vipAllowed = false

    /**
     * Per-instance flag, so initAiModel runs only on the first resume that happens while the
     * fragment is visible and bound.
     */
    private var firstResume = true

    /**
     * Keeps recognizeFrame to one request at a time; it is written on the UI thread and from
     * recognizer callbacks, hence volatile.
     */
    @Volatile
    private var recognizing = false

    /**
     * Bitmap of the latest frame sent for recognition; used to choose the V4 result, to learn
     * online after a pick and to save with the recognition log.
     */
    private var lastBitmap: Bitmap? = null

    /**
     * Keeps scanBarcode to one ML Kit scan at a time; it is set before the executor task and
     * cleared in the success or failure listener, and frames that arrive meanwhile are dropped.
     */
    @Volatile
    private var scanning = false
    /**
     * Holds one "name_score、" entry for each named fresh result, e.g. name "apple" with score 0.9
     * adds "apple_0.9、"; its text goes into the recognition log.
     */
    private val recommendBuilder = StringBuilder()

    /**
     * Shared handler for the bake/plate path, which converts the engine's boxes into AiRespondData
     * before calling success or error.
     */
    private val aiCallback: AiManager.AiCallback = object : AiManager.AiCallback {
        override fun error(msg: String) {
            if (isSafeToUpdateUi()) {
                activity!!.runOnUiThread {
                    showToastText(msg)
                }
            }
            recognizing = false
        }

        override fun success(aiRespondData: AiRespondData) {
            if (isSafeToUpdateUi()) {
                activity!!.runOnUiThread {
                    if (!paused && binding.textureView.isShown) {
                        binding.detectResultLl.visibility = View.VISIBLE
                        if (aiRespondData == null) {
                            showToastRes(R.string.please_learn_first)
                            recognizing = false
                        } else {
                            // An empty result list clears lastResults through
                            // setDetectResults(null), so the next non-empty recognition is never
                            // taken for a repeat.
                            if (ListUtils.isEmpty(aiRespondData.aiResults)) {
                                showToastText(activity!!.getString(R.string.please_rearrange))
                                recognizing = false
                                binding.detectLs.adapter = null
                                setDetectResults(null)
                                binding.detectLs.visibility = View.GONE
                                binding.emptyLl.visibility = View.VISIBLE
                            } else {
                                val results = ArrayList<String>()
                                // Only in V4 mode do names come from the result that
                                // AiModelHelper.findNearestResult picks for lastBitmap; otherwise
                                // results stays empty and refreshDetectList shows the empty view.
                                if (AiImageUtils.isV4Mode()) {
                                    val result = AiModelHelper.findNearestResult(
                                        aiRespondData.aiResults,
                                        lastBitmap!!
                                    )
                                    if (result != null && ListUtils.isNotEmpty(result.aiProducts)) {
                                        for (aiProduct in result.aiProducts) {
                                            results.add(aiProduct.category)
                                        }
                                    }
                                }
                                refreshDetectList(results)
                                recognizing = false
                            }
                        }
                    } else {
                        recognizing = false
                    }
                }
            }
            recognizing = false
        }
    }
    /**
     * Names from the last refresh; refreshDetectList compares new results against it and skips
     * redrawing when a frame yields the same list in the same order.
     */
    private var lastResults: List<String>? = null
    /**
     * Camera geometry reported by onCameraOpened, stored through the setters further down.
     */
    private var mirrored = false
    private var sensorOrientation = 0
    private var previewSize: Size? = null
    /**
     * Mirrors the visibility hint; it is forced true in CAIYANG_MODE at view creation, so onResume
     * starts the camera and stable frames are recognized without waiting for setUserVisibleHint.
     */
    private var visibleToUser = false
    /**
     * Read from the ARG_FROM argument; CAIYANG_MODE sends picks to the event bus instead of
     * checking them in directly.
     */
    private var checkMode: Int = FRESH_MODE
    /**
     * Cursor behind the detection list; each refreshDetectList closes and replaces it, and
     * onDestroy closes it.
     */
    private var detectCursor: Cursor? = null
    private var mCursor: Cursor? = null
    private var checkPending: Boolean = false
    /**
     * Raw results of the last fresh recognition; cleared on recognition error, and
     * saveRecognitionLog skips logging when it is null or empty.
     */
    private var aiFreshTwoResults:List<AiFreshTwoResult>?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_ai_check,
            container,
            false
        )
        // Falls back to FRESH_MODE when the argument is absent.
        checkMode = requireArguments().getInt(ARG_FROM, FRESH_MODE)
        if (checkMode == CAIYANG_MODE) {
            visibleToUser = true
            binding.checkedLs.visibility = View.GONE

        }
        registerBus()
        bindClickListeners()
        return binding.root
    }

    private fun bindClickListeners() {
        binding.studyTv.setOnClickListener(this)
        binding.studyTv2.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.continueBtn.setOnClickListener(this)
    }

    /**
     * Both study buttons share one handler; cancel pauses recognition and continue resumes it, and
     * neither stops the camera.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.study_tv, R.id.study_tv2 -> {
                onStudyClicked()
            }

            R.id.cancel_btn -> {
                pauseDetection()
            }

            R.id.continue_btn -> {
                resumeDetection()
            }
            else -> {

            }
        }
    }

    private fun resumeDetection() {
        binding.pauseLl.visibility = View.GONE
        binding.noticeTv.visibility = View.VISIBLE
        paused = false
    }

    private fun pauseDetection() {
        // Clearing lastResults means that after continue the first recognition redraws the list,
        // even when it matches the list shown before the pause.
        setDetectResults(null)
        binding.detectResultLl.visibility = View.GONE
        binding.pauseLl.visibility = View.VISIBLE
        binding.noticeTv.visibility = View.GONE
        paused = true
    }

    /**
     * Stops the preview before opening the study screen; onResume starts it again when the
     * fragment returns visible and bound.
     */
    private fun onStudyClicked() {
        if (ClickGuard.isFastClick()) {
            return
        }
        stopCamera()
        ActivityLauncher.openAiStudy(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!vipAllowed) {
            checkVipStatus()
        }
        // The tapped row id is looked up in the check table; a non-empty batch tag on the row view
        // opens the batch-specific multi check, otherwise the product is checked in through the
        // activity.
        binding.checkedLs.setOnItemClickListener { _, itemView, _, id ->
            val list = checkDao.queryAllChecks("id=?", arrayOf("" + id))
            if (ListUtils.isNotEmpty(list)) {
                val batchNo = itemView
                    .getTag(R.id.batch_no) as? String
                if (!batchNo.isNullOrEmpty()) {
                    val sdkProduct = list[0].convertToProduct()
                    // The batch must match both the product uid and the tagged batch number; if
                    // nothing matches, the batch error toast is shown.
                    val batchs = ProductBatchDao.getInstance()
                        .queryBatches("productUid=? AND batchNo=?", arrayOf("" + sdkProduct.sdkProduct.uid, batchNo))
                    if (batchs.isNotEmpty()) {
                        ActivityLauncher.openMultiCheckNoRule(
                            activity,
                            sdkProduct,
                            -1,
                            batchs[0],
                            (activity as BaseCheckActivity).checkMode
                        )
                    } else {
                        showToastText(getString(R.string.product_batch_error))
                    }
                } else {
                    (activity as BaseCheckActivity).checkProduct(list[0].sdkProduct, true)
                }
            }
        }
        // The activity's checkMode picks the query: 1 uses the summary query and any other value
        // the batch query; both filter by the current plan and participant.
        mCursor = if ((activity as BaseCheckActivity).checkMode == 1) {
            checkDao.queryCheckWithSummary(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            )
        } else {
            checkDao.queryCheckWithBatch(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            )
        }
        checkAdapter = ProductCheckCursorAdapter(activity, mCursor, false)
        checkAdapter?.setCheckMode((activity as BaseCheckActivity).checkMode)
        binding.checkedLs.adapter = checkAdapter
    }

    /**
     * Tries the locally known VIP types first and returns at once if one is active; otherwise
     * network access is needed to ask the server.
     */
    private fun checkVipStatus() {
        if (VipUserChecker.hasActiveVipType(listOf(704, 709, 102))) {
            vipAllowed = true
            return
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            showToastRes(R.string.check_net)
            return
        }
        VipUserChecker.queryVipUser("102", AppGlobals.valririoAccount.account, object :
            ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                AppLog.printLong("jcs---->${response.raw}")
                // Access is granted only by a successful response whose status has expired equal
                // to "0"; anything else, including a null expired value, falls through to the
                // upgrade toast, which is shown only while visible.
                if (response.isSuccess) {
                    val status = response.result as VipUserStatus
                    val expired = status?.expired
                    if (expired != null && expired == "0") {
                        vipAllowed = true
                        return
                    }

                }
                if (visibleToUser) {
                    showToastText(getString(R.string.please_upgrade_first))
                }
            }

            override fun error(response: ApiRespondData<*>) {
                showToastText(response.volleyErrorMessage)
            }
        })
    }

    fun getAiFreshTwoResults(): List<AiFreshTwoResult>? {
        return aiFreshTwoResults
    }

    fun setAiFreshTwoResults(aiFreshTwoResults: List<AiFreshTwoResult>?) {
        this.aiFreshTwoResults = aiFreshTwoResults
    }

    /**
     * Rebuilds the recorded-checks cursor with the same query choice as onViewCreated, hands it to
     * the adapter and scrolls to the top; setUserVisibleHint calls it when the fragment becomes
     * visible.
     */
    override fun recalculate() {
        mCursor = if ((activity as BaseCheckActivity).checkMode == 1) {
            checkDao.queryCheckWithSummary(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            )
        } else {
            checkDao.queryCheckWithBatch(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            )
        }
        checkAdapter?.changeCursor(mCursor)
        binding.checkedLs.setSelection(0)
    }

    fun recognizeFrame() {
        // The VIP gate, the recognizing guard and the frame grab all run on the UI thread, and the
        // engine callbacks post their UI work back to it.
        activity!!.runOnUiThread {
            if (!vipAllowed) {
                checkVipStatus()
                return@runOnUiThread
            }
            if (recognizing) {
                AppLog.printLong("jcs---->识别中")
                return@runOnUiThread
            }

            // Set before the request, so a stable frame that arrives during it returns at the
            // guard above; every branch below clears it again, including the unsupported-mode and
            // no-bitmap ones.
            recognizing = true
            val bitmap = CameraPreviewManager.getBitmap()
            if (bitmap != null) {
                lastBitmap = bitmap
                // Check mode uses the fresh recognizer and keeps its raw results for logging; bake
                // or plate mode converts boxes into AiRespondData and reuses aiCallback.
                if (AiImageUtils.isCheckMode()) {
                    val freshAiRequest = FreshAiRequest()
                    freshAiRequest.setBitmap(bitmap)
                    freshAiRequest.setShowCount(AppConfig.aiShowCount)
                    RecognitionManager.recognize(freshAiRequest,object :RecognizeListener{
                        override fun onResult(baseAiResponse: BaseAiResponse) {
                            AppLog.printLong("garsafen---->recognize success")
                            if (isSafeToUpdateUi()) {
                                activity!!.runOnUiThread {
                                    aiFreshTwoResults = (baseAiResponse as FreshAiResponse).getResults()
                                    // 推荐builder
                                    recommendBuilder.setLength(0)
                                    val results = ArrayList<String>()
                                    // Only results with a non-empty name reach the list and the
                                    // recommendation text, in the engine's order, which
                                    // isSameResult then compares element by element.
                                    aiFreshTwoResults?.forEach { aiFreshTwoResult ->
                                        if (!TextUtils.isEmpty(aiFreshTwoResult.getName())) {
                                            recommendBuilder.append(aiFreshTwoResult.getName()+"_"+aiFreshTwoResult.getScore()+"、")
                                            results.add(aiFreshTwoResult.getName()!!)
                                        }
                                    }
                                    binding.detectResultLl.visibility = View.VISIBLE
                                    refreshDetectList(results)
                                    recognizing = false
                                }
                            } else {
                                recognizing = false
                            }
                        }

                        // An error clears the shown results and the recommendation, so a later
                        // pick logs nothing, because saveRecognitionLog requires non-empty
                        // results.
                        override fun error(msg: String) {
                            if (isSafeToUpdateUi()) {
                                activity?.run {
                                    runOnUiThread {
                                        setDetectResults(null)
                                        aiFreshTwoResults = null
                                        recommendBuilder.setLength(0)
                                        showToastText(msg)
                                        binding.detectResultLl.visibility = View.VISIBLE
                                    }
                                }
                            }
                            recognizing = false
                        }
                    })
                }else if (AiImageUtils.isBakeOrPlateMode()) {
                    val foodBakeAiRequest = FoodBakeAiRequest(AppConfig.foodBakeAiMode)
                    foodBakeAiRequest.setBitmap(bitmap)
                    RecognitionManager.recognize(foodBakeAiRequest,object :RecognizeListener{
                        override fun onResult(baseAiResponse: BaseAiResponse) {
                            if (isSafeToUpdateUi()) {
                                AppLog.printLong("garsafen---->recognize success")
                                // Each box becomes one AiDetectResult whose products pair
                                // categories[j] with scores[j]; a score of 0.87 is stored as
                                // confidence 87. An empty box list leaves pos null.
                                val list = (baseAiResponse as FoodBakeAiResponse).getRecBoxes()
                                var pos:ArrayList<AiDetectResult>? = null
                                if (ListUtils.isNotEmpty(list)) {
                                    pos = ArrayList(list.size)
                                    for (i in list.indices){
                                        val recBox = list[i]
                                        val products = ArrayList<AiProduct>(TaiRecognitionEngine.getMaxResults())
                                        for (j in recBox.categories.indices){
                                            val aiProduct =  AiProduct().apply {
                                                originalCategory = recBox.categories[j]
                                                category = recBox.categories[j]
                                                confidence = recBox.scores[j]*100f
                                            }
                                            AppLog.printLong("jcs---->aiProduct = $aiProduct")
                                            products.add(aiProduct)
                                        }
                                        // Box corners become origin plus size: box 10,20,50,80
                                        // gives 10,20,40,60.
                                        pos.add(AiDetectResult(
                                            AiLocation(recBox.box[0],recBox.box[1],recBox.box[2]-recBox.box[0],recBox.box[3]-recBox.box[1]),
                                            products
                                        ))
                                    }
                                }
                                aiCallback.success(AiRespondData(pos))
                            } else {
                                recognizing = false
                            }
                        }

                        override fun error(msg: String) {
                            aiCallback.error(msg)
                        }

                    })
                }else {
                    // Modes other than check and bake/plate get a toast, and the guard is
                    // released.
                    showToastText("未兼容的识别模式")
                    recognizing = false
                }
            } else {
                // When no frame bitmap is available, the guard is released and the camera is
                // started again.
                recognizing = false
                startCamera()
            }
        }
    }
    /**
     * ARG_FROM is the argument key read in onCreateView, and FRESH_MODE and CAIYANG_MODE are its
     * two values.
     */
    companion object {
        val ARG_FROM = "args_from"
        val FRESH_MODE = 0
        val CAIYANG_MODE = 1
        /**
         * Kept in the companion, so all instances share it: saveCheckInLog runs only on the first
         * visible, bound resume of any instance after the class loads.
         */
        private var firstRun = true
        /**
         * Read from settings once at class initialization; setBarcodeEnabled changes it for every
         * instance, and scanBarcode returns at once while it is false.
         */
        private var barcodeEnabled = AppSettings.isAiBarcodeDetect()

        fun setBarcodeEnabled(enabled: Boolean) {
            barcodeEnabled = enabled
        }

        /**
         * 创建一个实例
         *
         * @param from 用于区分是从哪里进入AI识别界面
         */
        fun newInstance(from: Int): AICheckFragment {
            val instance = AICheckFragment()
            val args = Bundle()
            args.putInt(ARG_FROM, from)
            instance.arguments = args
            return instance
        }

        /** The entry mode used when the caller has no sampling request: fresh recognition. */
        fun defaultType(): Int = FRESH_MODE
    }

    /**
     * Runs for every preview frame: the NV21 bytes are wrapped with rotation 0 and scanned for all
     * formats on the executor, and only the first barcode found is used.
     */
    private fun scanBarcode(frame: ByteArray, size: Size) {
        if (!barcodeEnabled) return

        if (scanning) {
            return
        }
        scanning = true
        ExecutorHolder.getInstance().execute(Runnable {
            val image = InputImage.fromByteArray(
                frame,
                size.width,
                size.height,
                0,
                InputImage.IMAGE_FORMAT_NV21
            );

            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build();
            val scanner = BarcodeScanning.getClient(options)
            val start = System.currentTimeMillis()
            val result = scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    AppLog.printLong("jcs---->条形码识别耗时：${System.currentTimeMillis() - start}")
                    if (barcodes != null && barcodes.size > 0) {
                        val barcode = barcodes[0]
                        var bounds = barcode.boundingBox;
                        var corners = barcode.cornerPoints

                        val rawValue = barcode.rawValue
                        val type = barcode.format
                        val zxingBarcodeFormat:BarcodeFormat
                        // Maps each ML Kit format to the matching ZXing format; any other format
                        // falls back to CODE_128.
                        when (type) {
                            Barcode.FORMAT_CODE_128 -> {
                                zxingBarcodeFormat = BarcodeFormat.CODE_128
                            }

                            Barcode.FORMAT_CODE_39 -> {
                                zxingBarcodeFormat = BarcodeFormat.CODE_39
                            }

                            Barcode.FORMAT_CODE_93 -> {
                                zxingBarcodeFormat = BarcodeFormat.CODE_93
                            }

                            Barcode.FORMAT_CODABAR -> {
                                zxingBarcodeFormat = BarcodeFormat.CODABAR
                            }

                            Barcode.FORMAT_DATA_MATRIX -> {
                                zxingBarcodeFormat = BarcodeFormat.DATA_MATRIX
                            }

                            Barcode.FORMAT_EAN_13 -> {
                                zxingBarcodeFormat = BarcodeFormat.EAN_13
                            }

                            Barcode.FORMAT_EAN_8 -> {
                                zxingBarcodeFormat = BarcodeFormat.EAN_8
                            }

                            Barcode.FORMAT_ITF -> {
                                zxingBarcodeFormat = BarcodeFormat.ITF
                            }

                            Barcode.FORMAT_QR_CODE -> {
                                zxingBarcodeFormat = BarcodeFormat.QR_CODE
                            }

                            Barcode.FORMAT_UPC_A -> {
                                zxingBarcodeFormat = BarcodeFormat.UPC_A
                            }

                            Barcode.FORMAT_UPC_E -> {
                                zxingBarcodeFormat = BarcodeFormat.UPC_E
                            }

                            Barcode.FORMAT_PDF417 -> {
                                zxingBarcodeFormat = BarcodeFormat.PDF_417
                            }

                            Barcode.FORMAT_AZTEC -> {
                                zxingBarcodeFormat = BarcodeFormat.AZTEC
                            }

                            else -> {
                                zxingBarcodeFormat = BarcodeFormat.CODE_128
                            }
                        }
                        var code: String? = rawValue
                        // Applies to CODE_128 and to every unmapped format. "/]C1" is removed
                        // before "]C1" so its slash goes too: "]C10123" and "/]C10123" both become
                        // "0123".
                        if (code != null && zxingBarcodeFormat == BarcodeFormat.CODE_128) {
                            code = code.replace("/]C1", "")
                            code = code.replace("]C1", "")
                        }
                        AppLog.printLong("jcs---->条形码识别成功：$code")
                        if (!TextUtils.isEmpty(code)) {
                            // If isSafeToUpdateUi fails or the keyed ClickGuard check with 1500
                            // reports a fast click, the scan is ignored; otherwise the product is
                            // looked up by the cleaned code.
                            if (isSafeToUpdateUi() && !ClickGuard.isFastClick("AiCheckFragmentDealScanner", 1500)) {
                                val sdkProduct = ProductDao.getInstance().findByBarcode(code)
                                activity?.run {
                                    runOnUiThread {
                                        // Reset comes before handleProductChosen, which starts
                                        // with its own ClickGuard.isFastClick check.
                                        ClickGuard.reset()
                                        sdkProduct?.let {
                                            // Scanned picks pass learn = false, so they trigger no
                                            // online learning or log.
                                            handleProductChosen(false, it)
                                        } ?: let {
                                            showToastText("条码：${code}不存在")
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Cleared after any success, whether or not a barcode was found, so the next
                    // frame can scan.
                    scanning = false

                }
                .addOnFailureListener {
                    AppLog.printLong("jcs---->条形码识别失败：${it.message}")
                    scanning = false
                }
                .addOnCompleteListener { scanner.close() }
            AppLog.printLong("jcs----->scan result = $result")

        })

    }

    /**
     * 保存识别结果
     */
    fun setDetectResults(results: List<String>?) {
        // Passing null forces the next refreshDetectList to redraw, because isSameResult never
        // matches a null list.
        lastResults = results
    }

    /**
     * Skips identical lists, closes the previous detection cursor, then queries the plan's
     * products matching the names, with blindCheck as the last argument.
     */
    private fun refreshDetectList(results: List<String>) {
        if (isSameResult(lastResults, results)) {
            AppLog.printLong("jcs---->两次识别结果一致不刷新页面")
            return
        }
        lastResults = results
        closeDetectCursor()

        if (ListUtils.isNotEmpty(results)) {
            detectCursor = ProductDao.getInstance().queryByPlanBarcodes(
                StockTakingManager.currentPlan!!.uid,
                StockTakingManager.getParticipantUid(),
                if ((activity as BaseCheckActivity?)!!.checkMode == 1) true else StockTakingManager.currentPlan!!.planType == 4,
                results,
                blindCheck
            )

            // checkMode 1 uses LackCtgProductCursorAdapter and other values
            // CheckCtgProductCursorAdapter, both over the same cursor.
            if ((activity as BaseCheckActivity?)!!.checkMode == 1) {
                binding.detectLs.adapter = LackCtgProductCursorAdapter(activity, detectCursor, false)
            } else {
                binding.detectLs.adapter = CheckCtgProductCursorAdapter(activity, detectCursor, false)
            }
            // The row id goes to findEnabledProduct; a pick from this list clears lastResults
            // first and passes learn = true.
            binding.detectLs.setOnItemClickListener { _, _, _, id ->
                setDetectResults(null)
                var sdkProduct = ProductDao.getInstance().findEnabledProduct(id)
                if (sdkProduct != null) {
                    handleProductChosen(true, sdkProduct)
                } else {
                    showToastText("商品不存在，请检查是否被删除或禁用")
                }
            }
            // A non-empty name list can still match no product, which also shows the empty view.
            if ((detectCursor?.count ?: 0) > 0) {
                binding.detectLs.visibility = View.VISIBLE
                binding.emptyLl.visibility = View.GONE
            } else {
                binding.detectLs.visibility = View.GONE
                binding.emptyLl.visibility = View.VISIBLE
            }
        } else {
            binding.detectLs.adapter = null
            binding.detectLs.visibility = View.GONE
            binding.emptyLl.visibility = View.VISIBLE
        }
    }

    /**
     * Returns early on a fast click. CAIYANG_MODE only posts an AiCheckEvent for a Product built
     * with BigDecimal.ONE; other modes check in products within the plan's scope and hide the
     * result panel 1500 ms later, or open the not-in-scope screen.
     */
    private fun handleProductChosen(learn: Boolean, sdkProduct: SdkProduct) {
        if (ClickGuard.isFastClick()) {
            return
        }
        val product = Product(sdkProduct, BigDecimal.ONE)
        if (checkMode == CAIYANG_MODE) {
            BusProvider.getInstance().post(AiCheckEvent(product))
        } else {
            if (StockTakingManager.isProductInScope(product)) {
                (activity as BaseCheckActivity?)!!.checkProduct(sdkProduct, true)
                binding.detectLs.postDelayed({ binding.detectResultLl.visibility = View.GONE }, 1500)
            } else {
                ActivityLauncher.openProductNotInScope(context, product, StockTakingManager.currentPlan!!.planType)
            }
        }

        // Learning needs check mode and a captured frame; the bitmap is copied to a local before
        // the executor task, so a later frame cannot replace it, and a null freshV4Recognition
        // learns nothing.
        if (learn && AiImageUtils.isCheckMode() && lastBitmap != null) {
            val learnBitmap = lastBitmap!!
            ExecutorHolder.getInstance().execute {
                val freshRecognition = RecognitionManager.freshV4Recognition
                freshRecognition?.learnOnline(learnBitmap, sdkProduct.barcode)
                
            }
            saveRecognitionLog(sdkProduct, true)

        }
    }

    /**
     * True only when both lists are non-empty, the same size and equal element by element in
     * order: ["a","b"] matches ["a","b"] but not ["b","a"] or ["a"]. Two empty or null lists count
     * as different.
     */
    private fun isSameResult(r1: List<String>?, r2: List<String>?): Boolean {
        if (ListUtils.isNotEmpty(r1) && ListUtils.isNotEmpty(r2)) {
            if (r1!!.size == r2!!.size) {
                for (i in r1.indices) {
                    if (r1[i] != r2[i]) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * 保存识别结果
     */
    private fun saveRecognitionLog(sdkProduct: SdkProduct, fromScan: Boolean) {
        // Copies the bitmap, results and recommendation text on the calling thread. Then, on the
        // executor, it inserts an AiFreshLog and saves the picture, named after the barcode and a
        // compact timestamp. It does nothing without a bitmap or results.
        val logBitmap = lastBitmap
        val logResults = aiFreshTwoResults
        val logRecommend = recommendBuilder.toString()
        ExecutorHolder.getInstance().execute(Runnable {
            if (logBitmap == null || !ListUtils.isNotEmpty(logResults)) {
                return@Runnable
            }

            val pictureId = sdkProduct.barcode + "_" + DateUtil.getCompactDateTime() + ".jpg"
            // Scan picks go under "/images/scan/" and others under "/images/modified/", followed
            // by the lower-cased account and the compact date, each ending in the separator.
            val folderName =
                (if (fromScan) "/images/scan/" else "/images/modified/") + AppGlobals.valririoAccount.account.lowercase(
                    Locale.getDefault()
                ) + File.separator + DateUtil.getCompactDate() + File.separator
            val log = AiFreshLog().apply {
                detectResultClick = if (fromScan) 1 else 0
                selectResult = sdkProduct.barcode
                this.pictureId = pictureId
                uid = NumberUtil2.generateUid()
                detectResult = logResults
                recommendResult = logRecommend
            }
            AiFreshLogDao.getInstance().insertLog(log)
            AiImageUtils.saveBitmap(pictureId, folderName, logBitmap, false)

        })
    }

    /**
     * Handles three numeric event types: one downloads study data, one backs it up with a callback
     * that ignores the outcome, and one processes pending learned-list commands; other types are
     * ignored.
     */
    @com.squareup.otto.Subscribe
    fun onAiEvent(event: AiEvent) {
        if (event.getType() == 6) {
            StudyDataManager.downloadStudyData(AiImageUtils.createV4Moodel())
        }else if (event.getType() == 5) {
            StudyDataManager.backupStudyData(
                false,
                AiImageUtils.createV4Moodel(),
                NoOpAiCallback()
            )
        }else if (event.getType() == 8) {
            LearnedListDao.getInstance().processPendingCommands()
        }
    }
    /**
     * Sets the camera use type before starting. onFrame feeds every frame to barcode scanning,
     * while onStableFrame triggers recognition only when visibleToUser, isSafeToUpdateUi and not
     * paused all hold.
     */
    private fun startCamera() {
        AppConfig.cameraUseType = 5
        CameraPreviewManager
            .start(activity as BaseActivity, binding.textureView, object : CameraCallback2 {
                override fun onError(msg: String) {
                    activity?.run {
                        runOnUiThread { showToastText(msg) }
                    }
                }

                override fun onStableFrame(nv21Yuv: ByteArray, previewSize: Size) {
                    if (visibleToUser && isSafeToUpdateUi() && !paused )
                        recognizeFrame()
                }

                override fun onFrame(nv21Yuv: ByteArray,previewSize: Size) {
                    scanBarcode(nv21Yuv, previewSize)
                }

                override fun onCameraOpened(
                    camera: CameraDevice,
                    cameraId: String,
                    previewSize: Size,
                    sensorOrientation: Int,
                    mirrored: Boolean

                ) {
                    setPreviewSize(previewSize)
                    setSensorOrientation(sensorOrientation)
                    setMirrored(mirrored)
                }

            })
        CameraPreviewManager.startPreview()
    }

    fun setMirrored(mirrored: Boolean) {
        this.mirrored = mirrored
    }

    fun setSensorOrientation(sensorOrientation: Int) {
        this.sensorOrientation = sensorOrientation
    }

    fun setPreviewSize(previewSize: Size) {
        this.previewSize = previewSize
    }

    fun stopCamera() {
        CameraPreviewManager.stopPreview()
    }

    /**
     * Loads the identification config and initializes the recognizer in V4 mode only; an empty
     * image id set after init, or after a model update, triggers a download of study data.
     */
    private fun initAiModel() {
        AiImageUtils.loadIdentificationConfig()
        if (AiImageUtils.isV4Mode()) {
            val moodel = AiImageUtils.createV4Moodel()
            RecognitionManager.init(context!!,moodel,false,object : InitListener{
                override fun success() {
                    if (moodel is V4BaseMoodel) {
                        val baseRecognition = RecognitionManager.v4BaseRecognition
                        if (ListUtils.isEmpty(baseRecognition?.getImageIds())) {
                            StudyDataManager.downloadStudyData(moodel)
                        }
                    }
                }

                // A missing model is fetched through AiModelHelper.updateModel; on success the
                // loading indicator is dismissed and either study data is downloaded or a success
                // dialog is shown.
                override fun onModelMissing(moodel: Moodel) {
                    AiModelHelper.updateModel(activity as BaseActivity,moodel,object : ResultCallback{
                        override fun success() {
                            if (isSafeToUpdateUi()){
                                activity!!.runOnUiThread {
                                    (activity as BaseActivity).dismissLoading()
                                    val results = RecognitionManager.v4BaseRecognition!!.getImageIds()
                                    if (ListUtils.isEmpty(results)) {
                                        StudyDataManager.downloadStudyData(AiImageUtils.createV4Moodel())
                                    } else {
                                        WarningDialogFragment.createWithHintMessage("操作成功").showFromActivity(activity as BaseActivity)
                                    }
                                }
                            }
                        }

                        override fun error(msg: String) {
                            if (isSafeToUpdateUi()){
                                activity!!.runOnUiThread {
                                    (activity as BaseActivity).dismissLoading()
                                    WarningDialogFragment.createWithHintMessage(msg).showFromActivity(activity as BaseActivity)
                                }
                            }
                        }
                    })
                }

                override fun error(msg: String) {
                    activity!!.runOnUiThread {
                        WarningDialogFragment.createWithHintMessage(msg).showFromActivity(activity as BaseActivity)
                    }
                }
            })
        }
    }

    /**
     * The hint can arrive before onCreateView, in which case only the flag is stored. Once bound,
     * becoming visible starts the camera and refreshes the recorded checks, and becoming hidden
     * stops the camera.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLog.printLong("AiCheckFragment setUserVisibleHint:$isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (::binding.isInitialized) {
            if (visibleToUser) {
                startCamera()
                recalculate()

            } else {
                stopCamera()
                onPreviewStopped()
            }
        }
    }

    override fun onDestroy() {
        stopCamera()
        closeDetectCursor()
        mCursor?.close()
        super.onDestroy()
    }

    /**
     * Called before each new detection query and on destroy; detectCursor is nulled only when it
     * was still open.
     */
    private fun closeDetectCursor() {
        if (detectCursor != null && !detectCursor!!.isClosed) {
            detectCursor!!.close()
            detectCursor = null
        }
    }

    /**
     * Acts only when visible and bound: the shared check-in log runs once, model init runs once
     * per instance, and the camera starts on every such resume.
     */
    override fun onResume() {
        if (visibleToUser && ::binding.isInitialized) {
            if (firstRun) {
                firstRun = false
                AiCloudApi.saveCheckInLog()
            }
            if (firstResume) {
                firstResume = false
                initAiModel()
            }
            startCamera()
        }
        super.onResume()
    }

    /**
     * Mirrors onResume: the preview is stopped only when the fragment is visible and bound.
     */
    override fun onPause() {
        if (visibleToUser && ::binding.isInitialized) {
            stopCamera()
        }
        super.onPause()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    private fun onPreviewStopped() {
    }
}
