/*
 * Backs a list of stock-taking plan participants, one row per participant showing who they are and
 * whether they have committed. getView recycles rows and keeps a ViewHolder in each row's tag. On
 * each bind the holder resolves the participant's uid to a cashier or guider name through the
 * local database, and styles the status line from the participant's status. The adapter keeps the
 * caller's list itself, not a copy.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点进度界面，员工盘点进度列表界面Adapter
 */
public class ParticipantAdapter extends BaseAdapter {
    private Activity activity;
    private List<SyncStockTakingPlanParticipant> participants;
    private LayoutInflater inflater;

    public ParticipantAdapter(Activity activity, List<SyncStockTakingPlanParticipant> participants) {
        this.activity = activity;
        this.participants = participants;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return participants == null ? 0 : participants.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this expects a non-null list and a position in range.
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_check_progress, parent, false);
        }

        // A recycled row already carries its holder in the tag. A fresh row gets a new holder
        // stored there, so later reuse skips the view lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SyncStockTakingPlanParticipant participant = participants.get(position);
        // Rebinding is skipped only when the holder already shows this exact object. A recycled
        // row that held another participant, or an equal but distinct object, is rebound, which
        // runs the database query again.
        if (holder.participant == null || holder.participant != participant) {
            holder.bindParticipant(participant);
        }

        return convertView;
    }

    /**
     * An inner, non-static class so it can read the adapter's activity for string resources. Its
     * views are filled by the matching ViewBinder when it is constructed.
     */
    class ViewHolder {

        TextView infoTv;
        TextView statusTv;
        ImageView arrowIv;

        SyncStockTakingPlanParticipant participant;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        void bindParticipant(final SyncStockTakingPlanParticipant participant) {
            this.participant = participant;
            int type = participant.getParticipantType();
            long cashierUid = participant.getParticipantUid();

            // 1: cashier, 2: guider
            if (type == 1) {
                // The uid goes in as a string selection argument and only the first match is used.
                // An empty result shows a not-found message instead of a name.
                ArrayList<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers("uid=?", new String[]{cashierUid + ""});
                if (ListUtils.isNotEmpty(cashiers)) {
                    SdkCashier cashier = cashiers.get(0);
                    infoTv.setText(activity.getString(R.string.check_cashier_info, cashier.getName(), cashier.getJobNumber()));
                } else {
                    infoTv.setText(activity.getString(R.string.not_find_cashier));
                }
            } else if (type == 2) {
                // Guiders are looked up the same way but show only their name. With no match, the
                // text view is not written here.
                ArrayList<SdkGuider> guiders = GuiderDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
                if (ListUtils.isNotEmpty(guiders)) {
                    SdkGuider guider = guiders.get(0);
                    infoTv.setText(guider.getName());
                }
                infoTv.setVisibility(View.VISIBLE);
            }

            // 15: committed
            if (participant.getStatus() == 15) {
                // The committed label embeds the last update time formatted as a time of day. The
                // activated state lets the layout style committed rows, and the arrow appears only
                // on them.
                statusTv.setText(UiHelper.getString(R.string.check_cashier_committed,
                        DateUtil.formatTimeOfDay(participant.getLastUpdateTime())));
                statusTv.setActivated(true);
                arrowIv.setVisibility(View.VISIBLE);
            } else {
                // Any other status shows the checking label with an empty argument and hides the
                // arrow, which resets a recycled row that was showing a committed participant.
                statusTv.setText(activity.getString(R.string.checking, ""));
                statusTv.setActivated(false);
                arrowIv.setVisibility(View.GONE);
            }
        }
    }
}
