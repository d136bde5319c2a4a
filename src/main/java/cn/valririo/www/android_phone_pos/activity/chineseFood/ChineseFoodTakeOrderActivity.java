/*
 * Lets the user fill the shared cart in AppGlobals.sellingState from a category list and a product
 * list, then sends the cart to the table through HangController. onCreate reads the table, status
 * uid and optional existing order, and names the table in the selling data; picking a category
 * swaps the product cursor, and tapping a product adds it and recalculates. The cart screen
 * (request 249) can clear the cart, add a temporary dish or trigger ordering. A successful host
 * reply to this screen's tag clears the cart and finishes, and onDestroy always gives back the
 * lock and closes the cursor.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.convert.OrderLockManager;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * 中餐点菜（"restaurantTable"、"tableStatusUid"、"pendingOrder"，request 248）。
 * Dishes are picked by category into the cart and sent to the table's order through the host.
 * RESULT_OK means the order was placed; leaving without ordering returns RESULT_CANCELED. The
 * order lock the caller took is released when the screen closes.
 */
public class ChineseFoodTakeOrderActivity extends ChineseFoodBaseActivity implements View.OnClickListener {
    private SdkRestaurantTable restaurantTable;
    private long tableStatusUid;
    private PendingOrder pendingOrder;
    /**
     * Passed to unlockOrder in onDestroy; it stays null when no table extra arrived, and then
     * nothing is unlocked.
     */
    private TableStatus lockedStatus;

