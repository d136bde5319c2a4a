/*
 * Runs the stock-taking screen for the current plan, with pages for a category, brand, tag or
 * store-area list, a hardware scanner, the camera, RFID and AI recognition in one pager. onCreate
 * works out the plan's category scope from StockTakingManager, builds the page list from the
 * device's abilities, and wires up the title bar, the menu and a hidden keyword field. Codes
 * arrive through that field's key listener or through bus InputEvents, and all of them go through
 * searchByKeyword. That method looks the product up and then checks it, opens a selection screen
 * or reports it missing. Bus responses and results from the exit and commit screens decide when
 * the plan's local data is cleared and the screen finishes. Pages are always found by type rather
 * than by a fixed index, because which pages exist depends on the device.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity;
import cn.valririo.www.android_phone_pos.ai.AiModelHelper;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.device.ZeroValueReader;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;
import com.garsafen.InitListener;
import com.garsafen.RecognitionManager;
import com.garsafen.bean.moodel.Moodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Handles clicks only for the commit button and the menu icon; every other widget gets its own
 * listener.
 */
public class CheckingModeActivity extends BaseCheckActivity implements View.OnClickListener {
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView commitTv;
    ImageView rightIv;
    RelativeLayout titleBar;
    TextView summaryTv;
    ScrollControlViewPager svp;
    ImageView lightIv;
    EditText keywordEt;

    /**
     * Holds the pages of svp in the order onCreate adds them, so list indexes equal pager
     * positions; every current-page lookup goes through svp.getCurrentItem() into this list.
     */
    public List<Fragment> fragments;

    /**
     * Set once in onCreate from whether a printer is connected. It decides whether a scanner page
     * exists and whether the camera and AI entries warn that the scanner key won't work.
     */
    private boolean hasScanner;

    private StockTakingCommitHelper checkHelper;
    /**
     * Scope keys handed to CtgCheckFragment; onCreate fills them by plan type and leaves them null
     * for types that none of its branches handle.
     */
    private List<Long> entityKeys;
    private List<Long> categoryUids;
    /**
     * Rebuilt by every showCheckMenu call; its click handler dismisses whichever popup is current.
     */
    private PopupWindow menuPopup;
    /**
     * Error code of the last failed exit-plan response. It is kept so that onLoadingEvent can read
     * it after the LoadingEvent has been posted.
     */
    private Integer errorCode;
    private LoadingDialog loadingDialog;
    private int pendingCode = 0;

    /**
     * Used by handleSingleProduct to turn the first row of a search cursor into a Product.
     */
    ProductDao productReader = ProductDao.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports a restored state, none of the setup below runs, so fields
        // such as fragments stay null.
        if (restoredFromState) return;
        setContentView(R.layout.activity_check_ing);
        ButterKnife.bind(this);
        registerBus();
        // checkMode becomes 1 when the caller passed "from" as 1, which switches the titles to the
        // patch-and-adjust wording; a missing extra gives 0.
        checkMode = getIntent().getIntExtra("from", 0);
        focusKeyEnabled = true;

        // 整理品类数据权限
        int planType = StockTakingManager.currentPlan.getPlanType();
        // Type 1 scopes the list with the single key -999 and no category uids.
        if (planType == 1) {
            entityKeys = new ArrayList<>();
            categoryUids = new ArrayList<>();
            entityKeys.add(-999L);
        } else if (planType == 3) {
            entityKeys = new ArrayList<>();
            categoryUids = new ArrayList<>();
            for (int i = 0; i < StockTakingManager.currentPlan.getScopes().size(); i++) {
                long entityKey = StockTakingManager.currentPlan.getScopes().get(i).getEntityKey();
                entityKeys.add(entityKey);
                categoryUids.addAll(getCategoryUidsByKey(entityKey));
            }
        } else if (planType == 4) {
            //子计划
            SyncStockTakingPlan plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
            if (plan.getPlanType() == 2) { //如果父计划是分组计划
                //分类品类
                List<SyncStockTakingPlanScope> scopes = new ArrayList<>();

                // Only sibling plans whose type is not 4 contribute scopes, so the scopes of other
                // sub-plans are skipped.
                for (SyncStockTakingPlan cp : plan.getChildrenPlans()) {
                    if (cp.getPlanType() != 4) {
                        scopes.addAll(cp.getScopes());
                    }
                }


                entityKeys = new ArrayList<>();
                categoryUids = new ArrayList<>();
                for (int i = 0; i < scopes.size(); i++) {
                    long entityKey = scopes.get(i).getEntityKey();
                    entityKeys.add(entityKey);
                    categoryUids.addAll(getCategoryUidsByKey(entityKey));
                }
            } else { // 不是分组计划
                entityKeys = new ArrayList<>();
                categoryUids = new ArrayList<>();
                // When the parent is not a group plan, the keys are the uids of the root category
                // options held in StockTakingManager.
                for (int i = 0; i < StockTakingManager.rootCategoryOptions.size(); i++) {
                    long entityKey = StockTakingManager.rootCategoryOptions.get(i).getCategoryUid();
                    entityKeys.add(entityKey);
                    categoryUids.addAll(getCategoryUidsByKey(entityKey));
                }
            }
        } else if(planType == -9999){
            // Type -9999 collects the scope keys only; categoryUids stays empty.
            entityKeys = new ArrayList<>();
            categoryUids = new ArrayList<>();
            for (int i = 0; i < StockTakingManager.currentPlan.getScopes().size(); i++) {
                long entityKey = StockTakingManager.currentPlan.getScopes().get(i).getEntityKey();
                entityKeys.add(entityKey);
            }
        }

