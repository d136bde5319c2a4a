/*
 * A pick list over AppGlobals.sdkGuiders. The current choice is kept in selectedGuiders, and each
 * row is shown as activated when that list contains its guider. Each tap changes the choice and
 * redraws the whole list; OK returns the choice, close cancels it. contains and remove compare
 * with SdkGuider's equals, so matching the guiders passed in to the rows depends on that equality.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.vo.SdkGuider;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks guiders from AppGlobals.sdkGuiders. With "singleSelect" one guider is picked and returned
 * as "singleGuider"; otherwise the picks are returned as "sdkGuiders". The caller's current choice
 * comes in under the same names.
 */
public class GuiderChooseActivity extends PopBaseActivity implements View.OnClickListener {
    /**
     * false by default, which means several guiders can be picked.
     */
    private boolean singleSelect;
    private List<SdkGuider> selectedGuiders;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_guider_select_new);

        singleSelect = getIntent().getBooleanExtra("singleSelect", false);
        // 4 is only the starting capacity; the list grows as needed.
        selectedGuiders = new ArrayList<>(4);
        SdkGuider singleGuider = (SdkGuider) getIntent().getSerializableExtra("singleGuider");
        List<SdkGuider> sdkGuiders = (List<SdkGuider>) getIntent().getSerializableExtra("sdkGuiders");
        // If both extras are passed, singleGuider wins, and it still preselects that guider when
        // singleSelect is off.
        if (singleGuider != null) {
            selectedGuiders.add(singleGuider);
        } else if (sdkGuiders != null) {
            selectedGuiders.addAll(sdkGuiders);
        }

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.choose_guider);
        findViewById(R.id.close_ib).setOnClickListener(this);
        findViewById(R.id.ok_tv).setOnClickListener(this);

        // The adapter keeps this reference, so changes to this same list object show at the next
        // redraw.
        final List<SdkGuider> guiders = AppGlobals.sdkGuiders;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return guiders.size();
            }

            @Override
            public Object getItem(int position) {
                return guiders.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and every field is bound again, including the
                // activated state, so a row never keeps the previous guider's mark.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.adapter_guider_box, null);
                }
                SdkGuider guider = guiders.get(position);
                ((TextView) convertView.findViewById(R.id.num_tv)).setText(guider.getJobNumber());
                ((TextView) convertView.findViewById(R.id.name_tv)).setText(guider.getName());
                convertView.findViewById(R.id.root_ll).setActivated(selectedGuiders.contains(guider));
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.item_ls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkGuider guider = guiders.get(position);
                // In single mode a tap replaces the choice, and tapping the chosen guider again
                // keeps it selected. In multi mode a tap toggles the guider.
                if (singleSelect) {
                    selectedGuiders.clear();
                    selectedGuiders.add(guider);
                } else if (selectedGuiders.contains(guider)) {
                    selectedGuiders.remove(guider);
                } else {
                    selectedGuiders.add(guider);
                }
                // Redraws every row, so in single mode the previous pick loses its mark.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ok_tv) {
            Intent data = new Intent();
            if (singleSelect) {
                // With nothing picked, single mode returns RESULT_OK with a null "singleGuider".
                data.putExtra("singleGuider", selectedGuiders.isEmpty() ? null : selectedGuiders.get(0));
            } else {
                // The cast is needed because List is not Serializable while ArrayList is;
                // deselecting everyone returns an empty list.
                data.putExtra("sdkGuiders", (Serializable) selectedGuiders);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