    private ListView ctgLs;
    private ListView productLs;
    private TextView totalCntTv;
    private TextView totalAmountTv;
    private ChineseFoodCategoryAdapter categoryAdapter;
    private ChineseFoodProductCursorAdapter productAdapter;
    /**
     * Owned by this screen: each category switch replaces it and closes the previous one, and
     * onDestroy closes the last one.
     */
    private Cursor productCursor;
    private List<SdkCategoryOption> categoryOptions;
    private HangController hangController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_food_take_order);
        // Registered before anything else so onPendingOrderNotifyEvent and onRefreshEvent receive
        // bus events.
        registerBus();

        Intent intent = getIntent();
        restaurantTable = (SdkRestaurantTable) intent.getSerializableExtra("restaurantTable");
        tableStatusUid = intent.getLongExtra("tableStatusUid", 0L);
        // Null means a new order: placeOrder then generates a fresh uid instead of reusing this
        // order's.
        pendingOrder = (PendingOrder) intent.getSerializableExtra("pendingOrder");

        if (restaurantTable != null) {
            // The status the caller locked: the table's own, or the new one made for an unopened table.
            lockedStatus = restaurantTable.getTableStatus();
            // An unopened table has no status yet, so one is built from the passed uid with row
            // version 0, matching what the caller locked.
            if (lockedStatus == null) {
                lockedStatus = new TableStatus();
                lockedStatus.setUid(tableStatusUid);
                lockedStatus.setTableUid(restaurantTable.getUid());
                lockedStatus.setRowVersion(0L);
            } else if (AppGlobals.sellingState.sellingData.cnt == 0) {
                // An opened table keeps its people count unless the caller set one.
                AppGlobals.sellingState.sellingData.cnt = lockedStatus.getPeopleCount();
            }
            // Makes this table the only table in the selling data, so the order sent later is tied
            // to it.
            setTable();
            ((TextView) findViewById(R.id.title_tv)).setText(restaurantTable.getName());
        }

        // Both callbacks are left empty; this screen reacts to the host's reply in
        // onPendingOrderNotifyEvent instead.
        hangController = new HangController(this) {
            @Override
            public void updateCheckoutState(boolean enable) {
            }

            @Override
            public void onHangCompleted() {
            }
        };

        ctgLs = (ListView) findViewById(R.id.ctg_ls);
        productLs = (ListView) findViewById(R.id.product_ls);
        totalCntTv = (TextView) findViewById(R.id.total_cnt_tv);
        totalAmountTv = (TextView) findViewById(R.id.total_amount_tv);
        findViewById(R.id.close_ib).setOnClickListener(this);
        findViewById(R.id.cart_ll).setOnClickListener(this);
        findViewById(R.id.order_btn).setOnClickListener(this);

        categoryOptions = AppGlobals.categoryOptions;
        categoryAdapter = new ChineseFoodCategoryAdapter(this, categoryOptions);
        ctgLs.setAdapter(categoryAdapter);
        ctgLs.setOnItemClickListener((parent, view, position, id) -> selectCategory(position));
        // Positions the cursor on the tapped row, reads the product from it and adds it with a
        // price recalculation; a position the cursor cannot reach is ignored.
        productLs.setOnItemClickListener((parent, view, position, id) -> {
            if (productCursor != null && productCursor.moveToPosition(position)) {
                Product product = ProductDao.getInstance().readPosProduct(productCursor);
                AppGlobals.sellingState.addProductWithRecalc(product);
                refreshCart();
            }
        });

        // With no categories, no cursor or product adapter is created; refreshCart checks
        // productAdapter for null to allow for that.
        if (ListUtils.isNotEmpty(categoryOptions)) {
            selectCategory(0);
        }
        refreshCart();
    }

    /**
     * Builds a new one-element list on each call; it runs again before ordering and after the cart
     * is cleared so the selling data names this table at those points.
     */
    private void setTable() {
        List<SdkRestaurantTable> tables = new ArrayList<>(1);
        tables.add(restaurantTable);
        AppGlobals.sellingState.sellingData.sdkRestaurantTables = tables;
    }

    /**
     * The product list covers the category and its child categories; for category 10 with children
     * 11 and 12, the cursor spans uids 10, 11 and 12.
     */
    private void selectCategory(int position) {
        categoryAdapter.setSelectedPosition(position);
        long categoryUid = categoryOptions.get(position).getSdkCategory().getUid();
        List<Long> uids = new ArrayList<>();
        uids.add(categoryUid);
        uids.addAll(ProductDao.getInstance().getChildCategoryUids(categoryUid));

        // The new cursor and adapter are bound before the old cursor is closed, so the list never
        // binds to a closed cursor.
        Cursor oldCursor = productCursor;
        // the main screen's category cursor, whose rows carry the _id a cursor adapter needs
        productCursor = ProductDao.getInstance().queryByCategoryListCursor(uids);
        productAdapter = new ChineseFoodProductCursorAdapter(this, productCursor, itemActionListener);
        productLs.setAdapter(productAdapter);
        if (oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    private final ItemActionListener itemActionListener = new ItemActionListener() {
        @Override
        public void onItemClick2(long productUid) {
        }

        // Scans from the end so the most recently added line of the product is changed: a line
        // with quantity 3 is replaced by a deep copy with 2, and a line with quantity 1 is
        // removed.
        @Override
        public void onItemLongClick2(long productUid) {
            // One unit off the last line of this product; the line goes when it had one unit.
            List<Product> products = AppGlobals.sellingState.sellingData.allProducts;
            for (int i = products.size() - 1; i >= 0; i--) {
                Product product = products.get(i);
                if (product.getSdkProduct().getUid() == productUid) {
                    if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                        Product copy = product.deepCopy();
                        copy.setQty(product.getQty().subtract(BigDecimal.ONE));
                        AppGlobals.sellingState.replaceOrAddProduct(copy, i);
                    } else {
                        AppGlobals.sellingState.removeProductAt(i);
                    }
                    break;
                }
            }
            refreshCart();
        }

        @Override
        public void onItemDelete(long productUid) {
            List<Product> products = AppGlobals.sellingState.sellingData.allProducts;
            // Iterating backwards lets removeProductAt shift only indexes already visited, so
            // every line of the product is removed in one pass.
            for (int i = products.size() - 1; i >= 0; i--) {
                if (products.get(i).getSdkProduct().getUid() == productUid) {
                    AppGlobals.sellingState.removeProductAt(i);
                }
            }
            refreshCart();
        }

        @Override
        public void setIcons(long productUid, ImageView orderTag, ImageView periodTag) {
        }
    };

    /**
     * The count badge is hidden when the total quantity is null or not above zero; both adapters
     * are redrawn so the lists match the current cart.
     */
    private void refreshCart() {
        BigDecimal totalQty = AppGlobals.sellingState.sellingData.totalQty;
        if (totalQty != null && totalQty.compareTo(BigDecimal.ZERO) > 0) {
            totalCntTv.setVisibility(View.VISIBLE);
            totalCntTv.setText(NumberUtil2.formatDecimal(totalQty));
        } else {
            totalCntTv.setVisibility(View.GONE);
        }
        totalAmountTv.setText(CurrencyConfig.currencySymbol + " " + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
        categoryAdapter.notifyDataSetChanged();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            // runOnUiThread keeps the view updates on the main thread whatever thread posts the
            // event.
            runOnUiThread(this::refreshCart);
        }
    }

    @Subscribe
    public void onPendingOrderNotifyEvent(PendingOrderNotifyEvent event) {
        NotifyInformation notifyInformation = event.getNotifyInformation();
        // Only action replies carrying this activity's tag are handled, so replies to other
        // screens' requests are skipped.
        if (notifyInformation.getNotifyType() != NotifyType.NOTIFY_ACTION
                || notifyInformation.getCallbackData() == null
                || !getTag().equals(notifyInformation.getCallbackData().getActionTag())) {
            return;
        }
        runOnUiThread(() -> {
            dismissLoading();
            if (notifyInformation.getCode() != 0) {
                WarningDialogFragment dialog = WarningDialogFragment.createWithHintMessage(notifyInformation.getMsg());
                dialog.setUseSingleButton(true);
                dialog.showFromActivity(this);
                return;
            }
            int actionType = notifyInformation.getCallbackData().getActionType();
            // Action types 2002 and 2009 count as ordered: the cart and its member are cleared and
            // RESULT_OK is returned; other successful types only dismiss the loading dialog.
            if (actionType == 2002 || actionType == 2009) {
                AppGlobals.sellingState.clearSellingList(true);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void placeOrder() {
        // An empty cart sends nothing and only shows a toast.
        if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            showToastResShort(R.string.car_empty);
            return;
        }
        setTable();
        // Reusing the existing order's uid adds the dishes to that order; without one, a new uid
        // starts a new order on tableStatusUid.
        long pendingOrderUid = pendingOrder != null ? pendingOrder.getUid() : NumberUtil2.generateUid();
        hangController.hangSellingOrder(false, pendingOrderUid, tableStatusUid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_ib) {
            cancelAndFinish();
        } else if (id == R.id.cart_ll) {
            // The cart screen opens only when the cart holds at least one unit.
            BigDecimal totalQty = AppGlobals.sellingState.sellingData.totalQty;
            if (totalQty != null && totalQty.compareTo(BigDecimal.ZERO) > 0) {
                ActivityLauncher.openChineseFoodCart(this);
            }
        } else if (id == R.id.order_btn) {
            placeOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cart screen results: RESULT_OK clears the cart and the member, 1 clears the cart but
        // keeps the member, 99 places the order, and 100 adds the returned temporary dish; the
        // totals are refreshed after every 249 result.
        if (requestCode == 249) {
            if (resultCode == Activity.RESULT_OK) {
                // Cart cleared (and the member left).
                AppGlobals.sellingState.clearSellingList(true);
                setTable();
            } else if (resultCode == 1) {
                // Cart cleared, the member keeps consuming.
                AppGlobals.sellingState.clearSellingList(false);
                setTable();
            } else if (resultCode == 99) {
                placeOrder();
            } else if (resultCode == 100 && data != null) {
                Product tempDish = (Product) data.getSerializableExtra("product");
                if (tempDish != null) {
                    AppGlobals.sellingState.addProductWithRecalc(tempDish);
                }
            }
            refreshCart();
        }
    }

    @Override
    protected void onDestroy() {
        // The lock is released whether the order was placed or not; the null callback ignores the
        // outcome. The cursor is closed before super.onDestroy.
        if (lockedStatus != null) {
            new OrderLockManager().unlockOrder(lockedStatus, null);
        }
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
        }
        super.onDestroy();
    }
}
