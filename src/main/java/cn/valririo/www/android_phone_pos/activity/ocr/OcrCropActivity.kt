/*
 * Lets the user crop and rotate an image, then uploads the crop for OCR and opens
 * FlowInTableActivity with the returned result. onCreate binds the ucrop child views, pads them,
 * attaches the transform listener, and has loadCropSource load the file named by the INPUT_PATH
 * extra. Confirm shows a popup, crops to PNG, and passes the output to analyzeTicket. That method
 * compresses the file with Luban and uploads it through a blocking RequestFuture on a background
 * task. The loadingShowing flag is set by showLoadingPopup and cleared by hideLoadingPopup, and
 * back presses are ignored while it is set.
 */
package cn.valririo.www.android_phone_pos.activity.ocr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.FileProvider

import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity
import cn.valririo.www.android_phone_pos.activity.product.OcrTableManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiFutureRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.app.AppConfig
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DimenUtils
import cn.valririo.www.util.AsyncTasks
import cn.valririo.www.util.ImageCache

import com.android.volley.toolbox.RequestFuture
import com.squareup.otto.Subscribe
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView

import kotlinx.android.synthetic.main.activity_ocr_crop.*

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class OcrCropActivity : BaseActivity() {
    private lateinit var cropImageView: GestureCropImageView
    private lateinit var overlayView: OverlayView
    private lateinit var coverView: FrameLayout

    /**
     * Created on the first confirm and reused for later confirms.
     */
    private var loadingPopup3: LoadingPopupWindow? = null
    /**
     * Stays true from showLoadingPopup until hideLoadingPopup. It stops a second popup from
     * opening and blocks back presses.
     */
    private var loadingShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_crop)
        registerBus()
        setupCropViews()
    }

    private fun setupCropViews() {
        val padding = DimenUtils.dp2px(this, 20f)
        DimenUtils.dp2px(this, 18f)

        cropImageView = ucrop.cropImageView
        overlayView = ucrop.overlayView
        coverView = ucrop.coverView
        cropImageView.setPadding(padding, padding, padding, padding)
        overlayView.setPadding(padding, padding, padding, padding)

        overlayView.setFreestyleCropMode(2)

        cropImageView.setTransformImageListener(transformListener)
        take_picture.setOnClickListener {
            val intent = Intent(this@OcrCropActivity, OcrCameraActivity::class.java)
            startActivity(intent)
            finish()

        }
        // After the reset the field is read again from ucrop and the listener and padding are set
        // again. Otherwise the field keeps the crop view instance it held before the reset.
        restoration_tv.setOnClickListener {
            ucrop.resetCropImageView()
            cropImageView = ucrop.cropImageView
            cropImageView.setTransformImageListener(transformListener)
            cropImageView.setPadding(padding, padding, padding, padding)
            loadCropSource(intent)
        }
        left_tv.setOnClickListener {
            rotateImage(-90)
        }
        right_tv.setOnClickListener {
            rotateImage(90)
        }
        // The popup stays up after the crop succeeds. Only onCropFailure, onSuccess or onError
        // hides it.
        confirm_tv.setOnClickListener {
            showLoadingPopup()
            cropAndSave()
        }
        // onLoadComplete ends this first loading state by calling dismissLoading.
        showDefaultLoading()
        loadCropSource(intent)
    }

    /**
     * The source is a content Uri for the cached input file, and each call writes to a new file
     * name in the image directory. If setting the image throws, the activity finishes.
     */
    private fun loadCropSource(intent: Intent) {
        val srcUri = toContentUri(ImageCache.getFile(intent.getStringExtra("INPUT_PATH")))

        var imageName = ImageCache.createImageName()
        val destinationUri = Uri.fromFile(File(ImageCache.getImageDir(), imageName))
        // The ratio is applied before the image is set.
        setAspectRatio()
        if (srcUri != null && destinationUri != null) {
            try {
                cropImageView.setImageUri(srcUri, destinationUri)
            } catch (e: Exception) {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun setAspectRatio() {
        // The ratio is width over height, so a crop frame 300 px wide is 400 px tall.
        cropImageView.setTargetAspectRatio(0.75f)
    }

    private fun toContentUri(file: File?): Uri? {
        var outputUri: Uri? = null
        outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                    this, application.packageName + ".fileProvider", file!!)
        } else {
            Uri.fromFile(file)
        }
        return outputUri
    }

    private fun rotateImage(degree: Int) {
        // Rotating can leave gaps inside the crop frame, so the image is fitted again to cover the
        // crop bounds. Left passes -90 and right passes 90.
        cropImageView.postRotate(degree.toFloat())
        cropImageView.setImageToWrapCropBounds()
    }

    private fun cropAndSave() {
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100. On success the
        // popup stays up while analyzeTicket runs. On failure the popup is hidden, a toast is
        // shown and the page closes.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100,
                object : com.yalantis.ucrop.callback.BitmapCropCallback {
                    override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                        analyzeTicket(resultUri)
                    }

                    override fun onCropFailure(t: Throwable) {
                        hideLoadingPopup()
                        showToastResShort(R.string.ocr_recognition_failed)
                        finish()
                    }
                })
    }

    /**
     * If OcrTableManager reports cleared, the page is cancelled. Otherwise FlowInTableActivity
     * opens with an empty json extra.
     */
    override fun onTitleLeftClick(v: View?) {
        if (OcrTableManager.getInstance().isCleared) {
            cancelAndFinish()
        } else {
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back does nothing while the analysis popup is showing.
        if (loadingShowing) {
            return
        }
        if (OcrTableManager.getInstance().isCleared) {
            super.onBackPressed()
        } else {
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
        }
    }

    private fun showLoadingPopup() {
        // Nothing is shown if the activity is finishing, the popup is already up, or isActive is
        // false.
        if (isFinishing || loadingShowing) {
            return
        }

        if (!isActive) {
            return
        }

        if (loadingPopup3 == null) {
            val popView: View = View.inflate(this, R.layout.pop_analyze_ticket_loading, null)
            loadingPopup3 = LoadingPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
        loadingPopup3!!.setBackgroundDrawable(ColorDrawable())
        // 显示PopupWindow
        loadingPopup3!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        loadingShowing = true
    }

    private fun hideLoadingPopup() {
        // Clears the flag even if the popup was never created.
        loadingPopup3?.dismiss()
        loadingShowing = false
    }

    private fun analyzeTicket(imageUri: Uri) {
        AsyncTasks.execute(object : AsyncTasks.AsyncTaskCallback<String>() {

            override fun doInBackground(): String {
                // Luban's get() compresses synchronously on this background thread. ignoreBy(100)
                // leaves files of 100 KB or less uncompressed. Output goes to
                // AppConfig.compressDir.
                var imageCompressor = top.zibin.luban.Luban.with(this@OcrCropActivity).load(imageUri.path)
                        .ignoreBy(100)
                        .setTargetDir(AppConfig.compressDir)
                val results = imageCompressor.get()
                if (ListUtils.isNotEmpty(results)) {
                    val imageFilePath = results[0].absolutePath
                    // The logged-in cashier's uid is appended right after "cashierId=".
                    val url = ApiConfig.buildUrl(ApiConfig.API_URL_OCR,
                            "open/api/ocr/analyzeTicket?cashierId=") + AppGlobals.cashierData.loginCashier.uid
                    val map = HashMap<String, String>(ApiConfig.commonParams)
                    //接口返回结果
                    val future: RequestFuture<ApiRespondData<Any>> = RequestFuture.newFuture()
                    // The request completes the future, so future.get below blocks until the
                    // response arrives or the wait times out.
                    val request = ApiFutureRequest<Any>(url, map, null, future, "open/api/ocr/analyzeTicket?cashierId=")

                    request.setFileInfo("imageFile", "imageFile" + ".jpg", imageFilePath, "image/jpg")
                    //添加请求头，若需要签名允许，添加account请求头，值为当前账号的account值
                    val headers = HashMap<String, String>()
                    headers["account"] = AppGlobals.valririoAccount.account

                    // The signature is the MD5 of account, deviceNumber, time-stamp and access
                    // token joined in that order. If a header is missing, Kotlin's string
                    // concatenation inserts "null" in its place. The signature is added only when
                    // the request already has headers.
                    if (request.headers != null) {
                        val deviceNumber = request.headers["deviceNumber"] as String?
                        val timeStamp = request.headers["time-stamp"] as String?
                        val dataStr = AppGlobals.valririoAccount.account + deviceNumber + timeStamp + AppGlobals.valririoAccount.valririoTocken.accessToken
                        val tokenSign = CryptoUtil.encryptToMd5String(dataStr)
                        headers["data-token-signature-v2"] = tokenSign
                    }
                    request.addHeaders(headers)
                    ManagerApp.getRequestQueue().add(request)
                    // Waits up to 30 seconds. A timeout makes get throw out of doInBackground.
                    val respondData = future.get(30000, TimeUnit.MILLISECONDS)
                    if (respondData.isSuccess) {
                        return respondData.raw
                    }
                }
                // An empty string means no compressed file or an unsuccessful response. onSuccess
                // then only hides the popup and shows no message.
                return ""
            }

            override fun onSuccess(result: String) {
                hideLoadingPopup()
                if (TextUtils.isEmpty(result)) {
                    return
                }

                // getString throws JSONException if the response has no "result" key.
                val jsonObject = JSONObject(result)
                val resultStr = jsonObject.getString("result")
                // An empty result, or the text null in any of three casings, counts as a failed
                // recognition.
                if (TextUtils.isEmpty(resultStr) || TextUtils.equals(resultStr, "null") || TextUtils.equals(resultStr, "NULL") || TextUtils.equals(resultStr, "Null")) {
                    showToastResShort(R.string.ocr_recognition_failed)
                    return
                }

                val intent = Intent(this@OcrCropActivity, FlowInTableActivity::class.java)
                intent.putExtra("json", resultStr)
                startActivity(intent)

                // The cache is cleared only after the next page has been started with the result.
                ImageCache.clear()
                // 图片处理完成，直接关闭图片编辑页
                finish()
            }

            override fun onError(t: Throwable) {
                hideLoadingPopup()
                showToastResShort(R.string.ocr_recognition_failed)
            }
        })
    }

    override fun onDestroy() {
        // The cache is also cleared here, so it is emptied on every exit path, including back and
        // failure.
        ImageCache.clear()
        super.onDestroy()
    }

    private val transformListener: TransformImageView.TransformImageListener = object : TransformImageView.TransformImageListener {

        // If the image fails to load, the page closes without a message.
        override fun onLoadFailure(e: Exception) {
            finish()
        }

        override fun onLoadComplete() {
            dismissLoading()
            // Fades the crop view to full opacity over 300 ms once the image has loaded.
            ucrop.animate().alpha(1f).setDuration(300).setInterpolator(AccelerateInterpolator())
        }

        override fun onRotate(currentAngle: Float) {}

        override fun onScale(currentScale: Float) {}
    }

    /**
     * Receives ClosePageEvent through the bus registered in onCreate and closes this page.
     */
    @Subscribe
    fun closePage(event: ClosePageEvent) {
        finish()
    }

    companion object
}
