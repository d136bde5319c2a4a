/*
 * Shows a titled single-choice list in a dialog, with each row showing the item's icon on the left
 * and its text. The chosen row is returned through the inherited callback. All inputs travel in
 * the fragment arguments written by newInstance, so they are there again when the fragment is
 * recreated. The list view keeps the check state itself, and the button reads it only when
 * pressed.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.SingleItemSelectBean;
import java.util.ArrayList;

/**
 * Picks one entry of a list (icon and text) and confirms it with the button; the callback's
 * onConfirm gets the chosen index as the "defaultPosition" extra.
 */
public class SingleItemButtonSelectDialog extends BaseDialogFragment {

    /**
     * values must not be null, since the adapter counts it and getView indexes it directly. A
     * defaultPosition of -1 leaves nothing checked.
     */
    public static SingleItemButtonSelectDialog newInstance(String title, String btnText, ArrayList<SingleItemSelectBean> values, int defaultPosition) {
        SingleItemButtonSelectDialog fragment = new SingleItemButtonSelectDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("btnText", btnText);
        args.putSerializable("values", values);
        args.putInt("defaultPosition", defaultPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_single_item_button_select);
        Bundle args = getArguments();
        final ArrayList<SingleItemSelectBean> values = (ArrayList<SingleItemSelectBean>) args.getSerializable("values");
        ((TextView) dialog.findViewById(R.id.title_tv)).setText(args.getString("title"));
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setText(args.getString("btnText"));

        final ListView listView = dialog.findViewById(R.id.item_ls);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stock single-choice row supplies the radio mark. getView replaces the text
        // ArrayAdapter would take from toString and adds the icon.
        listView.setAdapter(new ArrayAdapter<SingleItemSelectBean>(getActivity(), android.R.layout.simple_list_item_single_choice, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                SingleItemSelectBean item = values.get(position);
                // A row falls back to the reason when the text is null.
                view.setText(item.getText() != null ? item.getText() : item.getReason());
                // A resId of 0 leaves the row without an icon.
                view.setCompoundDrawablesWithIntrinsicBounds(item.getResId(), 0, 0, 0);
                return view;
            }
        });
        int defaultPosition = args.getInt("defaultPosition", -1);
        // Only a non-negative default is checked. -1, which is also the fallback when the argument
        // is missing, starts with nothing checked.
        if (defaultPosition >= 0) {
            listView.setItemChecked(defaultPosition, true);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the list at press time, so a row tap needs no listener
                // of its own.
                int position = listView.getCheckedItemPosition();
                // Nothing is confirmed until an entry is chosen.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                // Dismisses before notifying. The index goes out under the same key newInstance
                // uses for the default, so the caller can pass it back in next time.
                dismiss();
                if (callback != null) {
                    Intent data = new Intent();
                    data.putExtra("defaultPosition", position);
                    callback.onConfirm(data);
                }
            }
        });
        return dialog;
    }
}
