/*
 * Camera screen that gets one image for OCR, either by capturing the next preview frame or by
 * picking one photo from the album. Both paths end by starting OcrCropActivity with the image path
 * in "INPUT_PATH" and finishing this screen. The preview starts only after onStart confirms
 * permissions, appears 500 ms after creation, and stops in onStop. Tapping it moves an animated
 * focus box and requests autofocus. Back navigation returns to FlowInTableActivity unless
 * OcrTableManager reports it is cleared, and a ClosePageEvent from the bus finishes the activity.
 */
package cn.valririo.www.android_phone_pos.activity.ocr

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity
import cn.valririo.www.android_phone_pos.activity.product.OcrTableManager
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.PermissionsActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.PermissionChecker
import cn.valririo.www.camera.CameraPreview
import cn.valririo.www.camera.FoucsView
import cn.valririo.www.camera.hardware.CameraProvider
import cn.valririo.www.camera.hardware.PhotoUtils
import cn.valririo.www.camera.hardware.ScreenUtils
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.AsyncTasks
import cn.valririo.www.util.BitmapUtil
import cn.valririo.www.util.ImageCache
import cn.valririo.www.util.ListUtils
import com.squareup.otto.Subscribe
import java.io.File

class OcrCameraActivity : BaseActivity() {
    /**
     * Lets checkPermissions request permissions only once. onStart runs again after
     * PermissionsActivity returns, and that second pass either gives up or starts the preview.
     */
    private var permissionRequested = false
    private val requiredPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_camera)

        // Registration lets closePage receive ClosePageEvent.
        registerBus()

        // 预览View的点击进行对焦的Touch
        setupTouchFocus()

        // 设置点击事件
        setupClickListeners()

        // Delayed preview show
        findViewById<CameraPreview>(ViewIds.camera)
            .postDelayed({ findViewById<CameraPreview>(ViewIds.camera).visibility = View.VISIBLE }, 500)
    }

    override fun onTitleLeftClick(v: View?) {
        val flowInTableDataManager = OcrTableManager.getInstance()
        // If the table data is cleared, the screen is simply cancelled. Otherwise the user goes
        // back to the pending table with an empty "json" extra.
        if (flowInTableDataManager.isCleared) {
            cancelAndFinish()
        } else {
            // 返回FlowInTableActivity
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Makes the same choice as the title back button, but the cleared case uses the default back
     * behaviour.
     */
    override fun onBackPressed() {
        val flowInTableDataManager = OcrTableManager.getInstance()
        if (flowInTableDataManager.isCleared) {
            super.onBackPressed()
        } else {
            // 返回FlowInTableActivity
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the preview is restarted after onStop each
        // time.
        checkPermissions()
    }

    override fun onStop() {
        super.onStop()
        // Releases the preview while the screen is hidden. checkPermissions restarts it in the
        // next onStart.
        findViewById<CameraPreview>(ViewIds.camera).onStop()
    }

    private fun checkPermissions() {
        // Three outcomes. The first time a permission is missing, it asks for it. If one is still
        // missing after that request, it shows a toast and finishes. Once all are granted, it
        // starts the preview and re-attaches the tap-to-focus listener.
        if (!permissionRequested && PermissionChecker.lacksAnyPermission(*requiredPermissions)) {
            permissionRequested = true
            PermissionsActivity.start(this, getString(R.string.request_permission_msg), *requiredPermissions)
        } else if (PermissionChecker.lacksAnyPermission(*requiredPermissions)) {
            showToastTextShort(getString(R.string.request_permission) + getString(R.string.fail_tx))
            finish()
        } else {
            findViewById<CameraPreview>(ViewIds.camera).onStart()
            setupTouchFocus()
        }
    }

    /**
     * Acts only on a single-finger ACTION_DOWN. The listener returns true for every event, so all
     * touches on the preview are consumed.
     */
    fun setupTouchFocus() {
        findViewById<CameraPreview>(ViewIds.camera).setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    if (event.pointerCount == 1) {
                        //手指按下、一个手指
                        val x = event.x
                        val y = event.y
                        positionFocusView(x, y)
                        findViewById<CameraPreview>(ViewIds.camera)
                            .autoFocusWithCallback(Camera.AutoFocusCallback { success: Boolean, camera: Camera? ->
                                val foucsView: FoucsView = findViewById(ViewIds.foucsView)
                                // Cancels any pending hide first, so a box from an earlier tap is
                                // not hidden early. The box disappears 500 ms after the latest
                                // focus attempt ends, whether or not it succeeded.
                                foucsView.removeCallbacks(hideFocusTask)
                                foucsView.postDelayed(hideFocusTask, 500L)
                            })
                    }
                }
            }
            true // 返回 true 表示事件已被消费
        })
    }

    /**
     * Kept as one shared instance so removeCallbacks can match and cancel it.
     */
    private val hideFocusTask = Runnable {
        val foucsView: FoucsView = findViewById(ViewIds.foucsView)
        foucsView.visibility = View.INVISIBLE
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.take_pictures)
            .setOnClickListener { takePicture() }

        findViewById<ImageView>(ViewIds.album)
            .setOnClickListener {
                // The picker shows 4 columns, allows one photo, and offers no camera entry and no
                // GIFs.
                val intent = Intent(currentActivity, PhotoPickerActivity::class.java).apply {
                    putExtra("column", 4)
                    putExtra("MAX_COUNT", 1)
                    putExtra("SHOW_CAMERA", false)
                    putExtra("SHOW_GIF", false)
                }
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
            }

        findViewById<ImageView>(ViewIds.flash)
            .setOnClickListener {
                val flashView = findViewById<ImageView>(ViewIds.flash)
                // toggleFlash returns the new flash state, and the button's selected look follows
                // it.
                flashView.setSelected(findViewById<CameraPreview>(ViewIds.camera).toggleFlash())
            }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Only the first selected path is used. If the list is null or empty, the user stays
            // on this screen.
            val paths = data.getStringArrayListExtra("SELECTED_PHOTOS")
            if (ListUtils.isNotEmpty(paths)) {
                val intent = Intent(currentActivity, OcrCropActivity::class.java)
                intent.putExtra("INPUT_PATH", paths!![0])
                startActivity(intent)
                finish()
            }
        }
    }

    private fun takePicture() {
        showDefaultLoading()
        // The loading dialog and the disabled preview block a second capture. They are only undone
        // on failure, since success leaves the screen.
        findViewById<CameraPreview>(ViewIds.camera).setEnabled(false)
        // The frame saved is the next raw preview frame, not a full-resolution picture. Stopping
        // the preview freezes the image while it is saved. The preview size is read here because
        // the raw bytes can only be decoded with those dimensions.
        CameraProvider.getCamera().setOneShotPreviewCallback { data: ByteArray, camera: Camera ->
            val params = camera.getParameters()
            val size = params.previewSize
            camera.stopPreview()

            AsyncTasks.execute(object : AsyncTasks.AsyncTaskCallback<Any?>() {
                fun savePreviewFrame(): String {
                    val width = size.width
                    val height = size.height
                    val cameraBitmap = PhotoUtils.setTakePictureOrientation(0, BitmapUtil.bytes2Bitmap(data, width, height))

                    val fileName = ImageCache.newImageFileName()
                    val filePath = ImageCache.getImageDir() + File.separator + fileName
                    // An empty string signals a failed save, and onPictureSaved turns it into the
                    // retry path.
                    if (BitmapUtil.saveBitmap(cameraBitmap, filePath)) {
                        return filePath
                    } else {
                        return ""
                    }
                }

                override fun doInBackground(): Any? {
                    return savePreviewFrame()
                }

                fun onPictureSaved(taskResult: String) {
                    dismissLoading()
                    // On failure, the preview restarts and is re-enabled so the user can try
                    // again. On success, the saved file goes to cropping.
                    if (TextUtils.isEmpty(taskResult)) {
                        showToastResShort(R.string.take_picture_fail)
                        camera.startPreview()
                        findViewById<CameraPreview>(ViewIds.camera).setEnabled(true)
                    } else {
                        val intent = Intent(currentActivity, OcrCropActivity::class.java)
                        intent.putExtra("INPUT_PATH", taskResult)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onSuccess(result: Any?) {
                    // The cast holds because doInBackground always returns savePreviewFrame's
                    // String.
                    onPictureSaved(result as String)
                }

                // An exception gets the same recovery as a failed save: toast, restart the preview
                // and re-enable it.
                override fun onError(ex: Throwable?) {
                    dismissLoading()
                    showToastResShort(R.string.take_picture_fail)
                    camera.startPreview()
                    findViewById<CameraPreview>(ViewIds.camera).setEnabled(true)
                }
            })
        }
    }

    /**
     * Returns false without showing the box when the tap lies below the top of captureLayout.
     * Otherwise it clamps the centre so the box stays inside the screen width and above
     * captureLayout. The box's width is used for both axes. Example: width 100, screen 1080,
     * captureLayout top 1600, tap (20, 1590). x becomes 50 and y becomes 1550, so the box's corner
     * is placed at (0, 1500) for a height of 100.
     */
    private fun positionFocusView(x: Float, y: Float): Boolean {
        var x = x
        var y = y
        val captureLayout = findViewById<RelativeLayout>(ViewIds.captureLayout)

        // 检查触摸位置是否在预览区域内
        if (y > captureLayout.getTop()) {
            return false
        }

        val foucsView = findViewById<FoucsView>(ViewIds.foucsView)
        foucsView.setVisibility(View.VISIBLE)

        // 边界检查
        if (x < foucsView.getWidth() / 2) {
            x = (foucsView.getWidth() / 2).toFloat()
        }
        if (x > ScreenUtils.getScreenWidth(this) - foucsView.getWidth() / 2) {
            x = (ScreenUtils.getScreenWidth(this) - foucsView.getWidth() / 2).toFloat()
        }
        if (y < foucsView.getWidth() / 2) {
            y = (foucsView.getWidth() / 2).toFloat()
        }
        if (y > captureLayout.getTop() - foucsView.getWidth() / 2) {
            y = (captureLayout.getTop() - foucsView.getWidth() / 2).toFloat()
        }

        // 设置对焦框位置
        foucsView.setX(x - foucsView.getWidth() / 2)
        foucsView.setY(y - foucsView.getHeight() / 2)

        // 启动动画
        val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(foucsView, "scaleX", 1f, 0.6f)
        val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(foucsView, "scaleY", 1f, 0.6f)
        val animatorAlpha: ObjectAnimator =
            ObjectAnimator.ofFloat(foucsView, "alpha", 1f, 0.4f, 1f, 0.4f, 1f, 0.4f, 1f)

        val animatorSet: AnimatorSet = AnimatorSet()
        // The shrink to 0.6 runs first, then the alpha blinks three times. setDuration gives each
        // child 400 ms, so the whole animation takes about 800 ms.
        animatorSet.play(animatorX).with(animatorY).before(animatorAlpha)
        animatorSet.setDuration(400)
        animatorSet.start()

        return true
    }

    @Subscribe
    fun closePage(event: ClosePageEvent?) {
        // Lets another screen close this one through the bus.
        finish()
    }

    companion object {
        /**
         * Identifies the album picker's result in onActivityResult.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 79
    }
}
