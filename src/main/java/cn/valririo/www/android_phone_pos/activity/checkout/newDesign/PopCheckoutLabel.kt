/*
 * Shows a dialog-style list of ticket tag groups from AppGlobals and lets the user toggle tags
 * into a selection that came in through the intent. onCreate reads the incoming selection, or
 * starts an empty one, and hands that same list object to TagPackageAdapter, so taps in any row
 * change the list this activity later returns. On OK, each group marked required must have at
 * least one selected tag whose groupUid matches its uid, otherwise a toast names the first such
 * group and nothing is returned. On success the list and the caller's target int go back with the
 * result; delete returns RESULT_FIRST_USER with no data.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.PredicateLayout
import kotlinx.android.synthetic.main.pop_checkout_label.*

/**
 * 标签选择弹框
 */
class PopCheckoutLabel : PopBaseActivity(), View.OnClickListener {
    companion object {
        const val PARAMS_TAG_VALUE = "userTicketTagList"
        const val PARAMS_TARGET = "target"
    }

    // Shared with the adapter as selectTags: rows add and remove entries in place, and ok_btn
    // returns whatever it holds at that moment.
    private lateinit var selectedUserTicketTags: ArrayList<SyncUserTicketTag>

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_checkout_label)
        title_tv.setText(R.string.label)
        del_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
        // If the extra is missing or not an ArrayList, the safe cast yields null and the selection
        // starts empty.
        selectedUserTicketTags = (intent.getSerializableExtra(PARAMS_TAG_VALUE) as? ArrayList<SyncUserTicketTag>)
                ?: ArrayList()

        LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }.let { layoutManager ->
            tag_rcv.layoutManager = layoutManager
        }

        // The adapter receives the same list instance, not a copy, which is why onClick can read
        // the user's choices from selectedUserTicketTags.
        tag_rcv.adapter = TagPackageAdapter(
                AppGlobals.syncUserTicketTagGroups,
                AppGlobals.syncUserTicketTags,
                selectedUserTicketTags
        )
        tag_rcv.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // Returns early whenever ClickGuard.isFastClick() is true, so a quick second tap does
        // nothing.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.del_btn -> {
                // Distinct from the -1 used for OK, and no data intent is attached.
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }
            R.id.ok_btn -> {
                // Example: a group with isRequired 1 and uid 7 while every selected tag has
                // groupUid 3 makes find return null, so the toast shows that group's name. Groups
                // are checked in list order and only the first failure is reported.
                AppGlobals.syncUserTicketTagGroups.forEach { tagGroup ->
                    if (tagGroup.isRequired == 1.toShort() && selectedUserTicketTags.find { it.groupUid?.equals(tagGroup.uid) == true } == null) {
                        ClickGuard.onScanFailed()
                        showToastTextShort(
                                getString(R.string.ticket_tag_must_be_selected_str, tagGroup.name)
                        )
                        // A non-local return out of the forEach lambda ends onClick, so no result
                        // is set and the dialog stays open.
                        return
                    }
                }

                val intent = Intent()
                intent.putExtra(PARAMS_TAG_VALUE, selectedUserTicketTags)
                // Echoes back the caller's target unchanged, or 0 if none was given.
                intent.putExtra(PARAMS_TARGET, getIntent().getIntExtra(PARAMS_TARGET, 0))
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, intent)
                finish()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 二维数组的tag数据适配器
     * @param tagGroups 标签分类列表
     * @param allTags 所有标签
     * @param selectTags 选中的标签列表
     */
    inner class TagPackageAdapter(
            private val tagGroups: List<SyncUserTicketTagGroup>,
            allTags: List<SyncUserTicketTag>,
            private val selectTags: MutableList<SyncUserTicketTag>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Filled once in init; bindItem looks it up with the same group instances taken from
         * tagGroups.
         */
        private val groupTagMap: MutableMap<SyncUserTicketTagGroup, List<SyncUserTicketTag>> = HashMap(5)

        init {
            // For each group, collects the tags whose non-null groupUid equals the group's uid, so
            // tags with a null groupUid appear in no group. The work grows with groups times tags.
            tagGroups.forEach { tagPackage ->
                val key = tagPackage.uid
                val tags: MutableList<SyncUserTicketTag> = ArrayList(5)
                allTags.forEach { tag ->
                    if (tag.groupUid != null && key == tag.groupUid) {
                        tags.add(tag)
                    }
                    tag.groupUid?.toLong()
                }
                groupTagMap[tagPackage] = tags
            }
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.adapter_tag_package, null)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            (viewHolder as ViewHolder).bindItem(i)
        }

        override fun getItemCount(): Int {
            AppLog.printLong("getItemCount = " + tagGroups.size)
            return tagGroups.size
        }

        /**
         * Looks up its three views once, in init; bindItem then rebuilds the tag chips on every
         * bind.
         */
        inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
            private var nameTv: TextView? = null // 分组名称
            private var requiredTv: TextView? = null // 是否是必选，如果不必选则显示选择类型，如：单选或者多选
            private var tagLayout: PredicateLayout? = null // 标签容器

            init {
                bindViews()
            }

            @SuppressLint("SetTextI18n")
            fun bindItem(position: Int) {
                val tagPackage = tagGroups[position]
                nameTv!!.text = tagPackage.name
                requiredTv!!.visibility = View.VISIBLE
                // isRequired 1 shows the required label; otherwise groupType 0 shows multi-select
                // and any other value shows single-select.
                requiredTv!!.text = if (tagPackage.isRequired == 1.toShort()) {
                    "必选 "
                } else {
                    "" + if (tagPackage.groupType == 0.toShort()) "多选" else "单选"
                }
                AppLog.printLong("getName = " + tagPackage.name)
                val tags = groupTagMap[tagPackage]
                // A recycled holder still has the previous group's chips, so they are cleared
                // before adding this group's tags.
                tagLayout!!.removeAllViews()
                tags?.forEach { tag ->
                    // 填充每个标签
                    val view = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
                    val tagTv = view.findViewById<View>(R.id.tag_tv) as TextView
                    tagTv.text = tag.name
                    // 判断文字是否选中
                    tagTv.isSelected = selectTags.find { t -> t.uid == tag.uid } != null
                    // 选中或者取消
                    tagTv.setOnClickListener {
                        // Tapping a selected tag removes it. Otherwise, in a groupType 1 group
                        // every selected tag of this group is removed first and all chips in the
                        // row are un-highlighted, then the tapped tag is added. Example: A is
                        // selected and B is tapped, so A is dropped and B becomes the group's only
                        // selection.
                        var index = -1
                        // 数据里面是否包含选择的
                        for ((position1, tagTemp) in selectTags.withIndex()) {
                            if (tagTemp.uid == tag.uid) {
                                index = position1
                                break
                            }
                        }
                        if (index > -1) {
                            // 如果已经选过，就取消
                            selectTags.removeAt(index)
                            tagTv.isSelected = false
                        } else {
                            // 如果是单选，删除这条模块下所有已选数据，只保留最后一条
                            if (tagPackage.groupType == 1.toShort()) {
                                val delAttributes: MutableList<SyncUserTicketTag> = ArrayList(5)
                                AppLog.printLong("groupUid = " + tagPackage.toString() + ".uid")
                                selectTags.forEach { tagItem ->
                                    if (tagItem.groupUid == tagPackage.uid) {
                                        delAttributes.add(tagItem)
                                    }
                                }
                                AppLog.printLong("delAttributes.size = " + delAttributes.size)
                                selectTags.removeAll(delAttributes)
                                // Clears every chip in this row, because any of them may have been
                                // the removed one; the tapped chip is highlighted again below.
                                for (i1 in 0 until tagLayout!!.childCount) {
                                    val tagTv2 = tagLayout!!.getChildAt(i1)
                                            .findViewById<View>(R.id.tag_tv) as TextView
                                    tagTv2.isSelected = false
                                }
                            }
                            // 添加到选中列表
                            selectTags.add(tag)
                            tagTv.isSelected = true
                        }
                    }
                    tagLayout!!.addView(view)
                }
            }

            /**
             * 绑定控件
             */
            fun bindViews() {
                nameTv = rootView.findViewById<View>(R.id.name_tv) as TextView
                requiredTv = rootView.findViewById<View>(R.id.required_tv) as TextView
                tagLayout = rootView.findViewById<View>(R.id.tag_pl) as PredicateLayout
            }
        }
    }
}
