/*
 * Lets the user pick one enabled producer and returns it to the caller. onCreate binds the views
 * and sets the title. The list loads on first focus. A tap records the uid and returns the chosen
 * producer under the "producer" extra with RESULT_OK, then finishes.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.db.ProducerDao;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkProducer;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProducerSelectActivity extends BaseActivity {

    AutofitTextView titleTv;
    ListView producerLv;

    /**
     * Loaded in initOnFirstFocus, so it is null until the window first gains focus.
     */
    List<SdkProducer> producerList;
    /**
     * Starts at 0, so no row is checked until a tap sets it.
     */
    private long selectedUid;
    private CommonAdapter producerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producer_sekect);
        ButterKnife.bind(this);

        titleTv.setText(R.string.select_producer_hint);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Only enabled producers are listed, and taps index into this same list by position.
        producerList = ProducerDao.getInstance().queryEnabled();
        producerAdapter = new CommonAdapter<SdkProducer>(currentActivity, producerList, R.layout.adapter_producer) {
            @Override
            public void convert(ViewHolder holder, SdkProducer item, int position) {
                fillProducer(holder, item, position);
            }

            public void fillProducer(ViewHolder holder, SdkProducer sdkProducer, int position) {
                // The row shows the name and number separated by a space.
                holder.setText(R.id.producer_tv, sdkProducer.getName() + " " + sdkProducer.getNumber());
                // The check drawable is only set for the matching uid and is not cleared on other
                // rows.
                if (sdkProducer.getUid() == selectedUid) {
                    holder.setTextDrawable(R.id.producer_tv, R.drawable.cb_checked_blue, 1001);
                }
            }
        };
        producerLv.setAdapter(producerAdapter);
        producerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The uid is recorded and the list refreshed before returning, so the tapped row
                // is drawn with its check mark.
                selectedUid = producerList.get(position).getUid();
                producerAdapter.notifyDataSetChanged();

                // The caller reads the chosen producer from the "producer" extra, which requires
                // SdkProducer to be storable in an Intent.
                setResult(RESULT_OK, new Intent().putExtra("producer", producerList.get(position)));
                finish();
            }
        });

        return super.initOnFirstFocus();
    }
}
