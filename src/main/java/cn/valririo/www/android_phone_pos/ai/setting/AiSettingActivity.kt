/*
 * Runs the AI recognition settings screen. It shows the focus mode, recognition mode, target
 * resolution, device name and model tag, and lets the user update the model, sync, back up or
 * clear the study list, and toggle barcode detection. Every picker opens through
 * ActivityLauncher.openSingleItemSelectorStyled, and each choice comes back through
 * onActivityResult, which tells pickers apart by the returned title. Work that needs the V4
 * recognizer goes through ensureModelReady first. Confirmations go through
 * showWarningDialogWithCallback, which ignores new requests while its dialog is open.
 */
package cn.valririo.www.android_phone_pos.ai.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.AICheckFragment
import cn.valririo.www.android_phone_pos.ai.AiModelDownloadDialog
import cn.valririo.www.android_phone_pos.ai.AiModelHelper
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityAiSettingBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.camera.CameraSession
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.ai.AiCloudApi
import cn.valririo.www.ai.AiImageUtils
import cn.valririo.www.ai.StudyDataManager
import cn.valririo.www.ai.StudyTargetListener
import cn.valririo.www.db.AiCalculateRodsDao
import cn.valririo.www.db.AiFreshMappingDao
import cn.valririo.www.db.AiFreshMappingTable
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.AiModelFile
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.LocalStorage
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ZipUtil
import com.garsafen.InitListener
import com.garsafen.RecognitionManager
import com.garsafen.bean.AiDeviceInfo
import com.garsafen.bean.GetDeviceInfo
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.V4BaseMoodel
import com.garsafen.download.ToggleListener
import java.io.File

/**
 * Implements View.OnClickListener itself, so one onClick dispatches every settings row by view id.
 */
class AiSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAiSettingBinding
    /**
     * Labels last offered by the resolution picker, in "W*H" form; onActivityResult indexes this
     * array by the returned position and parses it back into numbers.
     */
    private var resolutionItems: Array<String>? = null
    /**
     * Names shown in the specify-device picker, kept index-aligned with aiDeviceInfos after
     * filtering.
     */
    var deviceNames: Array<String>? = null
    /**
     * First holds the raw server list, then is replaced by the filtered list without this device,
     * so picker positions index it directly.
     */
    var aiDeviceInfos: Array<AiDeviceInfo>? = null
    /**
     * Model built for the update flow and read again inside the checkLastModified callback.
     */
    var currentMoodel: Moodel? = null
    /**
     * Passed as the first argument to v4BaseRecognition.configure once a synced study list has
     * been unpacked, and logged when a sync starts.
     */
    var isCoverage = false
        private set
    /**
     * Non-null while a warning dialog is on screen; showWarningDialogWithCallback uses it to avoid
     * stacking dialogs.
     */
    private var warningDialog: WarningDialogFragment? = null

    /**
     * Order must match the stored focus position, because AppSettings.getCameraFocusPosition() is
     * used directly as an index into this array, both here and when a picker result arrives.
     */
    private val focusModeNames = arrayOf(
        UiHelper.getString(R.string.camera_focus_continue_auto),
        UiHelper.getString(R.string.camera_focus_auto),
        UiHelper.getString(R.string.camera_focus_off)
    )

    /**
     * Each entry is passed as the title to syncFromSource; the entry equal to
     * R.string.sync_from_specify_device selects the device-list branch, and the others go to
     * StudyDataManager.resolveSyncTarget.
     */
    var syncModeNames = arrayOf(
        ManagerApp.getInstance().getString(R.string.sync_from_basedevice),
        ManagerApp.getInstance().getString(R.string.sync_from_current),
        ManagerApp.getInstance().getString(R.string.sync_from_specify_device)
    )
        private set

    /**
     * Fills the labels from stored settings and registers this activity as the click listener of
     * every row; network-backed values are loaded later in initOnFirstFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_setting)
        binding.includeAppbar.titleTv.setText(R.string.ai_setting)

        binding.cameraFocusModeTv.text = focusModeNames[AppSettings.getCameraFocusPosition()]
        binding.recognitionModeTv.text = AppConfig.recognitionMode
        // Shows the current target size, e.g. TARGET_WIDTH 1280 and TARGET_HEIGHT 720 give
        // "1280*720".
        binding.cameraResolutionTv.text = AiImageUtils.TARGET_WIDTH.toString() + "*" + AiImageUtils.TARGET_HEIGHT

        binding.deviceNameLl.setOnClickListener(this)
        binding.modelUpdateLl.setOnClickListener(this)
        binding.synchronousStudyListLl.setOnClickListener(this)
        binding.backupStudyListLl.setOnClickListener(this)
        binding.clearStudyListLl.setOnClickListener(this)
        binding.cameraFocusModeLl.setOnClickListener(this)
        binding.cameraResolutionLl.setOnClickListener(this)

        // The checkbox state is read back only in saveBarcodeSettings, which runs from onDestroy.
        binding.barcodeDetectCb.isChecked = AppSettings.isAiBarcodeDetect()
    }

    /**
     * Defers refreshDisplayInfo, and the request it starts, until the window first gains focus.
     */
    override fun initOnFirstFocus(): Boolean {
        refreshDisplayInfo()
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        // Drops rapid repeated taps, keyed by this screen's tag.
        if (ClickGuard.isFastClick("AiSettingActivity")) return
        when (v?.id) {
            R.id.device_name_ll -> { /* no-op */ }
            R.id.model_update_ll -> confirmUpdateModel()
            R.id.synchronous_study_list_ll -> showSyncListPicker()
            R.id.backup_study_list_ll -> confirmBackup()
            R.id.clear_study_list_ll -> confirmClearStudyList()
            R.id.camera_focus_mode_ll -> showFocusModePicker()
            R.id.camera_resolution_ll -> showResolutionPicker()
        }
    }

    /**
     * Builds "W*H" labels from the camera's preview sizes and preselects the one equal to the
     * current target. For example, sizes 1920x1080 and 1280x720 with a 1280x720 target give
     * selected 1; with no match, selected stays -1.
     */
    private fun showResolutionPicker() {
        val previewSizes = CameraSession.getPreviewSizes(this)
        // Null or empty size lists only show a toast, leaving resolutionItems as it was.
        if (previewSizes == null || previewSizes.size <= 0) {
            showToastTextShort("无可选分辨率")
            return
        }
        val sizes = ArrayList<String>()
        var selected = -1
        for (i in previewSizes.indices) {
            val size = previewSizes[i]
            sizes.add(size.width.toString() + "*" + size.height)
            if (AiImageUtils.TARGET_WIDTH == size.width && AiImageUtils.TARGET_HEIGHT == size.height) {
                selected = i
            }
        }
        // Saved so onActivityResult can map the returned position back to a width and height.
        resolutionItems = sizes.toTypedArray()
        ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.camera_resolution), resolutionItems, selected, true)
    }

    private fun showFocusModePicker() {
        ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.camera_focus_mode), focusModeNames, AppSettings.getCameraFocusPosition(), true)
    }

    /**
     * In V4 mode, clearing goes through the recognizer after ensureModelReady. Otherwise it
     * deletes either AiFreshMappingDao or AiFreshMappingTable data, chosen by isMatchingTwo, and
     * reports success at once.
     */
    private fun confirmClearStudyList() {
        val msg = getString(R.string.confirm_clear_study_list)
        showWarningDialogWithCallback(msg, false, object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                if (AiImageUtils.isV4Mode()) {
                    ensureModelReady(object : ResultCallback {
                        override fun success() {
                            showLoadingLogged("正在删除...")
                            ServiceLogger.getInstance().log("清空4.0学习列表")
                            // Both listener callbacks are wrapped in runOnUiThread before they
                            // close the loading dialog and show a toast.
                            RecognitionManager.v4BaseRecognition!!.setListener(object : InitListener {
                                override fun success() {
                                    runOnUiThread { dismissLoading(); showToastResShort(R.string.delete_success) }
                                }

                                override fun error(errorMsg: String) {
                                    runOnUiThread { dismissLoading(); showToastTextShort(errorMsg) }
                                }

                                override fun onModelMissing(moodel: Moodel) {}
                            })
                        }

                        // When model init or download fails, the error is shown and no deletion is
                        // attempted.
                        override fun error(errorMsg: String) {
                            runOnUiThread { dismissLoading(); showToastTextShort(errorMsg) }
                        }
                    })
                } else {
                    if (AiImageUtils.isMatchingTwo()) {
                        AiFreshMappingDao.getInstance().deleteAllData()
                    } else {
                        AiFreshMappingTable.getInstance().deleteAllData()
                    }
                    showToastResShort(R.string.delete_success)
                }
            }

            override fun onCancel() {}

            override fun onClose() {}
        })
    }

    /**
     * After confirmation, builds the V4 model and backs up the study data with false as the first
     * argument; the result, success or the error text, appears in a single-button warning dialog.
     */
    private fun confirmBackup() {
        val msg = getString(R.string.confirm_backed_up)
        showWarningDialogWithCallback(msg, false, object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                showLoadingRes(R.string.please_wait_is_being_backed_up)
                val moodel = AiImageUtils.createV4Moodel()
                if (moodel != null) {
                    StudyDataManager.backupStudyData(false, moodel, object : ResultCallback {
                        override fun success() {
                            runOnUiThread {
                                dismissLoading()
                                val msg = getString(R.string.backed_up_success)
                                // This nested dialog can open because the wrapper in
                                // showWarningDialogWithCallback cleared warningDialog before
                                // forwarding onConfirm.
                                showWarningDialogWithCallback(msg, true, null)
                            }
                        }

                        override fun error(errorMsg: String) {
                            runOnUiThread {
                                dismissLoading()
                                showWarningDialogWithCallback(errorMsg, true, null)
                            }
                        }
                    })
                } else {
                    // A null model means the current recognition mode has no V4 model, so the
                    // loading is closed and the mode name is shown.
                    dismissLoading()
                    showToastTextShort("当前模式未做兼容：" + AppConfig.recognitionMode)
                }
            }

            override fun onCancel() {}

            override fun onClose() {}
        })
    }

    /**
     * The recognizer must be ready before a sync source is chosen; the picker opens with no
     * preselection (-1).
     */
    private fun showSyncListPicker() {
        ensureModelReady(object : ResultCallback {
            override fun success() {
                runOnUiThread {
                    ActivityLauncher.openSingleItemSelectorStyled(this@AiSettingActivity, getString(R.string.synchronous_study_list), syncModeNames, -1, true)
                }
            }

            override fun error(errorMsg: String) {
                runOnUiThread { showToastTextShort(errorMsg) }
            }
        })
    }

    /**
     * Every selector on this screen returns to this method. The returned "title" extra decides
     * which picker answered, and "defaultPosition" carries the chosen index.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            // Expects the selector to return an Intent along with RESULT_OK.
            val position = data!!.getIntExtra("defaultPosition", 0)
            val title = data.getStringExtra("title")
            if (getString(R.string.camera_focus_mode) == title) {
                AppSettings.setCameraFocusPosition(position)
                binding.cameraFocusModeTv.text = focusModeNames[position]
            } else if (getString(R.string.synchronous_study_list) == title) {
                syncFromSource(syncModeNames[position])
            } else if (getString(R.string.camera_resolution) == title) {
                // A result of "1280*720" splits into ["1280","720"], which are saved as the target
                // width 1280 and height 720, and the label shows the result text.
                if (resolutionItems != null) {
                    val result = resolutionItems!![position]
                    val parts = result.split("*")
                    binding.cameraResolutionTv.text = result
                    AppSettings.setCameraTargetWidth(parts[0].toInt())
                    AppSettings.setCameraTargetHeight(parts[1].toInt())
                }
            } else if (getString(R.string.sync_from_specify_device) == title) {
                val moodel = AiImageUtils.createV4Moodel()
                if (moodel != null) {
                    val aiDeviceInfo = aiDeviceInfos!![position]
                    val account = AppGlobals.valririoAccount
                    downloadStudyList(account.getUserId().toString(), aiDeviceInfo.deviceId, moodel)
                } else {
                    showToastTextShort("当前模式未做兼容(：" + AppConfig.recognitionMode)
                }
            }
        }
    }

    /**
     * Resolves where the study list comes from. "Specify device" fetches the cloud device list and
     * opens a second picker, whose answer re-enters onActivityResult. The other options are
     * resolved by StudyDataManager and then downloaded directly.
     */
    private fun syncFromSource(title: String) {
        AppLog.printLong("dbg---->coverage = $isCoverage")
        val moodel = AiImageUtils.createV4Moodel()
        if (moodel != null) {
            if (getString(R.string.sync_from_specify_device) == title) {
                showDefaultLoading()
                // The loading shown just above is closed in both the success and error callbacks.
                AiCloudApi.getDeviceList(object : ApiCallback {
                    override fun success(result: ApiRespondData<*>) {
                        dismissLoading()
                        if (result.isSuccess) {
                            aiDeviceInfos = result.getResult() as Array<AiDeviceInfo>
                            if (aiDeviceInfos != null && aiDeviceInfos!!.isNotEmpty()) {
                                val deviceID = ClickGuard.getDeviceUid()
                                val deviceNameList = ArrayList<String>()
                                val deviceList = ArrayList<AiDeviceInfo>(aiDeviceInfos!!.size)
                                val v4Moodel = AiImageUtils.createV4Moodel()
                                for (aiDeviceInfo in aiDeviceInfos!!) {
                                    // Skips this device by its UID. For each other device it takes
                                    // the picture count recorded for the V4 model type, and the
                                    // last matching entry wins.
                                    if (aiDeviceInfo.deviceId != deviceID) {
                                        val pictureCounts = aiDeviceInfo.pictureCounts
                                        var pictureCount = 0
                                        if (pictureCounts != null && pictureCounts.size > 0) {
                                            for (count in pictureCounts) {
                                                if (v4Moodel.modelType == count.modelType) {
                                                    pictureCount = count.pictureCount
                                                }
                                            }
                                        }
                                        deviceList.add(aiDeviceInfo)
                                        // A count above zero is appended through
                                        // R.string.study_count_show, e.g. a count of 12 adds the
                                        // formatted count to the name; a count of 0 shows the
                                        // plain name.
                                        deviceNameList.add(if (pictureCount > 0) aiDeviceInfo.deviceName + getString(R.string.study_count_show, pictureCount) else aiDeviceInfo.deviceName)
                                    }
                                    // Logs every device name, this device's included.
                                    AppLog.printLong("dbg---->aiDeviceInfo.deviceName = " + aiDeviceInfo.deviceName)
                                }
                                if (deviceNameList.size > 0) {
                                    // Replacing the array here keeps aiDeviceInfos positions
                                    // aligned with deviceNames for the later onActivityResult
                                    // lookup.
                                    aiDeviceInfos = deviceList.toTypedArray()
                                    deviceNames = deviceNameList.toTypedArray()
                                    ActivityLauncher.openSingleItemSelectorStyled(this@AiSettingActivity, getString(R.string.sync_from_specify_device), deviceNames, -1, true)
                                } else {
                                    showToastTextShort("未找到其它设备")
                                }
                            } else {
                                showToastTextShort("未找到其它设备")
                            }
                        } else {
                            showToastTextShort(result.getAllErrorMessage())
                        }
                    }

                    override fun error(result: ApiRespondData<*>) {
                        showToastTextShort(result.getAllErrorMessage())
                        dismissLoading()
                    }
                })
            } else {
                // Maps the chosen title to a user and device pair, then downloads from it.
                StudyDataManager.resolveSyncTarget(title, object : StudyTargetListener {
                    override fun onTargetResolved(targetUserId: String, targetDeviceId: String) {
                        dismissLoading()
                        downloadStudyList(targetUserId, targetDeviceId, moodel)
                    }

                    override fun error(error: String) {
                        dismissLoading()
                        showToastTextShort(error)
                    }
                })
            }
        } else {
            runOnUiThread { showToastTextShort("当前模式未做兼容：" + AppConfig.recognitionMode) }
        }
    }

    /**
     * Downloads one zip file through AiModelDownloadDialog. On completion it unzips the file on a
     * background executor into the model's temp path, then configures the recognizer with
     * isCoverage and whether the study list has the same client type.
     */
    private fun downloadStudyList(userId: String, deviceId: String, moodel: V4BaseMoodel) {
        val url = StudyDataManager.getDownloadUrl(userId, deviceId, moodel)
        val localZipFile = moodel.getTempZip()
        val downLoadFiles = ArrayList<AiModelFile>(1)
        downLoadFiles.add(AiModelFile(url, localZipFile, null))
        val downloadDialog = AiModelDownloadDialog(this, downLoadFiles, true, R.style.TransParentDialogStyle, object : AiModelDownloadDialog.DownloadListener {
            override fun onDownloadComplete() {
                // The name from getTempZip is joined to LocalStorage.downloadDir, so getTempZip is
                // expected to return a relative name.
                val tempZipFile = File(LocalStorage.downloadDir + localZipFile)
                if (tempZipFile.exists()) {
                    runOnUiThread { showDefaultLoading() }
                    // Unzipping runs off the UI thread; each UI update inside posts back with
                    // runOnUiThread.
                    ExecutorHolder.getInstance().execute(Runnable {
                        try {
                            val unzipFile = File(moodel.getLocalTempPath())
                            ZipUtil.unzip(tempZipFile, unzipFile, true)
                            val sameClient = StudyDataManager.isStudyListSameClientType(moodel)
                            // The success dialog is posted before configure runs, and configure
                            // itself runs on the executor thread.
                            runOnUiThread {
                                dismissLoading()
                                val msg = getString(R.string.synchronous_model_success)
                                showWarningDialogWithCallback(msg, true, null)
                            }
                            RecognitionManager.v4BaseRecognition!!.configure(isCoverage, sameClient)
                        } catch (e: net.lingala.zip4j.exception.ZipException) {
                            e.printStackTrace()
                            runOnUiThread {
                                dismissLoading()
                                showWarningDialogWithCallback("解压失败：" + e.toString(), true, null)
                            }
                        }
                    })
                } else {
                    runOnUiThread { showToastTextShort("找不到下载文件") }
                }
            }

            override fun error(errorMsg: String) {
                runOnUiThread {
                    // Errors whose text contains "FileNotFound" get a dedicated message; any other
                    // error text is shown as it is.
                    if (errorMsg.contains("FileNotFound")) {
                        showToastTextShort("未找到学习列表，请先备份")
                    } else {
                        showToastTextShort(errorMsg)
                    }
                }
            }
        })
        downloadDialog.setTitle("正在同步数据，请稍候")
        downloadDialog.show()
    }

    /**
     * Guarantees that RecognitionManager.v4BaseRecognition exists before callback runs. If it
     * already exists, callback.success() runs at once on the calling thread. Otherwise init runs
     * with a loading dialog, and each outcome reaches the callback on the UI thread. A missing
     * model is downloaded through AiModelHelper.updateModel, and its result is forwarded as the
     * final outcome.
     */
    private fun ensureModelReady(callback: ResultCallback) {
        val moodel: Moodel = AiImageUtils.createV4Moodel()
        if (RecognitionManager.v4BaseRecognition == null) {
            showDefaultLoading()
            RecognitionManager.init(this, moodel, true, object : InitListener {
                override fun success() {
                    runOnUiThread {
                        dismissLoading()
                        callback.success()
                    }
                }

                override fun onModelMissing(missingModel: Moodel) {
                    AiModelHelper.updateModel(currentActivity, missingModel, object : ResultCallback {
                        override fun success() {
                            runOnUiThread {
                                dismissLoading()
                                callback.success()
                            }
                        }

                        override fun error(errorMsg: String) {
                            runOnUiThread {
                                dismissLoading()
                                callback.error(errorMsg)
                            }
                        }
                    })
                }

                override fun error(errorMsg: String) {
                    runOnUiThread {
                        dismissLoading()
                        callback.error(errorMsg)
                    }
                }
            })
        } else {
            callback.success()
        }
    }

    /**
     * Works only in V4 mode. After confirmation it creates the model, asks it to check the
     * last-modified state, and then starts applyMoodelSync whatever flag the toggle reports.
     */
    private fun confirmUpdateModel() {
        val msg = getString(R.string.confirm_update_model)
        showWarningDialogWithCallback(msg, false, object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                if (AiImageUtils.isV4Mode()) {
                    showDefaultLoading()
                    currentMoodel = AiImageUtils.createMoodel(this@AiSettingActivity)
                    if (currentMoodel != null) {
                        currentMoodel!!.checkLastModified(object : ToggleListener {
                            override fun onToggle(flag: Boolean) {
                                runOnUiThread {
                                    dismissLoading()
                                    applyMoodelSync(currentMoodel!!)
                                }
                            }
                        })
                    } else {
                        // createMoodel returned null, so the mode is reported as unsupported and
                        // the loading is closed.
                        dismissLoading()
                        showToastTextShort("当前模式不支持该操作：" + AppConfig.recognitionMode)
                    }
                } else {
                    dismissLoading()
                    showToastTextShort("当前模式不支持该操作：" + AppConfig.recognitionMode)
                }
            }

            override fun onCancel() {}

            override fun onClose() {}
        })
    }

    /**
     * Runs the model update with true as the extra argument. On success the model tag label is
     * refreshed only while the activity is active; the error callback does nothing.
     */
    private fun applyMoodelSync(moodel: Moodel) {
        AiModelHelper.updateModel(currentActivity, moodel, true, object : ResultCallback {
            override fun success() {
                if (isActive()) {
                    runOnUiThread { binding.modelDownloadTv.text = AiCalculateRodsDao.getInstance().getModelTag() }
                }
            }

            override fun error(errorMsg: String) {}
        })
    }

    /**
     * Shows the cached device name and model tag at once. When the cloud request succeeds, the
     * label and the cached name are both overwritten.
     */
    private fun refreshDisplayInfo() {
        binding.deviceNameTv.text = AppSettings.getDeviceNameValue()
        binding.modelDownloadTv.text = AiCalculateRodsDao.getInstance().getModelTag()
        AiCloudApi.getDeviceInfo(object : ApiCallback {
            override fun success(result: ApiRespondData<*>) {
                AppLog.printLong("dbg---->" + result.getRaw())
                // The destroyed check keeps a late response from touching the binding after
                // onDestroy.
                if (result.isSuccess && !destroyed) {
                    val deviceInfo = result.getResult() as GetDeviceInfo
                    binding.deviceNameTv.text = deviceInfo.deviceName
                    AppSettings.setDeviceNameValue(deviceInfo.deviceName)
                }
            }

            override fun error(result: ApiRespondData<*>) {}
        })
    }

    /**
     * Applies the checkbox to AICheckFragment and persists it through AppSettings, so both hold
     * the same value.
     */
    fun saveBarcodeSettings() {
        AICheckFragment.setBarcodeEnabled(binding.barcodeDetectCb.isChecked)
        AppSettings.setAiBarcodeDetect(binding.barcodeDetectCb.isChecked)
    }

    /**
     * Swallows the back key while loading, so the user cannot leave during a sync, backup or init.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoading) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Set only in onDestroy; asynchronous callbacks read it to skip UI work.
     */
    var destroyed = false
        private set

    /**
     * Barcode detection is saved here, so a checkbox change takes effect only when the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveBarcodeSettings()
        destroyed = true
    }

    /**
     * Shows a warning dialog only if none is open; otherwise the call is ignored and its message
     * dropped. The wrapper clears warningDialog before forwarding each callback, so a listener may
     * open the next dialog.
     */
    private fun showWarningDialogWithCallback(msg: String, useSingleButton: Boolean, listener: BaseDialogFragment.DialogListener?) {
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.createWithHintMessage(msg)
            warningDialog!!.setUseSingleButton(useSingleButton)
            warningDialog!!.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onCancel() {
                    warningDialog = null
                    listener?.onCancel()
                }

                override fun onConfirm(intent: Intent?) {
                    warningDialog = null
                    listener?.onConfirm(intent)
                }

                override fun onClose() {
                    warningDialog = null
                    listener?.onDismiss()
                }
            })
            warningDialog!!.showFromActivity(this)
        }
    }

    companion object
}
