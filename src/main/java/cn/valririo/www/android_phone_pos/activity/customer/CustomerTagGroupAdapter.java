/*
 * Shows one row per customer tag group, each listing that group's tags as chips the user can
 * toggle. The constructor loads all groups, puts a synthetic uid-0 default group first and buckets
 * every tag by its groupUid into groupTagMap. Chip clicks add or remove entries in the caller's
 * customerTagMappings list, enforcing single-select groups and a five-tag cap, and then notify the
 * OnTagChangeListener. validateRequiredGroups checks that list against every group marked
 * required.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.CustomerTagGroupTable;
import cn.valririo.www.db.CustomerTagTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.PredicateLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员标签分组适配器
 */
public class CustomerTagGroupAdapter extends RecyclerView.Adapter<CustomerTagGroupAdapter.ViewHolder> {
    private BaseActivity activity;
    private List<SyncCustomerTagGroup> tagGroups;
    // key-分组，value-分组下的标签列表
    private Map<SyncCustomerTagGroup, List<SyncCustomerTag>> groupTagMap;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, not a copy; this adapter only mutates it, so the activity sees every
     * change.
     */
    private List<CustomerTagMapping> customerTagMappings;
    private OnTagChangeListener listener;

    public CustomerTagGroupAdapter(BaseActivity activity, List<CustomerTagMapping> customerTagMappings) {
        this.activity = activity;
        this.customerTagMappings = customerTagMappings;

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CustomerTagGroupTable tagGroupTable = CustomerTagGroupTable.getInstance();
        tagGroups = tagGroupTable.queryTagGroups(null, null);

        // This synthetic group at position 0 gathers tags whose groupUid is 0; it is never
        // required and, with groupType 0, behaves as multi-select.
        SyncCustomerTagGroup undefined = new SyncCustomerTagGroup();
        undefined.setUid(0L);
        undefined.setName("默认分组");
        undefined.setIsRequired((short) 0);
        undefined.setGroupType((short) 0);
        tagGroups.add(0, undefined);

        CustomerTagTable tagTable = CustomerTagTable.getInstance();
        List<SyncCustomerTag> allTags = tagTable.queryTags(null, null);

        // Each group maps to the tags whose groupUid equals its uid. Example: groups 0 and 3 with
        // tags in groups 3, 3 and 8 give group 3 two tags, group 0 none, and the group-8 tag no
        // row at all.
        groupTagMap = new HashMap<>(5);
        for (SyncCustomerTagGroup tagGroup : tagGroups) {
            long tagGroupUid = tagGroup.getUid();
            List<SyncCustomerTag> groupTags = new ArrayList<>(10);
            for (SyncCustomerTag tag : allTags) {
                if (tagGroupUid == tag.getGroupUid()) {
                    groupTags.add(tag);
                }
            }
            groupTagMap.put(tagGroup, groupTags);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.adapter_tag_group, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        AppLog.printLong("getItemCount = " + tagGroups.size());
        return tagGroups.size();
    }

    public boolean validateRequiredGroups() {
        // Walks groupTagMap's keys in HashMap order, so when several required groups lack a
        // selection, the group named in the toast need not be the first row shown. A group passes
        // once any of its tags has a mapping.
        for (SyncCustomerTagGroup tagGroup : groupTagMap.keySet()) {
            if (tagGroup.getIsRequired() == 1) {
                List<SyncCustomerTag> tags = groupTagMap.get(tagGroup);
                boolean selected = false;

                for (SyncCustomerTag tag : tags) {
                    for (CustomerTagMapping mapping : customerTagMappings) {
                        if (mapping.getCustomerTagUid() == tag.getUid()) {
                            selected = true;
                            break;
                        }
                    }
                }

                // The first failing group stops the walk with a toast naming it.
                if (selected == false) {
                    ClickGuard.reset();
                    activity.showToastTextShort(activity.getString(R.string.customer_tag_must_be_selected_str, tagGroup.getName()));
                    return false;
                }
            }
        }
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView nameTv, extraInfoTv;
        private PredicateLayout tagLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        public void bindViews() {
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            extraInfoTv = (TextView) rootView.findViewById(R.id.ext_tv);
            tagLayout = (PredicateLayout) rootView.findViewById(R.id.tag_pl);
        }

        /**
         * Rebuilds the whole row for the group at this position, since holders are reused across
         * groups.
         */
        public void bind(final int position) {
            final SyncCustomerTagGroup tagGroup = tagGroups.get(position);
            nameTv.setText(tagGroup.getName());
            // The text is cleared before appending; otherwise a reused holder would keep the
            // previous group's labels.
            extraInfoTv.setText("");

            // isRequired 显示必选，groupType 显示单选、多选
            if (tagGroup.getIsRequired() == 1) {
                extraInfoTv.append(UiHelper.getString(R.string.must_choose_head));
            }
            // groupType 1 is labelled single choice, and every other value is labelled multiple
            // choice.
            if (tagGroup.getGroupType() == 1) {
                extraInfoTv.append(UiHelper.getString(R.string.hys_combo_single));
            } else {
                extraInfoTv.append(UiHelper.getString(R.string.hys_combo_nulti));
            }

            final List<SyncCustomerTag> tags = groupTagMap.get(tagGroup);

            tagLayout.removeAllViews();
            for (final SyncCustomerTag tag : tags) {
                View tagsItem = layoutInflater.inflate(R.layout.adapter_customer_tag_edit, tagLayout, false);
                final TextView tagTv = (TextView) tagsItem.findViewById(R.id.tag_tv);

                tagTv.setText(tag.getName());
                // A chip starts activated when any mapping carries its tag uid.
                for (CustomerTagMapping mapping : customerTagMappings) {
                    if (mapping.getCustomerTagUid() == tag.getUid()) {
                        tagTv.setActivated(true);

                        break;
                    }
                }

                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on a selected chip removes its mapping. A click on an unselected
                        // chip first clears the group if it is single-select, then adds a mapping
                        // unless five are already held.
                        int removedIndex = -1;
                        for (int i = 0; i < customerTagMappings.size(); i++) {
                            CustomerTagMapping mapping = customerTagMappings.get(i);
                            if (mapping.getCustomerTagUid() == tag.getUid()) {
                                removedIndex = i;
                                break;
                            }
                        }

                        if (removedIndex > -1) {
                            customerTagMappings.remove(removedIndex);
                            tagTv.setActivated(false);
                        } else {
                            // 单选，清空组内其它选项
                            if (tagGroup.getGroupType() == 1) {
                                // Removes every mapping for this group's tags and deactivates all
                                // chips in this row; the clicked chip is reactivated below.
                                List<CustomerTagMapping> delMapping = new ArrayList<>(5);
                                List<SyncCustomerTag> groupTags = groupTagMap.get(tagGroup);
                                for (CustomerTagMapping mapping : customerTagMappings) {
                                    long tagUid = mapping.getCustomerTagUid();
                                    for (SyncCustomerTag tag : groupTags) {
                                        if (tag.getUid() == tagUid) {
                                            delMapping.add(mapping);
                                        }
                                    }
                                }
                                AppLog.printLong("delMapping.size = " + delMapping.size());
                                customerTagMappings.removeAll(delMapping);
                                for (int i = 0, c = tagLayout.getChildCount(); i < c; i++) {
                                    TextView otherTv = tagLayout.getChildAt(i).findViewById(R.id.tag_tv);
                                    otherTv.setActivated(false);
                                }
                            }

                            // 最多选择 5 个标签
                            if (customerTagMappings.size() >= 5) {
                                activity.showToastResShort(R.string.customer_tag_qty_warning);
                                return;
                            }

                            CustomerTagMapping mapping = new CustomerTagMapping();
                            // The new mapping carries only the tag's userId and uid.
                            mapping.setUserId(tag.getUserId());
                            mapping.setCustomerTagUid(tag.getUid());
                            customerTagMappings.add(mapping);
                            tagTv.setActivated(true);
                        }

                        // Lets the activity redraw its selected-chip row after each change.
                        if (listener != null) {
                            listener.onTagChanged();
                        }
                    }
                });

                tagLayout.addView(tagsItem);
            }
        }
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only classes in this package, such as the edit activity, can implement
     * it.
     */
    interface OnTagChangeListener {
        void onTagChanged();
    }
}
