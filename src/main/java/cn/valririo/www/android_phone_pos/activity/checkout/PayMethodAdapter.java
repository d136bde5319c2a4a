/*
 * Shows the customer's pay methods as a selectable row list and tracks which rows are chosen. In
 * normal mode a click replaces the single selection and tells the SelectionListener whether the
 * method is regular or special. In combine mode up to two rows can be chosen, and a combinable
 * method replaces another combinable one instead of stacking with it. ItemClickHandler can veto a
 * click first and is told after the selection changes; every change calls notifyItemChanged so
 * bindItem redraws the selected and enabled states.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {
    private ItemClickHandler clickHandler;
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * Adapter positions in the order they were chosen; the click paths keep at most two here in
     * combine mode and one otherwise.
     */
    private List<Integer> selectedPositions = new ArrayList<>(4);
    /**
     * Filled once in the constructor with the indexes of combinable methods; later changes to
     * payMethods are not reflected.
     */
    private List<Integer> eligiblePositions = new ArrayList<>(4);
    private boolean combinePay;
    /**
     * Enabled state given to every row that combine mode does not force off.
     */
    private boolean allEnabled = true;
    private PayMethodAdapter.SelectionListener selectionListener;

    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, ItemClickHandler clickHandler) {
        this.payMethods = payMethods;
        this.clickHandler = clickHandler;


        for (int i = 0; i < payMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = payMethods.get(i);
            if (isCombinable(payMethod)) {
                eligiblePositions.add(i);
            }
        }
    }

    /**
     * Returns the list itself, not a copy, so the caller sees later clicks and any edits it makes
     * change the selection.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setCombinePay(boolean combinePay) {
        this.combinePay = combinePay;
        // Leaving combine mode with two rows chosen drops the first combinable one found, so one
        // remains: for [non-combinable, combinable] the second goes; if neither is combinable the
        // first is dropped.
        if (!combinePay && selectedPositions.size() == 2) {
            boolean contans = false;
            for (int i = 0; i < selectedPositions.size(); i++) {
                int position = selectedPositions.get(i);
                if (isCombinable(payMethods.get(position))) {
                    selectedPositions.remove(i);
                    contans = true;
                }
            }
            if (!contans) {
                selectedPositions.remove(0);
            }
        }


        // A full rebind is needed because the enabled state of every row depends on combinePay.
        notifyDataSetChanged();
    }

    public void setAllEnabled(boolean allEnabled) {
        this.allEnabled = allEnabled;
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setSelectionListener(PayMethodAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isCombinable(SdkCustomerPayMethod payMethod) {
        int code = payMethod.getCode();
        // A fixed set of codes, or any general open pay method, counts as combinable.
        return code == 11
                || code == 13
                || code == 14
                || code == 15
                || code == -1100
                || code == -10004
                || payMethod.isGeneralOpenPay();
    }

    /**
     * 查找已经选择的，而且可组合支付的支付方式
     */
    public int findSelectedCombinable() {
        // Scans in selection order and returns the first combinable position, so the oldest
        // combinable choice is the one replaced.
        for (Integer integer : selectedPositions) {
            SdkCustomerPayMethod payMethod = payMethods.get(integer);


            if (isCombinable(payMethod)) {
                return integer;
            }
        }

        return -1;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often.
        AppLog.printLong("size = " + payMethods.size());
        return payMethods.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        logViewDetached(holder);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        logViewAttached(holder);
    }


    public void logViewDetached(ViewHolder holder) {
        AppLog.printLong("onViewDetachedFromWindow holder = " + holder);
        super.onViewDetachedFromWindow(holder);

    }

    public void logViewAttached(ViewHolder holder) {
        AppLog.printLong("onViewAttachedToWindow holder = " + holder);
        super.onViewAttachedToWindow(holder);
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pay_method, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets the name, wires the click, then applies the selected and enabled states, so this must
     * run again after any selection or mode change.
     */
    public void bindItem(ViewHolder holder, int position) {
        holder.nameTv.setText(payMethods.get(position).getDisplayName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler can refuse a click before any selection state changes.
                if (!clickHandler.canSelectPosition(position)) {
                    return;
                }


                AppLog.printLong("combinePay = " + combinePay);
                AppLog.printLong("position = " + position);
                if (combinePay) {
                    // Two already chosen: clicking one of them unselects it, any other row
                    // replaces one of the two.
                    if (selectedPositions.size() == 2) {
                        AppLog.printLong("222 position = " + position);
                        if (selectedPositions.contains(position)) {
                            int deleteIndex = selectedPositions.indexOf(position);
                            // Removes by index, because deleteIndex is a primitive int.
                            selectedPositions.remove(deleteIndex);


                            notifyItemChanged(position);

                        } else {
                            AppLog.printLong("code = " + payMethods.get(position).getCode());
                            // Defaults to evicting the oldest choice, unless a combinable one is
                            // selected, which is evicted instead.
                            Integer removePosition = selectedPositions.get(0);

                            //找到可替换的可结合支付方式，替换掉
                            int foundPosition = findSelectedCombinable();
                            if (foundPosition != -1) {
                                removePosition = foundPosition;
                            }

                            AppLog.error("chl", "removePosition ::: " + removePosition);
                            // Integer argument makes this remove(Object), deleting the element
                            // equal to the position rather than the one at that index.
                            selectedPositions.remove(removePosition);

                            if (removePosition != null) {
                                notifyItemChanged(removePosition);
                            }


                            selectedPositions.add(position);
                            notifyItemChanged(position);
                        }
                    } else {
                        // One chosen: the same method code is ignored; two combinable methods
                        // swap; otherwise the click is added, giving two selections.
                        Integer removePosition = selectedPositions.get(0);

                        SdkCustomerPayMethod removePayMethod = payMethods.get(removePosition);
                        SdkCustomerPayMethod positionPayMethod = payMethods.get(position);

                        if (removePayMethod.getCode().equals(positionPayMethod.getCode())) {
                            return;
                        }

                        boolean isRemoveCombinable = isCombinable(removePayMethod);
                        // Boxed removePosition again removes by value, not by index.
                        if (isRemoveCombinable && isCombinable(positionPayMethod)) {
                            selectedPositions.remove(removePosition);
                            notifyItemChanged(removePosition);
                        }

                        selectedPositions.add(position);
                        notifyItemChanged(position);
                    }
                } else {
                    // Normal mode keeps a single selection: the old one is dropped and redrawn
                    // before the new one is added.
                    if (selectedPositions.size() > 0) {
                        Integer removePosition = selectedPositions.get(0);
                        selectedPositions.remove(0);

                        if (removePosition != null) {
                            notifyItemChanged(removePosition);
                        }
                    }
                    selectedPositions.add(position);
                    notifyItemChanged(position);

                    Integer clickCode = payMethods.get(position).getCode();
                    AppLog.printLong("clickCode = " + clickCode);
                    // Codes 12, 16, 79, 78, -600, the global excluded recharge codes and any
                    // surcharged method count as special; this is the same set bindItem disables
                    // in combine mode.
                    if (clickCode != 12
                            && clickCode != 16
                            && clickCode != 79
                            && clickCode != 78
                            && clickCode != -600
                            && !AppGlobals.excludeRechargePayCodes.contains(clickCode) && !payMethods.get(position).hasSurcharge()) {
                        if (selectionListener != null) {
                            selectionListener.onRegularPayMethod();
                        }
                    } else {
                        if (selectionListener != null) {
                            selectionListener.onSpecialPayMethod();
                        }
                    }
                }


                // Reached after every accepted change except the same-code click in combine mode,
                // which returns early.
                clickHandler.onPositionSelected(position);
            }
        });

        // The selected state on the text view marks the chosen rows.
        if (selectedPositions.contains(position)) {
            holder.nameTv.setSelected(true);
        } else {
            holder.nameTv.setSelected(false);
        }

        AppLog.printLong("combinePay allEnabled = " + allEnabled);
        if (combinePay) {
            Integer code = payMethods.get(position).getCode();
            AppLog.printLong("combinePay code = " + code);
            // Special methods are always disabled in combine mode whatever allEnabled says, so
            // they cannot be chosen there.
            if (code == 12
                    || code == 16
                    || code == 79
                    || code == 78
                    || code == -600
                    || AppGlobals.excludeRechargePayCodes.contains(code) || payMethods.get(position).hasSurcharge()) {
                holder.nameTv.setEnabled(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.nameTv.setEnabled(allEnabled);
                holder.itemView.setEnabled(allEnabled);
            }
        } else {
            holder.nameTv.setEnabled(allEnabled);
            holder.itemView.setEnabled(allEnabled);
        }
    }

    /**
     * Adds a 6dp right gap between items and none after the last. It compares against the item
     * count of the list view's adapter.
     */
    public static class Decoration extends RecyclerView.ItemDecoration {
        private List<SdkCustomerPayMethod> payMethods;


        @Override
        public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);

            // The last item gets no right gap; any other position, including -1 for a view without
            // an adapter position, gets 6dp.
            if (adapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = UiHelper.dipToPx(6);
            }

        }
    }


    /**
     * Told after a normal-mode click which kind of method was picked, so the screen can react to
     * special methods.
     */
    public interface SelectionListener {
        void onSpecialPayMethod();


        void onRegularPayMethod();
    }

    /**
     * canSelectPosition is asked before a click changes anything, and onPositionSelected is called
     * after the change.
     */
    public interface ItemClickHandler {

        boolean onPositionSelected(int position);

        boolean canSelectPosition(int position);
    }

    /**
     * Holds the name text view, whose selected and enabled states show the row state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);


        }
    }

}
