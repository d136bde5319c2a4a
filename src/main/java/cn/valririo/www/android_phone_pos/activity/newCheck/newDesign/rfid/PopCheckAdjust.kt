/*
 * Lets the user correct a product's stock-check quantity, either by typing on a numeric keyboard
 * or by counting RFID reads that match the product's barcode. It keeps two linked values: the read
 * count in readQty, and the adjusted total, which equals product.qty plus readQty. Whichever of
 * the two text views is activated is the one being edited, and its watcher recomputes the other.
 * Reads arrive as bus InputEvents and are added one at a time. On confirm, the negated read count
 * is stored as a ProductSellAdjust, and the product is returned with its new qty as the activity
 * result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopCheckAdjustBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductSellAdjustTable
import cn.valririo.www.db.ProductStocksCheckDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.util.isCustomDeviceSet
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2

import com.squareup.otto.Subscribe

import java.math.BigDecimal

class PopCheckAdjust : PopBaseActivity() {

    private lateinit var binding: PopCheckAdjustBinding
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    private lateinit var sdkProduct: SdkProduct
    private lateinit var product: Product
    /**
     * Signed difference between the adjusted total and product.qty. It is restored from the latest
     * saved adjustment, so reopening the popup continues from the earlier count.
     */
    private var readQty: BigDecimal = BigDecimal.ZERO
    private lateinit var titleTv: TextView
    /**
     * Read once, when the activity is constructed. It decides whether the popup opens straight
     * into read-counting mode or into keyboard entry.
     */
    private var readQtyAutoStart = AppSettings.isRfidAdjust()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        binding = DataBindingUtil.setContentView(this, R.layout.pop_check_adjust)
        titleTv = binding.root.findViewById(R.id.title_tv)
        product = intent.getSerializableExtra("product") as Product
        sdkProduct = product.sdkProduct
        scanEnabled = isCustomDeviceSet()
        focusKeyEnabled = true
        setupKeyboard()
        setupClickListeners()
        initProductData()
    }

    /**
     * Reads are accepted only while the keyboard is hidden, so typing and RFID counting never run
     * at the same time.
     */
    override fun isScanEnabled(): Boolean {
        return binding.keyboardFl.visibility == View.GONE
    }

    override fun onScanToggled() {
        binding.rfidStateTv.isActivated = scanning
        binding.rfidStateTv.text = if (scanning) getString(R.string.rfid_device_on) else getString(R.string.rfid_device_off)
    }

    /**
     * The reader is stopped and closed only when it was enabled in onCreate, so devices without
     * one never touch the provider.
     */
    override fun onDestroy() {
        if (scanEnabled) {
            AppGlobals.printerProvider.stopRead()
            AppGlobals.printerProvider.closeDevice()
        }
        super.onDestroy()
    }

    override fun cancelAndFinish() {
        if (scanEnabled) {
            AppGlobals.printerProvider.cancelRead()
        }
        super.cancelAndFinish()
    }

    private fun initProductData() {
        binding.setSdkProduct(sdkProduct)
        val productStocks = ProductStocksCheckDao.queryByCondition("productUid=${sdkProduct.uid}", null)
        // Prefers the stock recorded in the stock-check table and falls back to the product's own
        // stock when no row exists.
        binding.setReadQty(if (productStocks.isEmpty()) {
            sdkProduct.stock
        } else {
            productStocks[0].stock
        })
        binding.setCheckedQty(product.qty)
        /**
         * 判断是否盘点后有过调整
         */
        val adjusts = ProductSellAdjustTable.queryAdjusts("productUid=${sdkProduct.uid}", null)
        if (adjusts.isNotEmpty()) {
            // subQty is saved as the negated read count in clickOK, so negating it again gives
            // back the signed read count. For example, subQty -4 gives readQty 4.
            readQty = adjusts[0].subQty.negate()
            binding.readQtyTv.text = NumberUtil2.formatDecimal(readQty)
            // With product.qty 10 and subQty -4, the adjusted total shows 14.
            binding.adjustQtyTv.text = NumberUtil2.formatDecimal(product.qty.add(adjusts[0].subQty.negate()))
        } else {
            binding.adjustQtyTv.text = NumberUtil2.formatDecimal(product.qty)
        }
        /**
         * 计数
         * 调整后数量 = 盘点数量 + 本次读取数量
         */
        binding.readQtyTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only the activated view drives the pair. When the other watcher writes this
                // view's text, this guard stops the update from bouncing back and looping.
                if (!binding.readQtyTv.isActivated) {
                    return
                }
                readQty = if (s.isEmpty()) {
                    BigDecimal.ZERO
                } else {
                    NumberUtil2.parseDecimal(s.toString())
                }
                // With product.qty 10 and readQtyTv changing to "3", the adjusted total becomes
                // 13.
                binding.adjustQtyTv.text = NumberUtil2.formatDecimal(product.qty + readQty)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        binding.adjustQtyTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Same guard as the read watcher: text written here by the read-count watcher is
                // ignored because this view is inactive at that time.
                if (!binding.adjustQtyTv.isActivated) {
                    return
                }
                val adjustQty = if (s.isEmpty()) {
                    BigDecimal.ZERO
                } else {
                    NumberUtil2.parseDecimal(s.toString())
                }
                // Typing 7 against product.qty 10 gives readQty -3, so a negative read count means
                // the total was lowered.
                readQty = adjustQty.subtract(product.qty)
                binding.readQtyTv.text = NumberUtil2.formatDecimal(readQty)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Limits RFID matching on the provider to this product's barcode.
        if (scanEnabled) {
            AppGlobals.printerProvider.setTargetBarcode(sdkProduct.barcode)
        }

        // In keyboard mode, the simulated click activates the read field and opens the keyboard.
        // Otherwise the read field is activated directly, so incoming reads update the total.
        if (!readQtyAutoStart) {
            binding.readQtyTv.performClick()
        } else {
            binding.readQtyTv.isActivated = true
        }
    }

    private fun setupClickListeners() {
        // 读取数量的点击事件
        binding.readQtyTv.setOnClickListener {
            binding.readQtyTv.apply {
                isActivated = true
            }
            binding.adjustQtyTv.isActivated = false
            keyboardFragment.setInputView(binding.readQtyTv)
            showKeyboard()
            // Any manual edit clears the flag, so the next popup opens in keyboard mode rather
            // than auto-reading.
            AppSettings.setRfidAdjust(false)
        }

        // 调整后数量的点击事件
        binding.adjustQtyTv.setOnClickListener {
            binding.adjustQtyTv.apply {
                isActivated = true
            }
            binding.readQtyTv.isActivated = false
            keyboardFragment.setInputView(binding.adjustQtyTv)
            showKeyboard()
            AppSettings.setRfidAdjust(false)
        }
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard() {
        binding.keyboardFl.visibility = View.VISIBLE
        binding.okLl.visibility = View.GONE
        // Reading is paused while the keyboard is up, which matches isScanEnabled returning false
        // when the keyboard is visible.
        AppGlobals.printerProvider.pauseRead()
        titleTv.text = getString(R.string.check_adjust_stock_str)
        binding.rfidStateTv.isActivated = false
        binding.rfidStateTv.setText(R.string.rfid_device_off)
    }

    private fun setupKeyboard() {
        keyboardFragment = GenNumberKeyboardFragment.newInstance()
        // The action type set here is 9. The keyboard's action button goes through the same
        // confirm path as the OK button.
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                clickOK(binding.okBtn)
            }
        })
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
    }

    /**
     * 按下扫描触发键时隐藏键盘并开始RFID读取
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only acts while the keyboard is showing. Once reading has started, the same keys fall
        // through to the base class.
        if (scanEnabled && !isScanEnabled()) {
            val scanCode = event!!.scanCode
            // Only these three hardware scan codes switch from typing to reading. Any other key is
            // passed on unchanged.
            if (scanCode == 261 || scanCode == 186 || scanCode == 250) {
                binding.keyboardFl.visibility = View.GONE
                binding.okLl.visibility = View.VISIBLE
                binding.adjustQtyTv.apply {
                    isActivated = false
                }
                binding.readQtyTv.isActivated = true
                scanning = true
                onScanToggled()
                AppGlobals.printerProvider.startRead()
                // Remembers reading mode, so the next popup starts counting without a key press.
                AppSettings.setRfidAdjust(true)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Type-9 events are dropped while the keyboard is visible. Types 4 and 0 are still handled
        // whatever is showing.
        if (event.type == 9 && !(isScanEnabled())) {
            return
        }
        // A type-9 event counts only while scanning is on. Types 4 and 0 count in either state.
        // Data that does not equal the barcode exactly is ignored.
        if (event.type == 4 || event.type == 0 || (event.type == 9 && scanning)) {
            val data = event.data
            if (StringUtil2.isNotEmpty(data)) {
                AppLog.error("chl", "PopCheckAdjust searchKeyWord =${data.trim { it <= ' ' }}")
                // 检查是否是当前商品的条码
                if (data == sdkProduct.barcode) {
                    // 增加读取数量
                    addReadCount()
                    ClickGuard.recordClick()
                }
            }
        }
    }

    /**
     * 增加读取数量
     */
    @Synchronized
    private fun addReadCount() {
        // Synchronized because bus events may arrive off the UI thread. Each matching read adds
        // exactly one to the count.
        readQty = readQty.add(BigDecimal.ONE)
        // Setting the text fires the read-count watcher, which, while the read field is active,
        // also refreshes the adjusted total.
        runOnUiThread {
            binding.readQtyTv.text = NumberUtil2.formatDecimal(readQty)
        }
    }

    /**
     * 点击确定
     */
    @Suppress("UNUSED_PARAMETER")
    fun clickOK(view: View) {
        val intent = Intent()
        // The saved quantity comes from the adjusted-total text, not recomputed from readQty, so
        // whatever the view shows is what gets stored.
        val qty = NumberUtil2.parseDecimal(binding.adjustQtyTv.text.toString())
        product.qty = qty
        AppLog.printLong("PopCheckInputFragment qty = $qty")
        intent.putExtra("product", product)

        // Stores the read count negated as subQty. initProductData negates it back when the popup
        // is reopened.
        val adjust = ProductSellAdjust(sdkProduct.uid, readQty.negate(), qty, false, 0, null, DateUtil.getDateTimeStr(), false)
        adjust.batchNo = ""
        ProductSellAdjustTable.saveAdjust(adjust)
        val productCheckDao = ProductCheckDao.getInstance()
        // Ensures the product has a row in the stock-check table for the current plan and
        // participant before returning, inserting one if the query finds none.
        val productChecks = productCheckDao.queryAllChecks("uid=?", arrayOf(sdkProduct.uid.toString()))
        // 保证盘点表中有数据
        if (productChecks.isEmpty()) {
            val sdkProductCK = SdkProductCK(sdkProduct, StockTakingManager.currentPlan.uid)
            sdkProductCK.planUid = StockTakingManager.currentPlan.uid
            sdkProductCK.participantUid = StockTakingManager.getParticipantUid()
            ProductCheckDao.getInstance().insertCheck(sdkProductCK)
        }
        // The caller receives the product with its updated qty under the same "product" key it was
        // passed in.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object
}
