/*
 * Edits how a card is read: read type, sector, block, data type, password and card number range.
 * initViews loads the stored values from AppSettings into fields and views, and each choice row
 * opens a single-item selector through ActivityLauncher. onActivityResult tells the selectors
 * apart by their returned title, then updates the field, the label and AppSettings at once. The
 * password and number-range text fields are saved only on leaving, through the title back button
 * or the back key.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.setting.AppSettings
import kotlinx.android.synthetic.main.activity_card_read_type.*

class CardReadTypeActivity : BaseActivity() {

    // Option labels are loaded from resources in initViews, and every later use depends on
    // initViews having run first.
    private lateinit var cardReadTypeArray: Array<String>
    private lateinit var cardSectorArray: Array<String>
    private lateinit var cardBlockArray: Array<String>
    private lateinit var cardDataTypeArray: Array<String>

    // Index 0 means card-id-only reading and hides the password, sector and block rows. Index 1
    // shows them.
    private var cardReadTypeIndex = 0//读卡类型
    // The sector and block values double as selector positions. They are passed as the default
    // position and set from the returned position, so picking the third entry stores 2 whatever
    // that entry's label reads.
    private var cardSectorValue = 0//扇区
    private var cardBlockValue = 0//区块
    private var cardDataTypeIndex = 0//数据类型

    companion object {
        @JvmField
        var requestCodeBase = 214
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_read_type)
        initViews()
    }

    private fun initViews() {
        title_tv.setText(R.string.card_read_type)
        cardReadTypeArray = resources.getStringArray(R.array.card_read_type)
        cardSectorArray = resources.getStringArray(R.array.card_sector)
        cardBlockArray = resources.getStringArray(R.array.card_block)
        cardDataTypeArray = resources.getStringArray(R.array.card_data_type)

        // The stored data type is used directly as an index into cardDataTypeArray further down,
        // so it must stay within that array's range.
        cardSectorValue = AppSettings.getCardSector()
        cardBlockValue = AppSettings.getCardBlock()
        cardDataTypeIndex = AppSettings.getCardDataType()
        // The read type is not stored as an index. It is derived from the read-card-id flag, and
        // the dependent rows are shown or hidden to match.
        if (AppSettings.isReadCardId()) {
            cardReadTypeIndex = 0
            password_ll.visibility = View.GONE
            line.visibility = View.GONE
            card_sector_ll.visibility = View.GONE
            card_block_ll.visibility = View.GONE
        } else {
            cardReadTypeIndex = 1
            password_ll.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            card_sector_ll.visibility = View.VISIBLE
            card_block_ll.visibility = View.VISIBLE
        }

        card_read_type_tv.text = cardReadTypeArray[cardReadTypeIndex]
        card_sector_tv.text = cardSectorValue.toString()
        card_block_tv.text = cardBlockValue.toString()
        card_data_type_tv.text = cardDataTypeArray[cardDataTypeIndex]
        password_et.setText(AppSettings.getCardPassword())
        // Places the cursor after the restored password.
        password_et.setSelection(password_et.text.length)
        // The start and end numbers are shown as text and saved back as strings in
        // onTitleLeftClick.
        card_number_start_et.setText(AppSettings.getCardStart().toString())
        card_number_end_et.setText(AppSettings.getCardEnd().toString())

        // The title passed here is the only thing that identifies the result in onActivityResult,
        // so the four selector titles must differ.
        card_read_type_ll.setOnClickListener {
            ActivityLauncher.openSingleItemSelector(
                this,
                getString(R.string.card_read_type),
                cardReadTypeArray,
                cardReadTypeIndex
            )
        }

        card_sector_ll.setOnClickListener {
            ActivityLauncher.openSingleItemSelector(
                this,
                getString(R.string.card_sector),
                cardSectorArray,
                cardSectorValue
            )
        }

        card_block_ll.setOnClickListener {
            ActivityLauncher.openSingleItemSelector(
                this,
                getString(R.string.card_block),
                cardBlockArray,
                cardBlockValue
            )
        }

        card_data_type_ll.setOnClickListener {
            ActivityLauncher.openSingleItemSelector(
                this,
                getString(R.string.card_data_type),
                cardDataTypeArray,
                cardDataTypeIndex
            )
        }
    }

    // The text fields are persisted only here, and the back key also routes here, so both ways out
    // save them before the parent handling runs.
    override fun onTitleLeftClick(v: View?) {
        AppSettings.setCardPassword(password_et.text.toString().trim())
        AppSettings.setCardStart(card_number_start_et.text.toString())
        AppSettings.setCardEnd(card_number_end_et.text.toString())

        super.onTitleLeftClick(v)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default back handling cannot skip the save
        // in onTitleLeftClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 75 and RESULT_OK are handled. The returned Intent is
        // assumed to be present.
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            var addressTitle = data!!.getStringExtra("title")
            var defaultPosition = data.getIntExtra("defaultPosition", 0)

            // All four selectors come back with the same request code, so the returned title
            // decides which setting changed.
            if (addressTitle == getString(R.string.card_read_type)) {
                cardReadTypeIndex = defaultPosition
                card_read_type_tv.text = cardReadTypeArray[cardReadTypeIndex]
                // A position other than 0 or 1 updates the index and the label but leaves row
                // visibility and the stored flag as they were.
                when (defaultPosition) {
                    0 -> {
                        password_ll.visibility = View.GONE
                        line.visibility = View.GONE
                        card_sector_ll.visibility = View.GONE
                        card_block_ll.visibility = View.GONE
                        AppSettings.setIsReadCardId(true)
                    }
                    1 -> {
                        password_ll.visibility = View.VISIBLE
                        line.visibility = View.VISIBLE
                        card_sector_ll.visibility = View.VISIBLE
                        card_block_ll.visibility = View.VISIBLE
                        AppSettings.setIsReadCardId(false)
                    }
                }
            } else if (addressTitle == getString(R.string.card_sector)) {
                // The returned position is stored directly as the sector number, e.g. position 3
                // saves sector 3.
                cardSectorValue = defaultPosition
                card_sector_tv.text = cardSectorValue.toString()
                AppSettings.setCardSector(cardSectorValue)
            } else if (addressTitle == getString(R.string.card_block)) {
                cardBlockValue = defaultPosition
                card_block_tv.text = cardBlockValue.toString()
                AppSettings.setCardBlock(cardBlockValue)
            } else if (addressTitle == getString(R.string.card_data_type)) {
                cardDataTypeIndex = defaultPosition
                card_data_type_tv.text = cardDataTypeArray[defaultPosition]
                AppSettings.setCardDataType(cardDataTypeIndex)
            }
        }
    }

}
