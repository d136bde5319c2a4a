/*
 * Shows one stock-taking summary list for the current plan in a cursor-backed ListView; the
 * summaryType intent extra picks which list. onCreate works out planUids from the plan type held
 * by StockTakingManager and sets up the optional amount-sort header. refreshList then picks the
 * query for the chosen list, installs an adapter, puts the row count in the title and attaches the
 * item click handling. The activity holds one cursor at a time, and clearCursor detaches and
 * closes it before reloads and on destroy. sortState, hideZeroStock and planType are shared by the
 * loader, the click handlers and the popup menu, so changing one and then reloading changes what
 * is queried.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.StockTakingTempDao;
import cn.valririo.www.db.TempProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CtgCheckSummaryProductActivity extends BaseCheckActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.sort_title_ll)
    LinearLayout sort_title_ll;
    @Bind(R.id.sort_ll)
    LinearLayout sort_ll;
    @Bind(R.id.sort_tv)
    TextView sort_tv;
    @Bind(R.id.sort_iv)
    AppCompatImageView sort_iv;
    @Bind(R.id.sort_title_dv)
    View sort_title_dv;

    private CursorAdapter adapter;

    /**
     * Which list is shown, read once from the intent. 0, 1, 2, 3, 4, 990 and 991 each have a
     * branch in refreshList; any other value loads no cursor at all.
     */
    private int summaryType;

    /**
     * Sort state cycled by the sort header: 0, 1 or 2.
     */
    private int sortState = 0;
    private PopupWindow menuPopup;
    /**
     * The cursor behind the current adapter. Item clicks read rows from it by position, so it has
     * to stay open while the list is on screen.
     */
    private Cursor cursor;

    private StockTakingTempDao planProductDb = StockTakingTempDao.getInstance();
    private TempProductDao addedProductDb = TempProductDao.getInstance();
    private ProductCheckDao summaryDb = ProductCheckDao.getInstance();
    /**
     * Toggled from the popup menu. Only the queries for list 3 take it as an argument, so it has
     * no effect on the other lists.
     */
    private boolean hideZeroStock = false;

    /**
     * Copied from the current plan in onCreate. The special negative values pick which scope query
     * every load uses; any other value falls back to the category-based queries.
     */
    private int planType;
    /**
     * Scope keys built once in onCreate and reused by every load. For plan -9997 this is a
     * one-element array holding the area rule uid, which loadSummaryList reads as planUids[0].
     */
    private long[] planUids;

    /**
     * Detaches the adapter first so the list stops reading the cursor, then closes the cursor.
     * Call this before any code assigns a new cursor, or the old one is left open.
     */
    private void clearCursor() {
        lv.setAdapter((CursorAdapter) null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_summary_list);
        ButterKnife.bind(this);

        AppGlobals.checkAuth(1369619075620456481L);

        summaryType = getIntent().getIntExtra("summaryType", 0);

        // The plan type picks the scope. -9998 and -9995 use the scope keys, -9997 uses the area
        // rule uid, and -9999, -9994 and -9993 use category uids collected with false. Every other
        // type uses category uids collected with true.
        planType = StockTakingManager.currentPlan.getPlanType();
        if (planType == -9998) {
            planUids = StockTakingManager.getScopeKeys();
        } else if (planType == -9995) {
            planUids = StockTakingManager.getScopeKeys();
        } else if (planType != -9999 && planType != -9994 && planType != -9993) {
            if (planType == -9997) {
                planUids = new long[]{StockTakingManager.productAreaRule.getUid()};
            } else {
                planUids = StockTakingManager.collectCategoryUidArray(true);
            }
        } else {
            planUids = StockTakingManager.collectCategoryUidArray(false);
        }

        // Only lists 1 and 2 get the sort header, with a label naming the amount column that list
        // sorts on.
        if (summaryType == 1 || summaryType == 2) {
            sort_title_ll.setVisibility(View.VISIBLE);
            sort_title_dv.setVisibility(View.VISIBLE);
            if (summaryType == 1) {
                sort_tv.setText("盘盈金额");
            } else {
                sort_tv.setText("盘亏金额");
            }
            // Each tap moves sortState from 0 to 1 to 2 and back to 0, sets the matching icon
            // level and reloads with mode 3 or 4 so the query uses the new order. For example, a
            // tap in state 2 wraps to 0 and shows level 0.
            sort_ll.setOnClickListener(v -> {
                sortState++;
                if (sortState == 3) {
                    sortState = 0;
                }
                switch (sortState) {
                    case 1:
                        sort_iv.setImageLevel(1);
                        sortState = 1;
                        break;
                    case 2:
                        sort_iv.setImageLevel(2);
                        sortState = 2;
                        break;
                    default:
                        sort_iv.setImageLevel(0);
                        sortState = 0;
                        break;
                }
                clearCursor();
                if (summaryType == 1) {
                    loadSummaryList(3);
                } else {
                    loadSummaryList(4);
                }
            });
        } else {
            sort_title_ll.setVisibility(View.GONE);
            sort_title_dv.setVisibility(View.GONE);
        }
        refreshList();
    }

    /**
     * For both request codes an OK result only redraws rows through the current adapter; the
     * cursor's query is not run again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 336 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 334 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the list for summaryType. Cases 0, 1, 2, 990 and 991 go through loadSummaryList with
     * mode 0, 3, 4, 2 and 2, while cases 3 and 4 query directly. Each case that sets a title reads
     * cursor.getCount, so it has to assign the cursor first. The item click listener is installed
     * again on every call and replaces the earlier one.
     */
    private void refreshList() {
        clearCursor();

        long planYId = StockTakingManager.currentPlan.getUid();

        switch (summaryType) {
            case 0: {
                loadSummaryList(0);
                titleTv.setText(getString(R.string.stock_check_equals) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 1: {
                loadSummaryList(3);
                titleTv.setText(getString(R.string.stock_check_more) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 2: {
                loadSummaryList(4);
                titleTv.setText(getString(R.string.stock_check_less) + getString(R.string.desc_count, cursor.getCount()));
                // Among these cases only list 2 and list 3 set up the top-right menu button.
                setupMenuButton();
                break;
            }
            case 3: {
                // Picks by plan type the query for products that are missing from the count.
                // Scoped plans use the per-scope queries, and -9999, -9994 and -9993 use the
                // check-all query over category uids collected with false.
                if (planType != -9999 && planType != -9994 && planType != -9993) {
                    if (planType == -9998) {
                        cursor = summaryDb.queryNotInPlan(planYId, hideZeroStock, false, StockTakingManager.getScopeKeys());
                    } else if (planType == -9995) {
                        cursor = summaryDb.queryNotInPlanByTag(planYId, hideZeroStock, false, StockTakingManager.getScopeKeys());
                    } else if (planType == -9997) {
                        cursor = summaryDb.queryNotInPlanByArea(planYId, hideZeroStock, false, StockTakingManager.productAreaRule.getUid());
                    } else {
                        List<Long> categoryUids = StockTakingManager.collectCategoryUids(true);
                        // Plan type 1 also adds category uid 0 to the list passed to the query.
                        if (planType == 1) {
                            categoryUids.add(0L);
                        }
                        cursor = planProductDb.queryProductsNotCounted(categoryUids, hideZeroStock);
                    }
                } else {
                    cursor = summaryDb.queryProductsForCheckAll(planYId, hideZeroStock, false, StockTakingManager.collectCategoryUidArray(false));
                }
                adapter = new SummaryProductCursorAdapter(this, cursor, false);
                lv.setAdapter(adapter);
                titleTv.setText(getString(R.string.stock_check_lack) + getString(R.string.desc_count, cursor.getCount()));
                setupMenuButton();
                break;
            }
            case 4: {
                // Lists products added during the plan, filtered by the planUids from onCreate.
                // This branch ignores hideZeroStock and sortState.
                cursor = addedProductDb.queryByCategories(planUids);
                adapter = new ProductAddDuringPlanCursorAdapter(this, cursor, false);
                lv.setAdapter(adapter);
                titleTv.setText(getString(R.string.stock_check_add) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 990: {
                loadSummaryList(2);
                titleTv.setText(getString(R.string.this_check) + getString(R.string.desc_count, cursor.getCount()));
                break;
            }
            case 991: {
                loadSummaryList(2);
                break;
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While stock-taking is running, a tap checks the product again. The row at the
                // tapped position supplies product.uid, and only an enabled product that
                // ProductDao finds is passed to checkProduct, with checkMode set to 1.
                if (StockTakingManager.stockTakingStarted) {
                    if (cursor.moveToPosition(position)) {
                        checkMode = 1;
                        long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));
                        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(productUid);
                        if (sdkProduct != null) {
                            checkProduct(sdkProduct, true);
                        }
                    }
                } else {
                    // Otherwise, a row tagged with a non-empty batch number opens the batch view
                    // for the row id. Failing that, only plan -9993 on list 2 or 3 opens the
                    // adjust screen. List 2 builds the product from the first matching check
                    // record; list 3 builds it from the enabled product and BigDecimal.ZERO.
                    String batchNumber = (String) view.getTag(R.id.batch_no);
                    if (StringUtil2.isNotEmpty(batchNumber)) {
                        ActivityLauncher.openCheckBatchProduct(CtgCheckSummaryProductActivity.this, id, 1);
                    } else {
                        if (planType == -9993) {
                            if (summaryType == 2 || summaryType == 3) {
                                Product product = null;
                                if (summaryType == 2) {
                                    // The row id is used as the check record uid, together with
                                    // participantUid -9993. If nothing matches, product stays
                                    // null.
                                    List<SdkProductCK> categorySdkProducts = summaryDb.queryAllChecks("participantUid=? AND uid=?", new String[]{"-9993", "" + id});
                                    if (categorySdkProducts.size() > 0) {
                                        product = categorySdkProducts.get(0).convertToProduct();
                                    }
                                } else {
                                    SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(id);
                                    product = new Product(sdkProduct, BigDecimal.ZERO);
                                }
                                ActivityLauncher.openCheckAdjust(CtgCheckSummaryProductActivity.this, product);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the menu icon for plan -9993 or for list 2 and connects it to showMenuPopup; in every
     * other case the icon is hidden.
     */
    private void setupMenuButton() {
        if (planType == -9993 || summaryType == 2) {
            rightIv.setImageResource(R.drawable.check_pop_menu_icon);
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuPopup();
                }
            });
        } else {
            rightIv.setVisibility(View.GONE);
        }
    }

    /**
     * 数据刷新操作
     */
    private void loadSummaryList(int summaryType) {
        // The parameter shadows the summaryType field and is a query mode, not a list id: callers
        // pass 0, 2, 3 or 4. Each branch assigns the cursor field and a new adapter, so callers
        // must run clearCursor first. sortState sets the order and planUids sets the scope.
        long planYId = StockTakingManager.currentPlan.getUid();
        if (planType == -9999 || planType == -9994 || planType == -9993) {
            cursor = summaryDb.queryByCategoryAll(planYId, summaryType, sortState, planUids);
            // Logs every row of the cursor, which reads the whole result before the list shows it.
            DatabaseUtils.dumpCursor(cursor);
            adapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter(adapter);
        } else if (planType == -9998) {
            cursor = summaryDb.queryByBrand(planYId, summaryType, sortState, planUids);
            adapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter(adapter);
        } else if (planType == -9995) {
            cursor = summaryDb.queryByTag(planYId, summaryType, sortState, planUids);
            adapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter(adapter);
        } else if (planType == -9997) {
            // Area plans pass only the single area uid held in planUids[0].
            cursor = summaryDb.queryByArea(planYId, summaryType, sortState, planUids[0]);
            adapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter(adapter);
        } else {
            cursor = planProductDb.queryStockTakingCursor(summaryType, sortState, planUids);
            adapter = new SummaryProductCursorAdapter(this, cursor, false);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Runs after a product is checked and redraws the visible rows from the current cursor, but
     * only once an adapter exists.
     */
    @Override
    protected void onProductChecked(Product product, boolean needShowToast) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor before the base class tears down the activity.
        clearCursor();
        super.onDestroy();
    }

    /**
     * 展示操作项弹出层
     */
    private void showMenuPopup() {
        // Builds a new popup on each call. The hide-zero-stock item is shown only on list 3, and
        // the RFID adjust item only for plan -9993.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_check_menu_sub, (ViewGroup) getWindow().getDecorView(), false);
        TextView hideZeroStockTv = view.findViewById(R.id.hide_zero_stock_tv);
        TextView rfidAdjustTv = view.findViewById(R.id.rfid_adjust_tv);
        if (summaryType != 3) {
            hideZeroStockTv.setVisibility(View.GONE);
        }
        if (planType != -9993) {
            rfidAdjustTv.setVisibility(View.GONE);
        }
        // Flips hideZeroStock and reloads through refreshList, which runs the list 3 query again
        // with the new flag. The toast then names the new state.
        hideZeroStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideZeroStock = !hideZeroStock;
                refreshList();
                menuPopup.dismiss();
                showToastTextShort(hideZeroStock ? getString(R.string.check_hide_zero_stock_product_hide) : getString(R.string.check_hide_zero_stock_product_show));
            }
        });
        // The activated state mirrors the current flag, so the item shows whether zero-stock rows
        // are hidden right now.
        hideZeroStockTv.setActivated(hideZeroStock);
        rfidAdjustTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                // Sends adjust type 1 from list 3 and type 3 from any other list, together with
                // the current sortState.
                int rfidAdjustType = 3;
                if (summaryType == 3) {
                    rfidAdjustType = 1;
                }
                ActivityLauncher.openRfidProductSelect(CtgCheckSummaryProductActivity.this, rfidAdjustType, sortState);
            }
        });
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            menuPopup.setElevation(10);
        }
        menuPopup.showAsDropDown(rightIv, -10, -25);
        // Dims the window while the popup is open. The dismiss listener sets alpha back to 1
        // however the popup closes.
        setWindowAlpha(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
}
