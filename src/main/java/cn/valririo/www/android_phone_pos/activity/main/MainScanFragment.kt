/*
 * Runs a camera barcode scanner beside a quick-cart popup. Each accepted scan pauses the camera,
 * beeps, posts the text as an InputEvent on the bus, and re-arms scanning one second later. Cart
 * results and RefreshEvents reach the popup through this fragment, and the popup reports its own
 * results back to MainActivity. The scanner preview follows the fragment's onResume and onPause,
 * and the status-bar colour set at creation is put back in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.android_phone_pos.activity.checkout.QuickCartPopup
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main_scan.*
import java.util.concurrent.TimeUnit

class MainScanFragment : BaseFragment() {

    private lateinit var quickShoppingCarList: QuickCartPopup

    private var beepManager: BeepManager? = null
    private var torchOn: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ClickGuard.setStatusBarColor(requireActivity(), R.color.check_scan_bg)

        rootView = inflater.inflate(R.layout.activity_main_scan, container, false)

        // Registering here lets onCaculateEvent receive RefreshEvents from the bus.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Results and empty-cart checkouts go to the host only when it is a MainActivity; under
        // any other host they are dropped.
        quickShoppingCarList = object : QuickCartPopup(activity as BaseActivity, rootView) {

            override fun finishWithResult(resultCode: Int) {
                val activity = activity
                if (activity is MainActivity) {
                    // The popup's result code goes to the host's onActivityResult with null data.
                    activity.onActivityResult(176, resultCode, null)
                }
            }

            override fun onCheckoutEmpty() {
                super.onCheckoutEmpty()
                val activity = activity
                if (activity is MainActivity) {
                    activity.checkout()
                }
            }

            // Left empty, so the bottom layout is not resized on this screen.
            override fun resizeBottomLayout() {

            }
        }
        // The popup has to be created before updateCheckoutButtons runs below.
        quickShoppingCarList.onCreate(savedInstanceState)

        // Toggles the torch on the scanner view
        right_iv.setOnClickListener {
            if (torchOn) {
                barcode_v.setTorchOff()
            } else {
                barcode_v.setTorchOn()
            }
            // The flag starts false, so the first tap turns the torch on.
            torchOn = !torchOn
        }

        left_iv.setOnClickListener {
            activity?.onBackPressed()
        }

        quickShoppingCarList.updateCheckoutButtons()

        // The camera choice is settled before decoding is armed and before onResume starts the
        // preview.
        configureCamera()

        beepManager = BeepManager(requireActivity())

        // decodeSingle delivers only one result; barcodeCallback re-arms it through
        // resumeScanDelayed.
        barcode_v.decodeSingle(barcodeCallback)

        if (AppGlobals.isPrinterConnected()) {
            showToastRes(R.string.scanner_key_cannot_work_with_camera)
        }
    }

    override fun onDestroyView() {
        ClickGuard.setStatusBarColor(requireActivity(), R.color.colorPrimaryDark)
        super.onDestroyView()
    }

    // With more than one camera, forces the scanner onto camera 0
    private fun configureCamera() {
        if (ClickGuard.getCameraCount() > 1) {
            val cameraSettings = barcode_v.barcodeView.cameraSettings

            if (cameraSettings.requestedCameraId != 0) {
                cameraSettings.setRequestedCameraId(0)
            }

            if (barcode_v.barcodeView.isPreviewActive) {
                barcode_v.pause()
            }

            // The settings are written back once any active preview is paused, so the camera-0
            // choice is used when the preview resumes.
            barcode_v.barcodeView.cameraSettings = cameraSettings
        }
    }

    override fun onResume() {
        barcode_v.resume()
        super.onResume()
    }

    override fun onPause() {
        barcode_v.pause()
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MainScanFragment {
            return MainScanFragment()
        }
    }

    private val barcodeCallback = object : BarcodeCallback {

        // It starts at 0, so the first scan is always accepted. Example: a scan accepted at 5000
        // ms blocks one at 5800 ms (800 is not over 1000), while one at 6001 ms passes.
        private var lastScanTime: Long = 0

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val nowTime = System.currentTimeMillis()
            // 两次扫描间隔时间大于一秒才可以接受
            if (nowTime - lastScanTime > 1000) {
                lastScanTime = nowTime

                // Pausing stops further frames while this result is handled; the safe call
                // tolerates a view that is already gone.
                barcode_v?.pause()

                beepManager?.playBeepSoundAndVibrate()

                val inputEvent = InputEvent()
                inputEvent.type = 0
                // A null barcode text is posted as an empty string.
                inputEvent.data = barcodeResult.text ?: ""
                BusProvider.getInstance().post(inputEvent)

                resumeScanDelayed(1000)
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {}
    }

    private fun resumeScanDelayed(delay: Int) {
        io.reactivex.Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // The timer can fire after the view is gone, so nothing is touched then.
                    if (!isSafeToUpdateUi()) {
                        return@Consumer
                    }
                    // Decoding is re-armed before the camera resumes, so the next frame is
                    // decoded.
                    barcode_v.decodeSingle(barcodeCallback)
                    barcode_v.resume()
                })
    }

    // The main screen hands on the batch result (283); lines edited through 9 and 295 it takes itself.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        quickShoppingCarList.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        // The popup does the recalculation itself.
        quickShoppingCarList.onCaculateEvent(event)
    }
}
