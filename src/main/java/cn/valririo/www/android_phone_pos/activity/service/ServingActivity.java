/*
 * Shows the shared kitchen item queue held in GeTuiPushService as a tappable list. Tapping a row
 * toggles it in a local selection, and the confirm button sends one served record per selected
 * item. Bus events drive the rest of the flow. A hang event of type 3 is turned into a loading
 * event tagged with servingTag. A loading event with callback code 1 removes the selected items
 * from the shared queue and closes the screen with RESULT_OK. A notify event of type 0 refreshes
 * the list. The adapter and the click handler both index that static queue directly, so positions
 * in the list are queue positions.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ServingActivity extends BaseActivity {
    /**
     * The same tag is given to the loading dialog and to the loading event posted in onHangEvent,
     * so the two can be matched by tag.
     */
    private String servingTag = "serveProduct";
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;

    ListView listView;
    TextView okBtn;

    /**
     * Holds references to items from the shared queue. Membership is tested with contains and
     * remove, so it depends on the item's equals.
     */
    private List<SdkKitchenProductItem> selectedItems;
    private ServingAdapter servingAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving);
        // Binding must come before any use of the view fields below. Registering on the bus
        // enables the @Subscribe handlers further down.
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.serving_ntf);
        selectedItems = new ArrayList<>(8);
        servingAdapter = new ServingAdapter();
        listView.setAdapter(servingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used as an index into the static queue, the same source the
                // adapter's getCount and getView read.
                SdkKitchenProductItem kitchenItem = GeTuiPushService.kitchenItemQueue.get(position);
                // A tap on a selected item deselects it, and a tap on an unselected one selects
                // it. The refresh then updates each row's activated state.
                if (selectedItems.contains(kitchenItem)) {
                    selectedItems.remove(kitchenItem);
                } else {
                    selectedItems.add(kitchenItem);
                }
                servingAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Builds one served record per item, pairing the item's order uid with its own uid and
     * stamping the current time. All records are then wrapped in a single HangServing and sent in
     * one call. The list passed in is only read here.
     */
    private void submitServing(List<SdkKitchenProductItem> unFinishedItems) {
        AppLog.printLong("SocketHangServing.FLAG_SERVED");
        List<SocketHangServing> servingHangOrders = new ArrayList<>(unFinishedItems.size());
        for (SdkKitchenProductItem item : unFinishedItems) {
            SocketHangServing serving = new SocketHangServing();
            serving.setHangOrderUid(item.getOrderUid());
            serving.setHangOrderItemUid(item.getUid());
            // Flag 1 marks each record as served. The log line above names the same flag.
            serving.setFlag(1);
            serving.setServingTime(DateUtil.getDateTimeStr());
            servingHangOrders.add(serving);
        }
        HangServing hangServing = new HangServing();
        hangServing.setSocketHangServings(servingHangOrders);

        HangOrderService.sendHangServing(hangServing);
    }


    /**
     * An empty selection only shows a toast and sends nothing. Otherwise a loading dialog is
     * shown, unless one already exists and is not being removed, and the selection is submitted.
     */
    public void onClick() {
        if (ListUtils.isNotEmpty(selectedItems)) {
            if (loadingDialog == null || loadingDialog.isRemoving()) {
                loadingDialog = LoadingDialog.newInstance(servingTag, UiHelper.getString(R.string.hang_product_serving));
                loadingDialog.showFromActivity(this);
            }
            submitServing(selectedItems);
        } else {
            showToastResShort(R.string.select_product_first);
        }
    }


    @Subscribe
    public void onHangEvent(HangEvent event) {
        // 挂单事件
        if (event.getType() == 3) {
            // The loading event is built and posted on the main thread, so its subscribers run
            // there.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(servingTag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(UiHelper.getString(R.string.kitchenServed));
                    BusProvider.getInstance().post(loadingEvent);
                }
            });
        }
    }


    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only callback code 1 is acted on. Any other code leaves the screen open and the
        // selection unchanged.
        int callBackCode = event.getCallBackCode();
        if (callBackCode == 1) {
            // The selected items are taken out of the shared queue before the screen closes, so
            // the list no longer shows them. removeAll relies on the items' equals.
            GeTuiPushService.kitchenItemQueue.removeAll(selectedItems);
            loadingDialog.dismissAllowingStateLoss();
            setResult(Activity.RESULT_OK);
            finish();
        }


    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Type 0 shows a notice and redraws the list from the queue's current contents. Both steps
        // touch views, so they are run on the main thread.
        if (event.getType() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastResShort(R.string.new_serving_ntf);
                    servingAdapter.notifyDataSetChanged();
                }
            });

        }
    }


    /**
     * Has no list of its own: count, items and rows all come from the static queue. After the
     * queue changes, notifyDataSetChanged must be called before the list is shown again.
     */
    class ServingAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ServingAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return GeTuiPushService.kitchenItemQueue.size();
        }

        @Override
        public Object getItem(int position) {
            return GeTuiPushService.kitchenItemQueue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_serving, parent, false);
            }
            // A recycled row may already carry a holder in its tag. A newly inflated row has none,
            // so one is created and stored on the row by setTag below.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
            }

            SdkKitchenProductItem kitchenItem = GeTuiPushService.kitchenItemQueue.get(position);
            // Text is rebound only when the holder is empty or shows an item that is not equal to
            // this one. A recycled row showing an equal item is left as it is.
            if (holder.item == null || !holder.item.equals(kitchenItem)) {
                holder.bindItem(kitchenItem);
            }

            // Selection is drawn through the row's activated state. It is set on every call,
            // because recycled rows may carry the state of an earlier item.
            if (selectedItems.contains(kitchenItem)) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }

            view.setTag(holder);
            return view;
        }

        class ViewHolder {
            SdkKitchenProductItem item;
            TextView tableTv;
            TextView productTv;
            TextView timeTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * The product text is the formatted quantity, then a unit character, then the item
             * name. A comma is appended and then removed by the deleteCharAt step, so the shown
             * text ends with the name.
             */
            void bindItem(SdkKitchenProductItem kitchenItem) {
                StringBuilder productBuilder = new StringBuilder(32);
                productBuilder.append(NumberUtil2.formatDecimal(kitchenItem.getQty()));
                productBuilder.append("份");
                productBuilder.append(kitchenItem.getName());
                productBuilder.append(',');

                if (productBuilder.length() > 0) {
                    productBuilder.deleteCharAt(productBuilder.length() - 1);
                }

                String cookFinishTime = kitchenItem.getCookFinishTime();
                // keep only the time part after the date
                if (!StringUtil2.isNullOrEmpty(cookFinishTime) && cookFinishTime.length() > 10) {
                    // Characters 10 through 15 are kept. For a value laid out as yyyy-MM-dd
                    // HH:mm:ss, that is the separator at index 10 followed by HH:mm, so the
                    // seconds are dropped. Values of 10 characters or fewer, and empty ones, are
                    // shown unchanged.
                    cookFinishTime = cookFinishTime.substring(10, 16);
                }

                tableTv.setText(kitchenItem.getNumberName());
                productTv.setText(productBuilder.toString());
                timeTv.setText(cookFinishTime);
                // Recording the item here lets getView skip rebinding when this row is reused for
                // an equal item.
                item = kitchenItem;

            }
        }
    }

}
