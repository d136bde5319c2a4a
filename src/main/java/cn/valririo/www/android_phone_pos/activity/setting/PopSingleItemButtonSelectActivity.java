/*
 * Shows a single-choice list of texts in a pop-up and returns the index the user picked. The list,
 * title, preselected index and button text all come from intent extras. A row tap only records the
 * position. The button returns that position together with the title.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.SingleItemSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice from a list ("values"), confirmed with a button ("btnText"); the result carries the
 * "title" it was opened with and the chosen "defaultPosition".
 */
public class PopSingleItemButtonSelectActivity extends PopBaseActivity {

    /**
     * Echoed in the result so the caller can tell which list the answer belongs to.
     */
    private String title;
    /**
     * -1 means nothing is chosen yet. It starts from defaultPosition and then follows every row
     * tap.
     */
    private int selectedPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_item_button_select);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        selectedPosition = intent.getIntExtra("defaultPosition", -1);
        ArrayList<SingleItemSelectBean> values = (ArrayList<SingleItemSelectBean>) intent.getSerializableExtra("values");
        String btnText = intent.getStringExtra("btnText");

        ((TextView) findViewById(R.id.title_tv)).setText(title);
        List<String> texts = new ArrayList<>();
        if (values != null) {
            for (SingleItemSelectBean bean : values) {
                // A row shows the bean's text, or its reason when the text is null.
                texts.add(bean.getText() != null ? bean.getText() : bean.getReason());
            }
        }
        ListView itemLs = findViewById(R.id.item_ls);
        itemLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, texts));
        // Only an index inside the list is shown as checked.
        if (selectedPosition >= 0 && selectedPosition < texts.size()) {
            itemLs.setItemChecked(selectedPosition, true);
        }
        itemLs.setOnItemClickListener((parent, view, position, id) -> selectedPosition = position);

        Button okBtn = findViewById(R.id.ok_btn);
        // Falls back to the generic OK text when no btnText extra is given.
        okBtn.setText(btnText != null ? btnText : getString(R.string.ok));
        okBtn.setOnClickListener(v -> {
            // With nothing chosen the button does nothing and the screen stays open.
            if (selectedPosition < 0) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("title", title);
            data.putExtra("defaultPosition", selectedPosition);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
