/*
 * Shows the shopping cards passed in by the caller as a pick list and sends the tapped card back
 * as the result. onCreate reads the intent extras before building the views, because the adapter
 * reads the activity's shoppingCardList directly whenever the ListView asks for rows. Tapping a
 * row checks BrotherUserGuard first. An allowed card is returned under the "shoppingCardSelect"
 * extra with RESULT_OK, and the popup finishes. View lookups go through findViewCached, which
 * stores them in viewCache.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.BrotherUserGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.ShoppingCardCost
import java.io.Serializable
import java.util.HashMap

/**
 * 购物卡支付界面
 */
class PopShoppingCardChooseActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Set once from the "shoppingCardList" extra. It stays null when the extra is missing or is
     * not a list, and the adapter then reports zero rows.
     */
    private var shoppingCardList: List<ShoppingCardCost>? = null
    /**
     * Read from the same "shoppingCardSelect" key under which the picked card is later sent back.
     */
    private var selectedCard //当前选择的支付卡
            : ShoppingCardCost? = null
    private lateinit var cardAdapter: ShoppingCardAdapter
    /**
     * Created lazily by findViewCached and maps view ids to views that were already found.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_shopping_card_choose)
        // Must run before initViews so the list is in place when the adapter first counts rows.
        loadIntentData()
        initViews()
    }

    private fun loadIntentData() {
        val intent = intent
        // The safe cast gives null instead of throwing when the extra is absent or holds another
        // type.
        shoppingCardList =
            intent.getSerializableExtra("shoppingCardList") as? MutableList<ShoppingCardCost>
        selectedCard = intent.getSerializableExtra("shoppingCardSelect") as? ShoppingCardCost
    }

    private fun initViews() {
        val titleTv = findViewCached(ViewIds.title_tv) as TextView
        titleTv.text = getString(R.string.shopping_card_pay)
        cardAdapter = ShoppingCardAdapter()
        val cardLs = findViewCached(ViewIds.item_ls) as ListView
        cardLs.adapter = cardAdapter
        (findViewCached(ViewIds.item_ls) as ListView).onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, v: View?, position: Int, id: Long ->
                val shoppingCard: ShoppingCardCost = shoppingCardList!!.get(position)
                // A card that BrotherUserGuard flags, checked by its rule uid, rule user id and
                // user id, is ignored. The click returns without a result and the popup stays
                // open.
                if (BrotherUserGuard.isShoppingCardBlocked(
                        shoppingCard.shoppingCardRuleUid,
                        shoppingCard.shoppingCardRuleUserId,
                        shoppingCard.userId
                    )
                ) return@OnItemClickListener
                // Any other card goes back to the caller with RESULT_OK, and then the activity
                // closes.
                val data = Intent()
                data.putExtra("shoppingCardSelect", shoppingCard as Serializable?)
                setResult(RESULT_OK, data)
                finish()
            }
    }

    /**
     * Row position, list index and item id are all the same number.
     */
    inner class ShoppingCardAdapter() : BaseAdapter() {
        override fun getCount(): Int {
            // A null list is shown as an empty list.
            return if (shoppingCardList != null) shoppingCardList!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return shoppingCardList!!.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: Holder
            // A row layout is inflated only when no recycled view is offered. Its Holder is kept
            // as the view tag so that recycled rows reuse it.
            if (convertView == null) {
                val context = parent.context
                view =
                    View.inflate(context, R.layout.adapter_shopping_card_radio, null)
                holder = Holder(view)
                view.setTag(holder)
            } else {
                view = convertView
                holder = convertView.getTag() as Holder
            }
            // Bind runs on every call, so a recycled row is overwritten with the card now at this
            // position.
            holder.bind(position)
            return view
        }

        inner class Holder(private val rootView: View) {
            fun bind(position: Int) {
                val shoppingCard: ShoppingCardCost = shoppingCardList!!.get(position)
                var textView = rootView.findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.name_tv)
                textView.text = shoppingCard.name
                // The expiry text is cleared when the card has no date. Without this branch, a
                // recycled row would still show the previous card's date.
                if (shoppingCard.expireDateTime != null) {
                    textView =
                        rootView.findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.expiry_date_tv)
                    textView.text = shoppingCard.expireDateTime
                } else {
                    textView = rootView.findViewById(cn.valririo.www.android_phone_pos.R.id.expiry_date_tv)
                    textView.text = ""
                }
                textView = rootView.findViewById(cn.valririo.www.android_phone_pos.R.id.balance_tv)
                // The balance goes through NumberUtil2.formatDecimal, unlike the name and the
                // date, which are shown as they are.
                textView.text = NumberUtil2.formatDecimal(shoppingCard.balance)
            }
        }
    }

    override fun onClick(v: View?) {
        val i = v?.id
        // The close button leaves with RESULT_CANCELED and no data.
        if (i == R.id.close_ib) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Each id is found once and then served from viewCache. A null lookup is stored, but get
     * returns null again, so the next call searches again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    companion object
}
