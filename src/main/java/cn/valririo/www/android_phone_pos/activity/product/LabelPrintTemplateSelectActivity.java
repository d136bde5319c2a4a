/*
 * Lets the user choose a label template, the gap between labels and, optionally, a print quantity
 * before label printing opens. The flag AppConfig.isNewLabelMode decides which template list is
 * loaded and whether AppConfig.newLabelTemplate or AppConfig.labelTemplate is read and written, so
 * every method here branches on that same flag. Picking a template opens a separate list screen,
 * and its result comes back through onActivityResult as an index into templates. One number
 * keyboard fragment is shared by the quantity field and the gap field. The first product in
 * AppGlobals.sellingState.selectedProductList is the one whose quantity is edited.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.LabelTemplateDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintTemplateSelectActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;

    TextView templateNameTv;
    TextView spaceTv;
    LinearLayout qtyLl;
    TextView qtyTv;
    View qtyDv;

    /**
     * Loaded once in onCreate. onActivityResult indexes into it, so its order must match the
     * titles list passed to the selection screen.
     */
    private List<SdkLabelPrintingTemplate> templates;
    private NumberKeyboardFragment nkFragment;

    /**
     * Index of the active template in templates. It stays -1 until a match is found or a selection
     * result arrives.
     */
    private int selectedPosition = -1;
    /**
     * Label gap. 2 is also the fallback when the entered text is empty or is not an integer.
     */
    private int gap = 2;
    private boolean showQty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_template_select);
        ButterKnife.bind(this);
        titleTv.setText(R.string.label_template);

        // The stored gap replaces the default 2 before it is shown.
        gap = AppSettings.getLabelGap();
        spaceTv.setText(gap + "");
        loadTemplates();

        refreshTemplateName();

        // When the caller asks for the quantity row, at least one product must already be in
        // selectedProductList, because get(0) is read without a check.
        showQty = getIntent().getBooleanExtra("args_show_qty", false);
        if (showQty) {
            qtyLl.setVisibility(View.VISIBLE);
            qtyDv.setVisibility(View.VISIBLE);

            Product p = AppGlobals.sellingState.selectedProductList.get(0);
            BigDecimal stock = p.getSdkProduct().getStock();
            // Stock above one becomes the default quantity. Stock 12 sets qty to 12, while stock 1
            // or 0.5 leaves the product's existing qty.
            if (stock.compareTo(BigDecimal.ONE) > 0) {
                p.setQty(stock);
            }

            qtyTv.setText(NumberUtil2.formatDecimal(p.getQty()));
        }

        // One keyboard instance serves both the quantity and gap fields, and each click rebinds
        // its input view and listener.
        nkFragment = NumberKeyboardFragment.newInstance();
        nkFragment.setInputType(1);
    }

    /**
     * Shows the title of the template for the current mode. With no template set, the text view
     * keeps its previous text.
     */
    private void refreshTemplateName() {
        if (AppConfig.isNewLabelMode) {
            if (AppConfig.newLabelTemplate != null) {
                templateNameTv.setText(AppConfig.newLabelTemplate.getTitle());
            }
        } else {
            if (AppConfig.labelTemplate != null) {
                templateNameTv.setText(AppConfig.labelTemplate.getTitle());
            }
        }
    }

    /**
     * Queries templates filtered by labelType, choosing the filter by mode so the list matches the
     * template field used elsewhere.
     */
    private void loadTemplates() {
        if (AppConfig.isNewLabelMode) {
            templates = LabelTemplateDao.getInstance().queryTemplates("labelType=2", null);
        } else {
            templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qty_ll:
                nkFragment.setInputView(qtyTv);
                // The listener is replaced on every tap, so the keyboard action reads back the
                // text of whichever field was tapped last.
                nkFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
                    @Override
                    public void onAction(String action) {
                        AppLog.error("dbg", "actionData ===  " + action);
                        getSupportFragmentManager().beginTransaction().hide(nkFragment).commitAllowingStateLoss();

                        // Parses the keyboard text into the first selected product's quantity. An
                        // empty field leaves the quantity unchanged.
                        if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                            Product p = AppGlobals.sellingState.selectedProductList.get(0);
                            String qtyStr = qtyTv.getText().toString();
                            if (!TextUtils.isEmpty(qtyStr)) {
                                p.setQty(NumberUtil2.parseDecimal(qtyStr));
                            }
                        }
                    }
                });
                // The first tap attaches the fragment into keyboard_fl. Later taps only show it
                // again if it is hidden, and do nothing if it is already showing.
                if (!nkFragment.isAdded()) {
                    startFragment(nkFragment, R.id.keyboard_fl, false);
                } else if (nkFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(nkFragment).commitAllowingStateLoss();
                }
                break;
            case R.id.space_ll:
                nkFragment.setInputView(spaceTv);
                nkFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
                    @Override
                    public void onAction(String action) {
                        AppLog.error("dbg", "actionData ===  " + action);
                        getSupportFragmentManager().beginTransaction().hide(nkFragment).commitAllowingStateLoss();

                        String gapStr = spaceTv.getText().toString();
                        // Empty or non-integer text resets the gap to 2 and rewrites the field:
                        // "5" gives 5, while "" or "x" gives 2. The result is then saved to
                        // settings and mirrored in AppConfig.labelGap.
                        if (TextUtils.isEmpty(gapStr)) {
                            gap = 2;
                            spaceTv.setText(gap + "");
                        } else
                            try {
                                gap = Integer.parseInt(gapStr);
                            } catch (NumberFormatException e) {
                                gap = 2;
                                spaceTv.setText(gap + "");
                                e.printStackTrace();
                            }

                        AppSettings.setLabelGap(gap);
                        AppConfig.labelGap = gap;
                    }
                });
                // Same attach-or-show logic as the quantity case, but the fragment is added
                // directly, with its class name as tag.
                if (!nkFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, nkFragment, nkFragment.getClass().getName()).commitAllowingStateLoss();
                } else if (nkFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(nkFragment).commitAllowingStateLoss();
                }
                break;
            case R.id.template_ll:
                if (templates.size() > 0) {
                    // Builds titles in the same order as templates and, in the same pass, marks
                    // the entry equal to the active template. For templates A, B, C with B active,
                    // selectedPosition becomes 1. With no match it keeps its previous value.
                    ArrayList<String> titles = new ArrayList<>(templates.size());
                    for (int i = 0; i < templates.size(); i++) {
                        SdkLabelPrintingTemplate p = templates.get(i);
                        titles.add(p.getTitle());

                        if (AppConfig.isNewLabelMode) {
                            if (p.equals(AppConfig.newLabelTemplate)) {
                                selectedPosition = i;
                            }
                        } else {
                            if (p.equals(AppConfig.labelTemplate)) {
                                selectedPosition = i;
                            }
                        }
                    }

                    ActivityLauncher.openLabelTemplateSelect(this, titles, selectedPosition);
                } else {
                    showToastResShort(R.string.set_template_warn);
                }
                break;
            case R.id.confirm_print_btn:
                // Printing needs a template for the current mode; a template set for the other
                // mode does not count.
                if ((AppConfig.isNewLabelMode && AppConfig.newLabelTemplate == null) ||
                        (!AppConfig.isNewLabelMode && AppConfig.labelTemplate == null)) {
                    showToastResShort(R.string.select_label_template_first);
                } else {
                    ActivityLauncher.openLabelPrinting(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 158 returns positionSelected, an index into templates (0 if the extra is
        // absent). The chosen template is shown in the text view and stored as the active template
        // of the current mode.
        if (requestCode == 158) {
            if (resultCode == Activity.RESULT_OK) {
                selectedPosition = data.getIntExtra("positionSelected", 0);

                SdkLabelPrintingTemplate selectedLabelTemplate = templates.get(selectedPosition);
                templateNameTv.setText(selectedLabelTemplate.getTitle());

                if (AppConfig.isNewLabelMode) {
                    AppConfig.newLabelTemplate = selectedLabelTemplate;
                } else {
                    AppConfig.labelTemplate = selectedLabelTemplate;
                }
            }
        } else if (requestCode == 159) {
            // After request 159 the selection is cleared whatever the result. Only RESULT_OK is
            // passed back to the caller, and only then does the screen finish.
            AppGlobals.sellingState.selectedProductList.clear();
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Clears the selection before the base class handles the title's left button.
        AppGlobals.sellingState.selectedProductList.clear();
        super.onTitleLeftClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the shared product selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppGlobals.sellingState.selectedProductList.clear();
        }
        return super.onKeyDown(keyCode, event);
    }
}