        // 标题栏
        if (checkMode == 1) {
            titleTv.setText(R.string.check_patch_and_adjust);
        } else {
            // 计划类型字符串
            String planTypeStr;
            // Maps the plan type to the name shown in the title. Types 2 and 3 share one name, and
            // any unlisted type falls back to the generic check name.
            switch (StockTakingManager.currentPlan.getPlanType()) {
                case -9999:
                    planTypeStr = getString(R.string.wk_ctg_check);
                    break;
                case -9998:
                    planTypeStr = getString(R.string.brand_check);
                    break;
                case -9995:
                    planTypeStr = getString(R.string.wk_tag_check);
                    break;
                case -9997:
                    planTypeStr = getString(R.string.wk_store_area_check);
                    break;
                case 1:
                    planTypeStr = getString(R.string.store_check);
                    break;
                case 2:
                case 3:
                    planTypeStr = getString(R.string.group_check);
                    break;
                default:
                    planTypeStr = getString(R.string.menu_product_check);
                    break;
            }
            titleTv.setText(getString(R.string.ing_holder_str, planTypeStr));
        }

        // 提交按钮
        commitTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        hasScanner = AppGlobals.isPrinterConnected();
        // scanEnabled, declared in the base class, decides whether an RFID page is added and
        // whether initOnFirstFocus jumps to it.
        scanEnabled = BarcodeUtilKt.isCustomDeviceSet();

        // Pages are added in a fixed order: the list page for the plan type, the scanner page if a
        // scanner exists, the camera page always, then the RFID page if enabled and the AI page if
        // ready. Example: with a scanner but no RFID or AI, the pages are list, scanner and camera
        // at positions 0, 1 and 2.
        fragments = new ArrayList<>(2);

        BaseCheckingFragment fragment = null;
        // Brand, tag and store-area plans get their own list page; every other plan type gets a
        // CtgCheckFragment limited to entityKeys.
        if (planType == -9998) {
            fragment = BrandCheckFragment.Companion.newInstance();
        } else if (planType == -9995) {
            fragment = TagCheckFragment.Companion.createInstance();
        }else if (planType == -9997) {
            fragment = StoreAreaCheckFragment.newInstance();
        } else {
            fragment = CtgCheckFragment.newInstance(entityKeys);
        }

        fragments.add(fragment);

        if (hasScanner) {
            //扫码
            ScannerCheckFragment scannerCheckFragment = ScannerCheckFragment.Companion.newInstance();
            fragments.add(scannerCheckFragment);
        }

        //摄像头
        fragments.add(CameraCheckFragment.newInstance());

        if (scanEnabled) {
            fragments.add(RfidCheckFragment.Companion.newInstance());
        }

        // The AI page is added only when the inherited ready flag is set. The recognizer is then
        // initialised with the model from AiImageUtils, and it is released again if the model is
        // missing or setup reports an error.
        if (ready) {
            fragments.add(AICheckFragment.Companion.newInstance(AICheckFragment.Companion.defaultType()));
            AiImageUtils.loadIdentificationConfig();
            if (AiImageUtils.createV4Moodel() != null) {
                RecognitionManager.INSTANCE.init(CheckingModeActivity.this, AiImageUtils.createV4Moodel(), false, new InitListener() {
                    @Override
                    public void onModelMissing(Moodel moodel) {
                        RecognitionManager.INSTANCE.release();
                    }
                    @Override
                    public void success() {
                    }

                    @Override
                    public void error(String s) {
                        RecognitionManager.INSTANCE.release();
                    }
                });
            }

        }

