/*
 * Shows the products currently selected for sale as a label print queue and prints them one copy
 * at a time. onCreate copies the selected products into LabelPrintProduct rows, and each row's
 * copy count is its quantity as a whole number. The print button finds the first row with copies
 * left and queues one job. Each job reports back through onPrintEvent on the event bus, which
 * updates that row and then queues the next copy, moves on to the next row, or shows completion.
 * isPrinting controls that chain and blocks list edits while it is set. updateButtons shows the
 * right controls for printing, paused and completed.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommPriorPrintDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.hardware.receipt.LabelPrintJob;
import cn.valririo.www.hardware.receipt.PriceLabelItem;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import deadline.statebutton.StateButton;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintingActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    RecyclerView productLs;
    TextView productCountTv;
    StateButton printBtn;
    StateButton pauseBtn;
    StateButton goOnBtn;
    StateButton cancelBtn;
    StateButton completeBtn;

    /**
     * The print queue in display order; its positions are the ones passed to the adapter's notify
     * calls and item listeners.
     */
    private List<LabelPrintProduct> products;
    private ProductAdapter productAdapter;
    /**
     * Index of the row most recently started or reported by a print event. It stays -1 until
     * printing first starts, so a pin-to-top swap before then targets slot 0.
     */
    private int printingPosition = -1;
    /**
     * True from print or continue until pause or finish. While it is set, item taps and long
     * presses are ignored and each finished job chains on to the next copy.
     */
    private boolean isPrinting = false;

    /**
     * Button layouts for updateButtons. STATUS_PRINTING's value 0 is also written as each row's
     * first status, which updateState shows as waiting and the item click checks for.
     */
    private final int STATUS_PRINTING = 0;
    private final int STATUS_PAUSED = 1;
    private final int STATUS_COMPLETED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_printing);
        ButterKnife.bind(this);
        // Registers with the bus so onPrintEvent receives job progress.
        registerBus();

        titleTv.setText(R.string.print_list);

        List<Product> sellingProducts = AppGlobals.sellingState.selectedProductList;
        products = new ArrayList<>(sellingProducts.size());
        for (Product product : sellingProducts) {
            LabelPrintProduct printProduct = new LabelPrintProduct(product);
            printProduct.setStatus(STATUS_PRINTING);
            // The copy count is the quantity cut down to an int, so a quantity of 2.5 gives 2
            // labels and 0.5 gives none. printFrom marks a row with 0 copies as finished, without
            // any job, when it passes it.
            printProduct.setPrintNum(product.getQty().intValue());
            products.add(printProduct);
        }

        initRecyclerView();
    }

    /**
     * 初始化商品列表
     */
    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        //添加分割线
        productLs.addItemDecoration(new RecyclerViewItemDecoration(2, UiHelper.getDimensionPx(R.dimen.label_printing_item_divider_margin)));
        productAdapter = new ProductAdapter(products, productLs);
        productLs.setAdapter(productAdapter);
        //商品长按
        productAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                AppLog.error("chl", "long click >>>>>>>> " + position);
                AppLog.error("chl", "curPrintPosition >>>>>>>> " + printingPosition);
                if (isPrinting) {
                    return;
                }

                final LabelPrintProduct labelProduct = products.get(position);
                if (!labelProduct.isPrinted()) {
                    //未打印的商品才能置顶或删除
                    CommPriorPrintDialog dialog = CommPriorPrintDialog.newInstance();
                    dialog.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                            // The dialog's cancel choice means delete here; removeProduct asks for
                            // confirmation once more before removing the row.
                            removeProduct(position);
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            //将此商品提到最前面
                            if (position > printingPosition + 1) {
                                LabelPrintProduct nextProduct = products.get(printingPosition + 1);
                                products.set(printingPosition + 1, labelProduct);
                                products.set(position, nextProduct);
                                productAdapter.notifyItemChanged(printingPosition + 1);
                                productAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                    dialog.showFromActivity(LabelPrintingActivity.this);
                }
            }
        });

        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isPrinting) {
                    return;
                }

                LabelPrintProduct labelProduct = products.get(position);
                if (labelProduct.getStatus() == 0) {
                    //该商品还未开始打印，弹出设置打印份数窗口
                    Intent intent = new Intent(LabelPrintingActivity.this, PopProductLabelPrintActivity.class);
                    // The position is sent with the request and comes back in onActivityResult,
                    // which uses it to find the row to update.
                    intent.putExtra("product", labelProduct.getProduct());
                    intent.putExtra("position", position);
                    ActivityLauncher.openScanCheckFunction3(LabelPrintingActivity.this, intent);
                }

            }
        });

        // Before printing starts, only the total row count is shown.
        updateCountText(true);
    }

    private void removeProduct(final int position) {
        CommDialogFragmentNew dialogFragment = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.cancel_a_print_warn));
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // Removing a row shifts the later rows up. The full refresh rebinds every row, so
                // the click listeners pick up their new positions.
                products.remove(position);
                productAdapter.notifyDataSetChanged();
                updateCountText(true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialogFragment.showFromActivity(LabelPrintingActivity.this);
    }

    /**
     * With showInit set, it shows only the total row count. Otherwise it counts printed and
     * pending rows using isPrinted. Each number is coloured red by finding its digits in the
     * formatted string.
     */
    private void updateCountText(boolean showInit) {
        int productCount = products.size();
        if (showInit) {
            String printMsg = getString(R.string.product_wait_print, productCount + "");
            int indexOfPrinted = printMsg.indexOf(productCount + "");
            int printLen = String.valueOf(productCount).length();
            SpannableString ss = new SpannableString(printMsg);
            ss.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed)),
                    indexOfPrinted, indexOfPrinted + printLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            productCountTv.setText(ss);
        } else {
            int printedCount = 0;
            int pendingCount = 0;
            for (LabelPrintProduct product : products) {
                if (product.isPrinted()) {
                    printedCount++;
                } else {
                    pendingCount++;
                }
            }
            String countText = getString(R.string.product_print_count_update, printedCount, pendingCount);
            int indexOfPrinted = countText.indexOf(printedCount + "");
            int printedLen = String.valueOf(printedCount).length();

            // The pending number is searched for only after the printed one, so equal counts stay
            // apart. For example, with 3 printed and 3 pending, the first "3" and then the second
            // "3" get highlighted.
            int indexOfPending = countText.indexOf(pendingCount + "", indexOfPrinted + printedLen);
            int pendingLen = String.valueOf(pendingCount).length();

            SpannableString ss = new SpannableString(countText);
            ss.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed)),
                    indexOfPrinted, indexOfPrinted + printedLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed)),
                    indexOfPending, indexOfPending + pendingLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            productCountTv.setText(ss);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //监听返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回按钮
            onTitleLeftClick(leftIv);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onTitleLeftClick(View v) {
        // Asks before leaving only while rows remain; an empty list finishes at once. Both paths
        // report RESULT_CANCELED.
        if (products.size() > 0) {
            CommDialogFragmentNew dialogFragment = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.cancel_print_warn));

            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent intent) {
                    finishCanceled();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.showFromActivity(LabelPrintingActivity.this);
        } else {
            finishCanceled();
        }
    }

    /**
     * One handler for the five buttons wired up by the view binder, chosen by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_btn:
                //打印前需要先选择对应的标签模板
                if (AppConfig.priceLabelMode) {
                    if (AppConfig.priceLabelTemplate == null) {
                        showToastResShort(R.string.select_price_label_template_first);
                        return;
                    }
                } else {
                    if (AppConfig.labelTemplate == null) {
                        showToastResShort(R.string.select_label_template_first);
                        return;
                    }
                }

                // On an empty list nothing happens, and the buttons stay as they were.
                if (products.size() > 0) {
                    startPrinting();
                    updateButtons(STATUS_PRINTING);
                    updateCountText(false);
                    // printFrom queues nothing when no row has copies left, so no print event will
                    // come to report completion; completion is checked here instead.
                    if (allPrinted()) {
                        updateButtons(STATUS_COMPLETED);
                    }
                }
                break;
            case R.id.pause_btn:
                // This only clears the flag. A job already queued still prints, but when it
                // reports back, no further copy is queued.
                pausePrinting();
                updateButtons(STATUS_PAUSED);
                break;
            case R.id.go_on_btn:
                //打印前需要先选择对应的标签模板
                if (AppConfig.priceLabelMode) {
                    if (AppConfig.priceLabelTemplate == null) {
                        showToastResShort(R.string.select_price_label_template_first);
                        return;
                    }
                } else {
                    if (AppConfig.labelTemplate == null) {
                        showToastResShort(R.string.select_label_template_first);
                        return;
                    }
                }

                if (products.size() > 0) {
                    // Resumes from printingPosition, which print events keep pointing at the last
                    // reported row.
                    startPrinting();
                    updateButtons(STATUS_PRINTING);
                }
                break;
            case R.id.cancel_btn:
                onTitleLeftClick(leftIv);
                break;
            case R.id.complete_btn:
                finishOk();
                break;
        }
    }

    private void startPrinting() {
        // Set before queuing, so the first job's completion event chains on to the next copy.
        isPrinting = true;
        if (ListUtils.isNotEmpty(products)) {
            // -1 means no job has started yet. Otherwise printing resumes from the last reported
            // row.
            if (printingPosition == -1) {
                printingPosition = 0;
            }

            printFrom(printingPosition);
        }
    }

    private void pausePrinting() {
        isPrinting = false;
    }

    /**
     * Both exits clear isPrinting first, so a print event that arrives before the activity is gone
     * queues nothing more.
     */
    private void finishOk() {
        isPrinting = false;
        setResult(RESULT_OK);
        finish();
    }

    private void finishCanceled() {
        isPrinting = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 全部打印完成
     */
    private boolean allPrinted() {
        // Starts true, so an empty list counts as fully printed. The loop stops at the first row
        // whose isPrinted is false.
        boolean printed = true;
        for (LabelPrintProduct product : products) {
            if (!product.isPrinted()) {
                printed = false;
                break;
            }
        }

        return printed;
    }

    /**
     * Shows one set of controls: pause while printing, continue and cancel when paused, complete
     * when done. The print button stays hidden in all three, and any other value leaves visibility
     * unchanged.
     */
    private void updateButtons(int status) {
        if (status == STATUS_PRINTING) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.GONE);
        } else if (status == STATUS_PAUSED) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.GONE);
        } else if (status == STATUS_COMPLETED) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bus callback for print job progress; only events of type 0 are handled.
     */
    @Subscribe
    public void onPrintEvent(final PrintEvent printEvent) {

        if (printEvent.getType() != 0) {
            return;
        }

        // Row state and views are changed only on the UI thread, whichever thread posted the
        // event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long uid = printEvent.getUid();
                int status = printEvent.getStatus();

                AppLog.error("chl", "onPrintEvent>>>> " + status);

                //由于可能降权打印，需要查找
                for (int i = 0; i < products.size(); i++) {
                    final LabelPrintProduct labelPrintProduct = products.get(i);
                    // Rows are matched by uid, not by printingPosition. Only the first row with
                    // this uid is updated, because the loop breaks after it.
                    if (labelPrintProduct.getUid() != uid) {
                        continue;
                    }

                    // Keeps track of the reported row, so pin-to-top and continue work from it.
                    printingPosition = i;

                    // Status 2 marks the row as printing. The check avoids rebinding the row again
                    // when the same status repeats.
                    if (status == 2) {
                        //正在打印
                        if (labelPrintProduct.getStatus() != 2) {
                            labelPrintProduct.setStatus(2);
                            productAdapter.notifyItemChanged(i);
                        }
                    } else if (status == 4) {
                        //打印出错
                        if (labelPrintProduct.getStatus() != 4) {
                            labelPrintProduct.setStatus(4);
                            productAdapter.notifyItemChanged(i);
                        }

                        if (allPrinted()) {
                            updateButtons(STATUS_COMPLETED);
                        }

                    } else if (status == 3) {
                        // Status 3 means one queued copy has finished. For example, a row that
                        // starts with 2 copies is queued once with 1 left. Its first event finds 1
                        // left and queues the last copy. Its second event finds 0 left, marks the
                        // row finished and moves on.
                        AppLog.error("chl", "labelPrintProduct.getPrintNum() >>> " + labelPrintProduct.getPrintNum());
                        AppLog.error("chl", ">>>>>>>>>>>>> isPrinting == " + isPrinting);
                        //当前商品是否需要继续打印
                        if (labelPrintProduct.getPrintNum() == 0) {
                            labelPrintProduct.setStatus(3);
                            productAdapter.notifyItemChanged(i);
                            updateCountText(false);

                            //看看是否全部打印完了
                            if (allPrinted()) {
                                updateButtons(STATUS_COMPLETED);
                            }

                            if (isPrinting) {
                                // printFrom may queue nothing if every later row has 0 copies, so
                                // completion is checked again after it.
                                printFrom(i + 1);
                                if (allPrinted()) {
                                    updateButtons(STATUS_COMPLETED);
                                }
                            }

                        } else if (labelPrintProduct.getPrintNum() > 0 && isPrinting) {
                            AppLog.error("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
                            // The same row still has copies, so the next one is queued. When
                            // paused, nothing is queued, and continue picks this row up again
                            // through printingPosition.
                            printProduct(labelPrintProduct);
                        }

                    }

                    break;
                }

            }
        });

    }

    /**
     * printNum is lowered before queuing, so it counts copies not yet queued. The job type follows
     * AppConfig.priceLabelMode.
     */
    public void printProduct(LabelPrintProduct labelPrintProduct) {
        // For example, printNum 3 becomes 2 here as the first copy is queued. It reaches 0 when
        // the last copy is queued, before that copy has printed.
        labelPrintProduct.setPrintNum(labelPrintProduct.getPrintNum() - 1);
        AppLog.error("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
        if (AppConfig.priceLabelMode) {
            PriceLabelItem labelItem = new PriceLabelItem(labelPrintProduct);
            labelItem.setHaveToTrace(true);
            ServiceHub.getInstance().addPrintJob(labelItem);
        } else {
            LabelPrintJob labelPrintJob = new LabelPrintJob(labelPrintProduct, false);
            labelPrintJob.setHaveToTrace(true);
            ServiceHub.getInstance().addPrintJob(labelPrintJob);
        }
    }

    /**
     * Queues one copy from the first row at or after i that has copies left. Rows passed over have
     * printNum 0 and are marked finished straight away. Nothing is queued when i is past the end
     * or no such row exists.
     */
    public void printFrom(int i) {
        for (; i < products.size(); i++) {
            LabelPrintProduct labelPrintProduct = products.get(i);
            if (labelPrintProduct.getPrintNum() > 0) {
                printProduct(labelPrintProduct);
                break;
            } else {
                labelPrintProduct.setStatus(3);
                productAdapter.notifyItemChanged(i);
                updateCountText(false);
            }
        }
    }

    /**
     * Adapter over the queue rows with a single view type. The item click and long-click listeners
     * are attached on each bind.
     */
    class ProductAdapter extends BaseRecyclerViewAdapter<LabelPrintProduct> {
        public ProductAdapter(List<LabelPrintProduct> warnings, RecyclerView recyclerView) {
            super(warnings, recyclerView);
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }


        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LabelPrintingActivity.this).inflate(R.layout.adapter_label_printing, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {

                ((ViewHolder) holder).bindData(mDataList.get(position));

                // The listeners keep the position given at bind time, so any change that moves
                // rows must be followed by a notify call that rebinds them.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(position);
                        }
                        // Returning true consumes the long press, so the plain click listener does
                        // not also fire.
                        return true;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            NetworkImageView img;
            AutofitTextView nameTv;
            TextView cntTv;
            TextView stateTv;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void bindData(LabelPrintProduct labelPrintProduct) {

                Product product = labelPrintProduct.getProduct();
                // A row without a product keeps the image, name and count the recycled view last
                // showed; only its status is refreshed.
                if (product != null) {
                    loadImage(product);

                    String name = SellingManager.getProductNameWithAttr(product.getSdkProduct(), true);
                    nameTv.setText(name);

                    // Shows the product quantity, not the copies still left to print.
                    cntTv.setText(NumberUtil2.formatDecimal(product.getQty()));
                }

                updateState(labelPrintProduct);

            }

            private void loadImage(Product product) {
                SdkProductImage sdkProductImage = null;

                // Looks up cover images by barcode. When several have a non-empty path, the last
                // one wins, and its path is normalized in place.
                List<SdkProductImage> sdkProductImageList = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                if (sdkProductImageList.size() > 0) {

                    for (SdkProductImage sdkProductImageTmp : sdkProductImageList) {
                        if (sdkProductImageTmp.getPath() != null && !sdkProductImageTmp.getPath().equals("")) {
                            sdkProductImageTmp.setPath(ImagePathUtil.normalizePath(sdkProductImageTmp.getPath()));
                            sdkProductImage = sdkProductImageTmp;
                        }
                    }
                }

                // The view's tag holds the path last loaded, so a recycled row can skip reloading
                // the same image.
                String oldPath = (String) img.getTag();

                img.setDefaultImageResId(UiHelper.getProductSmallBg());
                img.setErrorImageResId(UiHelper.getProductSmallBg());

                String path = sdkProductImage != null ? sdkProductImage.getPath() : null;

                // With no path, both the image and the tag are cleared, so a later bind with a
                // path will load it.
                if (StringUtil2.isNullOrEmpty(path)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (!StringUtil2.isNullOrEmpty(oldPath) && oldPath.equals(path)) {
                    //路径不为空且未发生变化时，不再重新加载
                } else {
                    // The stored path is appended to the configured image base URL.
                    String url = ApiConfig.getImageBaseUrl() + path;
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(path);
                }
            }

            /**
             * Maps status codes to text: 0 waiting, 1 started, 2 printing, 3 finished, 4 error. An
             * unknown code leaves the text null and the colour light grey. The count is drawn in
             * the same colour as the status.
             */
            void updateState(LabelPrintProduct labelPrintProduct) {
                int statusColor = UiHelper.getColor(R.color.pp_gray_light);
                String statusText = null;
                switch (labelPrintProduct.getStatus()) {
                    case 2:
                        statusText = UiHelper.getString(R.string.job_print_ing);
                        statusColor = UiHelper.getColor(R.color.pp_blue);
                        break;
                    case 1:
                        statusText = UiHelper.getString(R.string.job_print_start);
                        statusColor = UiHelper.getColor(R.color.pp_blue);
                        break;
                    case 3:
                        statusText = UiHelper.getString(R.string.job_print_finish);
                        statusColor = UiHelper.getColor(R.color.label_print_completed);
                        break;
                    case 4:
                        statusText = UiHelper.getString(R.string.job_print_error);
                        statusColor = UiHelper.getColor(R.color.pp_gray_light);
                        break;
                    case 0:
                        statusText = UiHelper.getString(R.string.job_print_wait);
                        statusColor = UiHelper.getColor(R.color.pp_gray_light);
                        break;
                }

                stateTv.setText(statusText);
                stateTv.setTextColor(statusColor);
                cntTv.setTextColor(statusColor);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the copy-count screen opened by an item tap. The returned quantity
        // becomes both the row's copy count, cut down to an int, and its product quantity, so the
        // count column matches what will print.
        if (requestCode == 84 && resultCode == RESULT_OK) {
            Product product = (Product) data.getSerializableExtra("product");
            int position = data.getIntExtra("position", -1);
            // -1 means the position extra was missing, and then no row is changed.
            if (position > -1) {
                products.get(position).setPrintNum(product.getQty().intValue());
                products.get(position).getProduct().setQty(product.getQty());
                productAdapter.notifyItemChanged(position);
            }
        }
    }
}
