/*
 * A numeric keypad that does not call its host: every key press goes out as an event on the shared
 * bus, and whichever screen listens there builds the amount. onCreateView gives every key in
 * KEY_IDS, and the OK button, one click listener. onClick finds the pressed key's text by its
 * position in KEY_IDS. setKeysEnabled, used by disableKeys and enableKeys, touches only the views
 * listed in KEY_IDS, so the OK button keeps working.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickGuard;

/**
 * 结账键盘：每个按键以InputEvent(类型4)发到总线，数据为按键文字，或"DEL"、"ALL_DEL"(长按删除)、"OK"。
 */
public class CheckoutKeyboardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * KEY_IDS and KEY_DATA are parallel arrays: index i of one matches index i of the other, so
     * num_00 at index 10 posts "00". A new key must go into both arrays at the same position, or
     * onClick posts the wrong text. num_del is listed here, so it is disabled along with the
     * digits.
     */
    private static final int[] KEY_IDS = {R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_0, R.id.num_00, R.id.num_dot, R.id.num_del};
    private static final String[] KEY_DATA = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "00", ".", "DEL"};
    private Button okBtn;

    /**
     * The label is kept in the fragment arguments, so it survives when the fragment is recreated;
     * passing null keeps the layout's own text.
     */
    public static CheckoutKeyboardFragment newInstance(String okText) {
        CheckoutKeyboardFragment fragment = new CheckoutKeyboardFragment();
        Bundle args = new Bundle();
        args.putString("okText", okText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkout_keyboard, container, false);
        for (int id : KEY_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Returning true consumes the long press, so the ordinary click that would post "DEL" does
        // not also fire.
        rootView.findViewById(R.id.num_del).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                postKey("ALL_DEL");
                return true;
            }
        });
        okBtn = rootView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        // 结账键盘不用加减号和关闭键
        rootView.findViewById(R.id.num_add).setVisibility(View.GONE);
        rootView.findViewById(R.id.dv_add).setVisibility(View.GONE);
        rootView.findViewById(R.id.num_sub).setVisibility(View.GONE);
        rootView.findViewById(R.id.dv_sub).setVisibility(View.GONE);
        rootView.findViewById(R.id.num_close).setVisibility(View.GONE);

        // getArguments is null when the fragment was built without newInstance; the layout label
        // stays in that case.
        if (getArguments() != null && getArguments().getString("okText") != null) {
            okBtn.setText(getArguments().getString("okText"));
        }
        return rootView;
    }

    /**
     * OK stays enabled, so the cashier can still close the screen once the sale is saved.
     */
    public void disableKeys() {
        setKeysEnabled(false);
    }

    public void enableKeys() {
        setKeysEnabled(true);
    }

    /**
     * Before onCreateView, rootView is null and the call does nothing; the enabled state is not
     * remembered for later. Only the delete key is dimmed to 0.3 alpha; the other keys rely on
     * their own disabled look.
     */
    private void setKeysEnabled(boolean enabled) {
        if (rootView == null) {
            return;
        }
        for (int id : KEY_IDS) {
            rootView.findViewById(id).setEnabled(enabled);
        }
        rootView.findViewById(R.id.num_del).setAlpha(enabled ? 1f : 0.3f);
    }

    private void postKey(String data) {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.TYPE_DF_KEYBOARD);
        event.setData(data);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_btn) {
            // The string is the guard's key: a second OK tap that comes too soon after the first
            // is dropped, so one sale cannot receive two "OK" events.
            if (ClickGuard.isFastClick("keyboardOKFastDoubleClick")) {
                return;
            }
            postKey("OK");
        } else {
            // A linear search over the parallel arrays; a view id that is not in KEY_IDS posts
            // nothing.
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    postKey(KEY_DATA[i]);
                    break;
                }
            }
        }
    }
}