        svp.setAdapter(new AppFragmentPageAdapter(getSupportFragmentManager(), fragments));
        svp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The camera page switches the title bar colour and shows the flash icon only on
                // devices with a flash. Any other page restores the primary colour and hides the
                // icon.
                if (fragments.get(position) instanceof CameraCheckFragment) {
                    if (ClickGuard.hasFlash()) {
                        lightIv.setVisibility(View.VISIBLE);
                    } else {
                        lightIv.setVisibility(View.INVISIBLE);
                    }
                    titleBar.setBackgroundColor(UiHelper.getColor(R.color.check_scan_bg));

                    if (hasScanner) {
                        showToastResShort(R.string.scanner_key_cannot_work_with_camera);
                    }

                } else {
                    titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorPrimary));
                    lightIv.setVisibility(View.INVISIBLE);
                }

                // Entering the RFID page refreshes the title from the current scanning state.
                // Leaving it stops reading, clears the scanning flag and resets the title to the
                // plain checking text.
                if (fragments.get(position) instanceof RfidCheckFragment) {
                    onScanToggled();
                } else {
                    scanning = false;
                    AppGlobals.printerProvider.stopReading();
                    if (checkMode == 1) {
                        titleTv.setText(R.string.check_patch_and_adjust);
                    } else {
                        titleTv.setText(getString(R.string.checking, ""));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The helper drives committing; when it reports that the plan's existing data was deleted,
        // this screen cancels and finishes.
        checkHelper = new StockTakingCommitHelper(this, checkMode) {
            @Override
            public void onExistingDataDeleted() {
                cancelAndFinish();
            }
        };

        lightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash icon acts only while the camera page is showing, where it toggles that
                // page's scanning.
                if (fragments.get(svp.getCurrentItem()) instanceof CameraCheckFragment) {
                    ((CameraCheckFragment)fragments.get(svp.getCurrentItem())).toggleScanning();
                }
            }
        });
        // TYPE_NULL keeps the soft keyboard from editing this field, so it mainly collects key
        // input that ends with an Enter-type key.
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.setOnKeyListener((v, keyCode, event) -> {
            AppLog.printLong("setOnKeyListener....keyCode=" + keyCode+"......action="+event.getAction());
            final int cur = svp.getCurrentItem();
            // Enter, numpad Enter and D-pad centre are always consumed, on both press and release,
            // so they never reach other handlers. Only the press starts a search, and only on the
            // list page, or on the scanner page when the printer adapter is a ZeroValueReader. Any
            // other key returns false and goes into the field as text.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (fragments.get(cur) instanceof CtgCheckFragment
                                || (fragments.get(cur) instanceof ScannerCheckFragment && AppGlobals.printerAdapter instanceof ZeroValueReader)) {
                            // Master accounts, and accounts without the right to sell, get a toast
                            // and no search.
                            if (AppGlobals.valririoAccount.getIsMaster()) {
                                showToastResShort(R.string.manager_account_can_not_sale);
                                return true;
                            }
                            if (!AppConfig.canSell) {
                                ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
                                return true;
                            }
                            // The text is trimmed and stripped of quotes, line breaks and spaces
                            // before it goes to normalizeKeyword. Example: " 69 01'\n" becomes
                            // "6901".
                            String keyword = StringUtil2.normalizeKeyword(keywordEt.getText().toString().trim()
                                    .replace("'", "")
                                    .replace("\"", "")
                                    .replace("\n", "")
                                    .replace("\r", "").trim()
                                    .replace(" ", ""));
                            if (StringUtil2.isNotEmpty(keyword)) {
                                searchByKeyword(keyword);
                            }
                            return true;
                        }
                    }
                    return true;
            }
            return false;
        });
        // Clears and focuses the field after layout, so the first key input lands there.
        refocusKeyword();
    }

    @Override
    protected boolean initOnFirstFocus() {
        if (scanEnabled) {
            switchToFragment(RfidCheckFragment.class);
        } else if (hasScanner) {
            switchToFragment(ScannerCheckFragment.class);
        }
        return super.initOnFirstFocus();
    }

    @Override
    protected void onScanToggled() {
        if (scanning) {
            if (checkMode == 1) {
                titleTv.setText(R.string.check_patch_and_adjust_recognizing);
            } else {
                titleTv.setText(getString(R.string.checking, getString(R.string.check_recognizing)));
            }
        } else {
            if (checkMode == 1) {
                titleTv.setText(R.string.check_patch_and_adjust_pause);
            } else {
                titleTv.setText(getString(R.string.checking, getString(R.string.check_pause)));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The checked-products list is static, so it is emptied here; otherwise it would carry
        // over to the next instance of this screen.
        PopProductHasChecked.checkedProducts.clear();
        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick(View view) {
        // Both the title-bar back button and the back key open the exit screen instead of
        // finishing directly.
        ActivityLauncher.openCheckExit(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_tv:
                checkHelper.commitWithAuth();
                break;
            case R.id.right_iv:
                showCheckMenu();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityLauncher.openCheckExit(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isScanEnabled() {
        return fragments.get(svp.getCurrentItem()) instanceof RfidCheckFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK closes the screen at once. Result code 1 first asks for confirmation, then
        // resets the scanner, deletes the plan's local data and cancels.
        if (requestCode == 193) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 1) {
                SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.createWithRes(R.string.check_exit_clear_hint);
                simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onResult(Intent data) {
                        //停止识别 - 重置识别器
                        resetScanner();
                        StockTakingCommitHelper.clearStockTakingData();
                        cancelAndFinish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
                simpleWarningDialogFragment.showFromActivity(this);
            }
        } else if (requestCode == 195) { //提交
            if (resultCode == RESULT_OK) {
                // A missing "checked" extra counts as true. Sub-plans (type 4) go to
                // confirmCommit, and every other type goes to startCommit.
                boolean notifyStockChange = data.getBooleanExtra("checked", true);
                checkHelper.setNotifyStockChange(notifyStockChange);
                if (StockTakingManager.currentPlan.getPlanType() == 4) {
                    checkHelper.confirmCommit();
                } else {
                    checkHelper.startCommit();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the summary and the current page's totals on every resume, passing no product,
        // so changes made on other screens show up here.
        onProductChecked(null, false);
        if (fragments.get(svp.getCurrentItem()) instanceof RfidCheckFragment) {
            onScanToggled();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Every response goes to checkHelper first. Only the exit-plan tag is handled here: it
        // becomes a LoadingEvent with status 1 on success or 2 on failure.
        checkHelper.onHttpRespond(apiRespondData);
        if (apiRespondData.getTag().equals(tag + "PARTICIPANT_EXIT_PLAN")) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(apiRespondData.getTag());
            if (apiRespondData.isSuccess()) {
                loadingEvent.setMsg(getString(R.string.exit_this_check_success));
                loadingEvent.setStatus(1);
            } else {
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                // Stored before the event is posted, since onLoadingEvent reads it when the
                // failure comes back.
                errorCode = apiRespondData.getErrorCode();
            }
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // Events are told apart by tag, which is the inherited tag plus a suffix. A commit event
        // always returns here whatever its code, and only code 1 clears the plan's data and
        // finishes with RESULT_OK.
        int status = loadingEvent.getCallBackCode();
        if (loadingEvent.getTag().equals(tag + "commitStockTakingData")) {
            if (status == 1) {
                // 删除计划相关数据
                StockTakingCommitHelper.clearStockTakingData();
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        if (loadingEvent.getTag().equals(tag + "PARTICIPANT_EXIT_PLAN")) {
            if (status == 1) {
                exitCheckPlan();
            }
            if (status == 2) {
                // A failed exit still leaves the plan when the stored error code is 6012; any
                // other failure leaves the screen open.
                if (errorCode != null && errorCode == 6012) {
                    exitCheckPlan();
                }
            }
        }
    }

    /**
     * 执行退出计划操作
     * 清空计划相关数据
     */
    private void exitCheckPlan() {
        // 删除计划相关数据
        StockTakingCommitHelper.clearStockTakingData();
        // Opens the removed notice, then finishes with result code 1, unlike the RESULT_OK used
        // after a commit.
        ActivityLauncher.openRemoved(this);
        setResult(1);
        finish();
    }

    @Override
    protected void onProductChecked(Product product, boolean addition) {
        // A missing participant counts as id 0. sums[0] is shown through intValue and sums[1]
        // through formatDecimal; for example, a sums[0] of 12.7 displays as 12.
        long participantId = StockTakingManager.currentParticipant != null ? StockTakingManager.currentParticipant.getUid() : 0;
        BigDecimal[] sums = ProductCheckDao.getInstance().sumCheckAll(-999L, StockTakingManager.currentPlan.getUid(), participantId, 2);
        summaryTv.setText(Html.fromHtml(getString(R.string.check_summary_bottom, sums[0].intValue(), NumberUtil2.formatDecimal(sums[1]))));
        Fragment fragment = fragments.get(svp.getCurrentItem());
        // Only the first type that matches in this chain recalculates, so the current page is
        // refreshed once.
        if (fragment instanceof ScannerCheckFragment) {
            ((ScannerCheckFragment) fragment).recalculate();
        } else if (fragment instanceof CameraCheckFragment) {
            ((CameraCheckFragment) fragment).recalculate();
        } else if (fragment instanceof BaseCheckingFragment) {
            ((BaseCheckingFragment) fragment).recalculate();
        } else if (fragment instanceof RfidCheckFragment) {
            ((RfidCheckFragment) fragment).recalculate();
        } else if (fragment instanceof AICheckFragment) {
            ((AICheckFragment) fragment).recalculate();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Type 0 input is always searched, and type 9 only while scanning is on. The search is
        // posted to the UI thread because it updates views and may open screens.
        if (inputEvent.getType() == 0 || (inputEvent.getType() == 9 && scanning)) {
            String data = inputEvent.getData();
            if (StringUtil2.isNotEmpty(data)) {
                final String searchKey = data.trim();
                AppLog.error("chl", "check mode searchKeyWord =" + searchKey);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchByKeyword(searchKey);
                    }
                });
            }
        }
    }

    // 点击右上角菜单后显示
    private void showCheckMenu() {
        // Builds a new popup from the menu layout on every call and adjusts it for the plan type
        // and device abilities. It is shown below the menu icon, and the window stays dimmed to
        // 0.7 until the popup is dismissed.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView scannerModeTv = contentView.findViewById(R.id.scanner_mode_tv);
        View rfid_mode_dv = contentView.findViewById(R.id.rfid_mode_dv);
        TextView rfidModeTv = contentView.findViewById(R.id.rfid_mode_tv);
        View scannerModeDv = contentView.findViewById(R.id.scanner_mode_dv);
        TextView cameraModeTv = contentView.findViewById(R.id.camera_mode_tv);
        TextView ctgMenuModeTv = contentView.findViewById(R.id.ctg_menu_mode_tv);
        TextView autoAddTv = contentView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = contentView.findViewById(R.id.manual_input_tv);
        TextView hideZeroStockTv = contentView.findViewById(R.id.hide_zero_stock_tv);
        LinearLayout blindCheckLayout = contentView.findViewById(R.id.hide_zero_stock_ll);
        TextView searchTv = contentView.findViewById(R.id.search_tv);
        View exitDv = contentView.findViewById(R.id.exit_dv);
        TextView exitTv = contentView.findViewById(R.id.exit_tv);
        View ai_mode_dv = contentView.findViewById(R.id.ai_mode_dv);
        TextView ai_mode_tv = contentView.findViewById(R.id.ai_mode_tv);


        int planType = StockTakingManager.currentPlan.getPlanType();
        // 如果为品牌盘点则显示
        if (planType == -9998) {
            ctgMenuModeTv.setText(R.string.brand_menu_mode);
        }
        // 如果为标签盘点则显示
        if (planType == -9995) {
            ctgMenuModeTv.setText(R.string.tag_menu_mode);
        }
        // 排除如下盘点计划类型，他们隐藏退出计划功能
        if (planType == -9999 || planType == -9998 || planType == -9995 || planType == -9994 || planType == -9993 || planType == -9997) {
            exitDv.setVisibility(View.GONE);
            exitTv.setVisibility(View.GONE);
        }
        //没有扫码功能
        if (!hasScanner) {
            scannerModeTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }

        if (!scanEnabled) {
            rfid_mode_dv.setVisibility(View.GONE);
            rfidModeTv.setVisibility(View.GONE);
        }

        if (ready) {
            ai_mode_dv.setVisibility(View.VISIBLE);
            ai_mode_tv.setVisibility(View.VISIBLE);
        }

        // Every handled tap ends by dismissing the popup. Cases that return early, because the
        // RFID page blocks them or the device lacks the mode, leave it open.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.auto_add_tv: //自动添加
                        // The add mode is saved in settings and mirrored in
                        // AppConfig.checkAddMode, which this menu reads to mark the active entry.
                        AppSettings.setCheckMode(1);
                        AppConfig.checkAddMode = 1;
                        break;
                    case R.id.manual_input_tv: //添加后确认
                        if (isScanEnabled()) return;
                        AppSettings.setCheckMode(0);
                        AppConfig.checkAddMode = 0;
                        break;
                    case R.id.search_tv:
                        if (isScanEnabled()) {
                            showToastResShort(R.string.cur_mode_not_support);
                            return;
                        }
                        // The search screen gets the current page as a mode: 1 for the scanner
                        // page, 2 for the camera page, and 0 for the list page and any other page.
                        Fragment fragment = fragments.get(svp.getCurrentItem());
                        int mode = 0;
                        if (fragment instanceof ScannerCheckFragment) {
                            mode = 1;
                        } else if (fragment instanceof CameraCheckFragment) {
                            mode = 2;
                        } else if (fragment instanceof CtgCheckFragment) {
                            mode = 0;
                        }
                        ActivityLauncher.openCheckProductSearch(CheckingModeActivity.this, mode);
                        break;
                    case R.id.camera_mode_tv: //摄像
                        if (hasScanner) {
                            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
                        }
                        if (ClickGuard.hasFlash()) {
                            lightIv.setVisibility(View.VISIBLE);
                        } else {
                            lightIv.setVisibility(View.INVISIBLE);
                        }
                        titleBar.setBackgroundColor(UiHelper.getColor(R.color.check_scan_bg));
                        switchToFragment(CameraCheckFragment.class);
                        break;
                    case R.id.scanner_mode_tv: //扫码
                        if (!hasScanner) {
                            showToastResShort(R.string.device_hs_not_camera);
                            return;
                        }
                        switchToFragment(ScannerCheckFragment.class);
                        titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ctg_menu_mode_tv: // 品类盘点
                        switchToFragment(CtgCheckFragment.class);
                        titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.hide_zero_stock_tv: //盲点
                        if (isScanEnabled()) {
                            showToastResShort(R.string.cur_mode_not_support);
                            return;
                        }
                        // batchFlag flips on every tap, but it is applied only when the current
                        // page is a BaseCheckingFragment; the toast appears only in that case.
                        batchFlag = !batchFlag;
                        Fragment fragment1 = fragments.get(svp.getCurrentItem());
                        if (fragment1 instanceof BaseCheckingFragment) {
                            ((BaseCheckingFragment) fragment1).setBlindCheck(batchFlag);
                            showToastTextShort(batchFlag ? getString(R.string.check_hide_zero_stock_product_hide) : getString(R.string.check_hide_zero_stock_product_show));
                        }
                        break;
                    case R.id.exit_tv: //退出计划
                        confirmExitPlan();
                        break;
                    case R.id.rfid_mode_tv: //rfid
                        if (!scanEnabled) {
                            showToastResShort(R.string.device_nnot_support_rfid);
                            return;
                        }

                        switchToFragment(RfidCheckFragment.class);
                        titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ai_mode_tv: // ai
                        if (hasScanner) {
                            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
                        }
                        if (ClickGuard.hasFlash()) {
                            lightIv.setVisibility(View.VISIBLE);
                        } else {
                            lightIv.setVisibility(View.INVISIBLE);
                        }
                        titleBar.setBackgroundColor(UiHelper.getColor(R.color.check_scan_bg));
                        switchToFragment(AICheckFragment.class);
                        break;
                }
                menuPopup.dismiss();
            }
        };


        scannerModeTv.setOnClickListener(onClickListener);
        cameraModeTv.setOnClickListener(onClickListener);
        ctgMenuModeTv.setOnClickListener(onClickListener);
        autoAddTv.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        hideZeroStockTv.setOnClickListener(onClickListener);
        searchTv.setOnClickListener(onClickListener);
        exitTv.setOnClickListener(onClickListener);
        rfidModeTv.setOnClickListener(onClickListener);
        ai_mode_tv.setOnClickListener(onClickListener);

        // 初始化状态
        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        if (AppConfig.checkAddMode == 1) {
            autoAddTv.setActivated(true);
        } else {
            manualInputTv.setActivated(true);
        }
        hideZeroStockTv.setActivated(batchFlag);
        scannerModeTv.setActivated(false);
        cameraModeTv.setActivated(false);
        ctgMenuModeTv.setActivated(false);
        rfidModeTv.setActivated(false);
        ai_mode_tv.setActivated(false);

        // Marks the current page's entry. On the RFID page the add mode is forced to automatic and
        // the manual, hide-zero and search entries are greyed, matching the blocks in the click
        // handler.
        Fragment fragment = fragments.get(svp.getCurrentItem());

        if (fragment instanceof ScannerCheckFragment) {
            scannerModeTv.setActivated(true);
        } else if (fragment instanceof CameraCheckFragment) {
            cameraModeTv.setActivated(true);
        } else if (fragment instanceof CtgCheckFragment) {
            ctgMenuModeTv.setActivated(true);
        } else if (fragment instanceof AICheckFragment) {
            ai_mode_tv.setActivated(true);
        } else if (fragment instanceof RfidCheckFragment) {
            rfidModeTv.setActivated(true);

            AppConfig.checkAddMode = 1;
            autoAddTv.setActivated(true);
            manualInputTv.setActivated(false);
            manualInputTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
            hideZeroStockTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
            searchTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }

        menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup or the back key close it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuPopup.setElevation(10);
        }

        menuPopup.showAsDropDown(rightIv, -10, -25);
        setWindowAlpha(0.7f);

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    // 切换到指定类型的fragment
	private void switchToFragment(Class<? extends Fragment> clazz) {
		// Scrolls to the first page that is an instance of the class, so subclasses match too;
		// when no page matches, the pager stays where it is.
		for (int i = 0; i < fragments.size(); i++) {
			if (clazz.isInstance(fragments.get(i))) {
				svp.setCurrentItem(i, true);
				break;
			}
		}
	}

    private void confirmExitPlan() {
        // Nothing happens without a current participant, and the creator of a store check (type 1)
        // is refused with a toast.
        if (StockTakingManager.currentParticipant == null) {
            return;
        }
        if (StockTakingManager.currentPlan.getPlanType() == 1 && StockTakingManager.currentPlan.getCreateCashierUid() == AppGlobals.getLoginCashierUid()) {
            showToastResShort(R.string.store_check_creator_can_not_exit);
            return;
        }
        // Two warnings must both be confirmed before the loading dialog and the request start. The
        // dialog's tag equals the one that onHttpRespond and onLoadingEvent compare against.
        SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.createWithRes(R.string.check_exit_confirm);
        simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent data) {
                SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.createWithRes(R.string.check_exit_reconfirm);
                simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onResult(Intent data) {
                        loadingDialog = LoadingDialog.newInstance(tag + "PARTICIPANT_EXIT_PLAN", getString(R.string.check_exit_ing));
                        loadingDialog.showFromActivity(CheckingModeActivity.this);
                        StockTakingApi.participantExitPlan(tag, StockTakingManager.currentPlan.getUid(), StockTakingManager.currentParticipant.getUid());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                simpleWarningDialogFragment.showFromActivity(CheckingModeActivity.this);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        simpleWarningDialogFragment.showFromActivity(this);
    }

    /**
     * Returns a new list of the category uids stored for the key in
     * AppGlobals.categoryOptionsByUid. The list is empty when the map is empty or holds no options
     * for the key.
     */
    private List<Long> getCategoryUidsByKey(long entityKey) {
        List<Long> list = new ArrayList<>();
        if (!AppGlobals.categoryOptionsByUid.isEmpty()) {
            List<SdkCategoryOption> options = AppGlobals.categoryOptionsByUid.get(entityKey);
            if (ListUtils.isNotEmpty(options)) {
                for (SdkCategoryOption option : options) {
                    list.add(option.getCategoryUid());
                }
            }
        }
        return list;
    }

    protected void searchByKeyword(String keyword) {
        // Empty input returns before any lookup, and before the keyword field is refocused.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        keyword = StringUtil2.normalizeKeyword(keyword);

        // With multi-search on, up to three cursor queries run in turn (types 4, 6, then 5, each
        // capped at 100 rows), and the first one with rows decides the outcome. With multi-search
        // off, the base class's searchBarcode handles the code.
        if (FeatureFlags.isMultiSearchEnabled()) {
            Cursor cursor;
            ProductDao productDao = ProductDao.getInstance();
            isScanEnabled();

            cursor = productDao.queryCategoryProductCursor(keyword, 4, 100, AppGlobals.sellingState.sellMode);
            if (cursor != null && cursor.getCount() != 0) {
                ClickGuard.onScanSuccess();
                // One type-4 row checks the product directly; several rows open the selection
                // screen with the keyword under "preBarcode".
                if (cursor.getCount() == 1) {
                    handleSingleProduct(cursor);
                } else {
                    openProductSelect(keyword, 4, "preBarcode");
                }
            } else {
                closeCursor(cursor);

                cursor = productDao.queryCategoryProductCursor(keyword, 6, 100, AppGlobals.sellingState.sellMode);
                if (cursor != null && cursor.getCount() != 0) {
                    // Any type-6 match first stops RFID reading, then always opens the newer
                    // selection screen, even for a single row.
                    stopRecognizing();
                    ClickGuard.onScanSuccess();
                    openProductSelectNew(keyword);
                } else {
                    closeCursor(cursor);

                    cursor = productDao.queryCategoryProductCursor(keyword, 5, 100, AppGlobals.sellingState.sellMode);
                    if (cursor != null && cursor.getCount() != 0) {
                        if (cursor.getCount() == 1) {
                            handleSingleProduct(cursor);
                        } else {
                            openProductSelectNew(keyword);
                        }
                    } else {
                        closeCursor(cursor);

                        // With no match anywhere, the RFID page records the code as unrecognized,
                        // while other pages report it as not found.
                        if (isScanEnabled()) {
                            addUnrecognizedBarcode(keyword);
                        } else {
                            showProductNotFound(keyword);
                        }
                        ClickGuard.onScanFailed();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } else {
            searchBarcode(keyword);
        }
        // The keyword field is cleared and refocused after every non-empty search, including
        // searches that open other screens.
        refocusKeyword();
    }

    private void refocusKeyword() {
        // Posting delays the clear until the view runs its queued work, after the current key
        // event has been handled.
        keywordEt.post(this::clearAndFocusKeyword);
        AppLog.printLong("keywordEtRequestFocus");
    }

    private void clearAndFocusKeyword() {
        keywordEt.setText("");
        keywordEt.requestFocus();
        keywordEt.setSelection(0);
        keywordEt.requestFocus();
    }


    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void openProductSelect(String keyword, int type, String barcodeAttribute) {
        Intent intent = new Intent(this, PopProductSelectActivity.class);
        intent.putExtra("searchType", type);
        intent.putExtra(barcodeAttribute, keyword);
        // Plans other than store checks also pass the root category options under "categories".
        if (StockTakingManager.currentPlan.getPlanType() != 1) {
            intent.putExtra("categories", (Serializable) StockTakingManager.rootCategoryOptions);
        }
        intent.putExtra("target", 2);
        ActivityLauncher.openProductSelect(this, intent);
    }

    private void openProductSelectNew(String keyword) {
        Intent intent = new Intent(this, PopProductSelectActivityNew.class);
        intent.putExtra("attribute5", keyword);
        intent.putExtra("target", 1003);
        // Started for a result with request code 295. onActivityResult here does not match 295, so
        // that result goes to the base class.
        startActivityForResult(intent, 295);
    }

    private void stopRecognizing() {
        // Acts only while scanning, so calling it when reading is already stopped leaves the title
        // alone.
        if (scanning) {
            scanning = false;
            AppGlobals.printerProvider.stopReading();
            onScanToggled();
        }
    }


    private void handleSingleProduct(Cursor cursor) {
        // Reads only the first row; both callers pass a cursor that holds exactly one.
        cursor.moveToFirst();
        Product product = productReader.readPosProduct(cursor);
        // Case products go to their own screen and close the cursor here. Other products are
        // checked only when StockTakingManager puts them in the plan's scope; otherwise the
        // not-in-scope screen opens with the plan type.
        if (product.getSdkProduct().getIsCaseProduct() == 1) {
            ActivityLauncher.openIsCaseProduct(this, product);
            cursor.close();
            return;
        }
        if (StockTakingManager.isProductInScope(product)) {
            checkProduct(product.getSdkProduct(), false);
        } else {
            ActivityLauncher.openProductNotInScope(this, product, StockTakingManager.currentPlan.getPlanType());
        }
    }
}
