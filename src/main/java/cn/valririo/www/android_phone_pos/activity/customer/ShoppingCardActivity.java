/*
 * Shows a customer's shopping cards in a list and lets the cashier pay with one card or buy a new
 * one. The card list arrives in the launching intent and is kept in shoppingCards, which
 * ShoppingCardAdapter reads directly. Whenever a child screen's result or a customer event
 * replaces that list, a fresh adapter is set so the rows redraw. Rule data for each card is loaded
 * by rule uid while rows bind and is cached in cardDataList, and tapping a card opens payment only
 * once its rule data is in that cache. If a child screen changed the list, leaving through the
 * title back button or the hardware back key hands the updated list back as the result.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.api.BrotherUserGuard;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.db.CategoryDao;
import cn.valririo.www.db.ProductBrandDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 客户详情页面的购物卡
 */

public class ShoppingCardActivity extends BaseActivity {
    /**
     * Customer taken from the intent and passed unchanged to the payment and purchase screens.
     */
    private SdkCustomer sdkCustomer;
    private List<SdkShoppingCard> shoppingCards;
    private ShoppingCardAdapter shoppingCardAdapter;
    /**
     * Set only in onActivityResult. It decides whether leaving returns RESULT_OK with the current
     * list or falls back to the base back handling.
     */
    private boolean shoppingCardsChanged = false;

    /**
     * These view fields are filled by the Butter Knife binder in onCreate and set back to null by
     * its unbind.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;

    ListView cardLs;
    TextView okBtn;

    /**
     * Cache of rule data keyed by shoppingCardRuleUid. ViewHolder.bindCard fills it and the item
     * click handler reads it; this code only adds entries and never removes them.
     */
    private List<ShoppingCardData> cardDataList = new ArrayList<>(16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_shopping_card);
        // This must run after setContentView, because the binder looks views up in the inflated
        // layout, and before titleTv is first used.
        ButterKnife.bind(this);

        titleTv.setText(R.string.customer_detail_shopping_card);

        shoppingCards = (List<SdkShoppingCard>) getIntent().getSerializableExtra("shoppingCards");
        // A null or empty card list ends the screen at once with RESULT_CANCELED, so the adapter
        // and click handler are never set up without cards.
        if (!ListUtils.isNotEmpty(shoppingCards)) {
            showToastTextShort("没有购物卡");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");


        shoppingCardAdapter = new ShoppingCardAdapter();
        cardLs.setAdapter(shoppingCardAdapter);
        // Each tap runs a chain of checks and stops at the first one that fails, showing a toast
        // or nothing: a fast repeat tap, items already in the current sale, a BrotherUserGuard
        // block, a disabled card, a start time not yet reached, an expired card, or no positive
        // balance.
        cardLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FeatureFlags.isFastClick()) {
                    return;
                }
                // Card payment is refused while the current sale's resultPlus list holds any
                // entry.
                if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                    showToastResShort(R.string.selling_warning);
                    return;
                }

                // The position indexes shoppingCards directly, matching the adapter's getItem.
                SdkShoppingCard shoppingCard = shoppingCards.get(position);
                if (BrotherUserGuard.isShoppingCardBlocked(shoppingCard.getShoppingCardRuleUid(), shoppingCard.getShoppingCardRuleUserId(), shoppingCard.getUserId())) {
                    return;
                }
                if (shoppingCard.getEnable() == 0) {
                    showToastResShort(R.string.shopping_card_invalid);
                    return;
                }
                String effectiveTime = shoppingCard.getStartUseDateTime();
                // Times are compared as strings against DateUtil.getDateTimeStr(), so the order is
                // right only when both use the same fixed-width layout. A null or empty start time
                // means the card can be used at once.
                if (!StringUtil2.isNullOrEmpty(effectiveTime) && effectiveTime.compareTo(DateUtil.getDateTimeStr()) > 0) {
                    showToastResShort(R.string.shopping_card_not_yet_effective);
                    return;
                }
                String expTime = shoppingCard.getExpireDateTime();
                // In the same way, a null or empty expiry time means the card never expires.
                if (!StringUtil2.isNullOrEmpty(expTime) && expTime.compareTo(DateUtil.getDateTimeStr()) < 0) {
                    showToastResShort(R.string.shopping_card_expired);
                    return;
                }
                // A balance of exactly zero counts as not enough, and so does a negative one.
                if (shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                    showToastResShort(R.string.shopping_card_not_enough);
                    return;
                }


                // Rule data is taken only from the cache that bindCard fills, so if that card's
                // rule data failed to load the tap does nothing.
                ShoppingCardData shoppingCardData = null;
                for (ShoppingCardData data : cardDataList) {
                    if (data.shoppingCardRuleUid == shoppingCard.getShoppingCardRuleUid()) {
                        shoppingCardData = data;
                        break;
                    }
                }

                if (shoppingCardData != null) {
                    ActivityLauncher.openShoppingCardPay(ShoppingCardActivity.this, sdkCustomer, shoppingCardData.name, shoppingCardData, shoppingCard);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 37 returns a whole replacement list under the extra shoppingCard, and it
        // overwrites shoppingCards.
        if (requestCode == 37) {
            if (resultCode == RESULT_OK) {
                shoppingCards = (List<SdkShoppingCard>) data.getSerializableExtra("shoppingCard");
                // Setting a fresh adapter makes the ListView rebuild every row from the new list.
                shoppingCardAdapter = new ShoppingCardAdapter();
                cardLs.setAdapter(shoppingCardAdapter);
                // Marks the list as changed so that leaving the screen returns it.
                shoppingCardsChanged = true;
            }
        } else if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                SdkShoppingCard sdkShoppingCard = (SdkShoppingCard) data.getSerializableExtra("shoppingCard");
                if (sdkShoppingCard != null) {
                    for (int i = 0; i < shoppingCards.size(); i++) {
                        if (shoppingCards.get(i).getUid() == sdkShoppingCard.getUid()) {
                            shoppingCards.set(i, sdkShoppingCard);
                        }
                    }
                }
                shoppingCardAdapter = new ShoppingCardAdapter();
                cardLs.setAdapter(shoppingCardAdapter);
                shoppingCardsChanged = true;
            }
        }
    }

    /**
     * Opens the buy-card screen directly when the logged-in cashier holds permission
     * 1376285462371437378L. Otherwise an AuthDialogFragment asks for a cashier who holds it and
     * opens the same screen on success; cancelling does nothing.
     */
    public void onClick() {
        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
            ActivityLauncher.openBuyShoppingCard(this, sdkCustomer);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1376285462371437378L});
            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    ActivityLauncher.openBuyShoppingCard(ShoppingCardActivity.this, sdkCustomer);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.showFromActivity(ShoppingCardActivity.this);
        }

    }

    /**
     * Returns the current list as RESULT_OK only after a child screen's result changed it.
     * Otherwise the base class handles the back action.
     */
    @Override
    public void onTitleLeftClick(View v) {
        if (shoppingCardsChanged) {
            Intent data = new Intent();
            // The list is stored under the key shoppingCard, the same key the child screens use
            // for their results.
            data.putExtra("shoppingCard", (Serializable) shoppingCards);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onTitleLeftClick(v);
        }
    }

    /**
     * Otto subscriber. For event type 6 it replaces the card list with the event's list and
     * rebuilds the rows, but it leaves shoppingCardsChanged as it was, so this alone does not make
     * leaving return a result. Other event types are ignored.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        switch (event.getType()) {
            case 6:
                shoppingCards = event.getSdkShoppingCards();
                shoppingCardAdapter = new ShoppingCardAdapter();
                cardLs.setAdapter(shoppingCardAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * The back key takes the same path as the title back button, so the result is set the same
     * way. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the activity's shoppingCards field at each call, so it reflects whichever list is
     * current. Item ids are simply the row positions.
     */
    class ShoppingCardAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return shoppingCards.size();
        }

        @Override
        public Object getItem(int position) {
            return shoppingCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its tagged ViewHolder when the ListView supplies them, and
         * inflates a new row and holder only when they are missing.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shopping_card, parent, false);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            SdkShoppingCard shoppingCard = shoppingCards.get(position);
            String expTime = shoppingCard.getExpireDateTime();
            String effectiveTime = shoppingCard.getStartUseDateTime();
            // A row is drawn disabled under the same conditions the click handler rejects: a
            // disabled card, a zero or negative balance, a start time later than now, or an expiry
            // earlier than now.
            if (shoppingCard.getEnable() == 0 || shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0 ||
                    (!StringUtil2.isNullOrEmpty(effectiveTime) && effectiveTime.compareTo(DateUtil.getDateTimeStr()) > 0) ||
                    (!StringUtil2.isNullOrEmpty(expTime) && expTime.compareTo(DateUtil.getDateTimeStr()) < 0)) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            vh.bindCard(shoppingCard);
            // The holder is tagged after binding so that a recycled row finds it next time.
            convertView.setTag(vh);
            return convertView;
        }

        /**
         * Holds one row's views, which Butter Knife binds in the constructor, and fills them from
         * a card in bindCard.
         */
        class ViewHolder {
            TextView nameTv;
            TextView infoTv;
            TextView expDateTv;
            TextView remainBalanceTv;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Finds the card's rule data in cardDataList by shoppingCardRuleUid and loads it with
             * CustomerRequests.loadShoppingCardData on a miss. Only a non-null result is cached,
             * so a failed load is tried again on the next bind.
             */
            void bindCard(SdkShoppingCard shoppingCard) {
                ShoppingCardData cardData = null;
                for (ShoppingCardData data : cardDataList) {
                    if (data.shoppingCardRuleUid == shoppingCard.getShoppingCardRuleUid()) {
                        cardData = data;
                        break;
                    }
                }
                if (cardData == null) {
                    cardData = CustomerRequests.loadShoppingCardData(shoppingCard.getShoppingCardRuleUid());
                    if (cardData != null) {
                        // 新获取到的数据加入缓存
                        cardDataList.add(cardData);
                    }
                }

                // When rule data exists, the info line lists the rule's categories, or, if it has
                // none, what the product selection rule applies to.
                if (cardData != null) {
                    nameTv.setText(cardData.name);
                    StringBuilder infoSb = new StringBuilder(32);
                    if (cardData.sdkCategories != null) {
                        for (SdkCategory category : cardData.sdkCategories) {
                            infoSb.append(category.getName()).append(", ");
                        }
                        // Removes the trailing comma and space. For example, categories A and B
                        // build "A, B, ", which becomes "A, B".
                        if (infoSb.length() > 0) {
                            infoSb.deleteCharAt(infoSb.length() - 1);
                            infoSb.deleteCharAt(infoSb.length() - 1);
                        }
                    } else {
                        if (cardData.productSelectionRule.getIsIncludeAll() == 1) {
                            infoSb.append(UiHelper.getString(R.string.all_applicable));
                        } else {
                            // Collects every item's entity key. entityType ends up as the last
                            // item's type, and the switch uses that one type for all the keys.
                            String entityType = null;
                            List<Long> entityKeyList = new ArrayList<>();
                            for (SdkShoppingCardProductSelectionRuleItem item : cardData.productSelectionRule.getItems()) {
                                entityKeyList.add(item.getEntityKey());
                                entityType = item.getEntityType();
                            }
                            // Writes the derived type and keys back onto the cached rule object,
                            // so they stay with it in cardDataList.
                            cardData.productSelectionRule.setEntityType(entityType);
                            cardData.productSelectionRule.setEntityKeys(entityKeyList);
                            // A null type becomes the empty string, which matches no case and
                            // leaves the info line empty. Any unrecognized type has the same
                            // result.
                            switch (entityType == null ? "" : entityType) {
                                case "product":
                                    infoSb.append(UiHelper.getString(R.string.product_applicable));
                                    // Product names come from the local product table by uid and
                                    // follow the label, joined by ", " with the last separator
                                    // trimmed. The category and brand cases below work the same
                                    // way.
                                    List<SdkProduct> products = ProductDao.getInstance().queryProductsByUids(entityKeyList);
                                    for (SdkProduct product : products) {
                                        infoSb.append(product.getName()).append(", ");
                                    }
                                    if (products.size() > 0) {
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                    }
                                    break;
                                case "category":
                                    infoSb.append(UiHelper.getString(R.string.category_applicable));
                                    List<SdkCategory> categories = CategoryDao.getInstance().queryCategoriesByUids(entityKeyList);
                                    for (SdkCategory category : categories) {
                                        infoSb.append(category.getName()).append(", ");
                                    }
                                    if (categories.size() > 0) {
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                    }
                                    break;
                                case "productBrand":
                                    infoSb.append(UiHelper.getString(R.string.brand_applicable));
                                    List<SdkProductBrand> brands = ProductBrandDao.getInstance().getBrandsByUids(entityKeyList);
                                    for (SdkProductBrand brand : brands) {
                                        infoSb.append(brand.getName()).append(", ");
                                    }
                                    if (brands.size() > 0) {
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                        infoSb.deleteCharAt(infoSb.length() - 1);
                                    }
                                    break;
                            }
                        }
                    }
                    infoTv.setText(infoSb.toString());
                    // The validity line shows the first ten characters of the start time, or of
                    // the purchase time when there is no start time. For example, a 19-character
                    // date-time string keeps only its first 10 characters.
                    String effectiveTime = shoppingCard.getStartUseDateTime();
                    if (effectiveTime != null) {
                        if (effectiveTime.length() > 10) {
                            effectiveTime = effectiveTime.substring(0, 10);
                        }
                    } else {
                        effectiveTime = shoppingCard.getPurchaseDateTime();
                        if (effectiveTime.length() > 10) {
                            effectiveTime = effectiveTime.substring(0, 10);
                        }
                    }

                    // A null expiry shows the never_expired text in place of a date.
                    String expTime = shoppingCard.getExpireDateTime();
                    if (expTime != null) {
                        if (expTime.length() > 10) {
                            expTime = expTime.substring(0, 10);
                        }
                    } else {
                        expTime = UiHelper.getString(R.string.never_expired);
                    }
                    expDateTv.setText(effectiveTime + " -- " + expTime);
                    // The balance is shown as CurrencyConfig's symbol followed by NumberUtil2's
                    // decimal formatting.
                    remainBalanceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(shoppingCard.getBalance()));
                } else {
                    // Without rule data, a card whose enable flag is 1 still shows its validity
                    // and balance under the unknown-card name. A card with any other flag shows
                    // only the invalid text, and its other fields are left blank.
                    if (shoppingCard.getEnable() == 1) {
                        // 虽然获取不到数据，但是购物卡还没失效
                        String effectiveTime = shoppingCard.getStartUseDateTime();
                        if (effectiveTime != null) {
                            if (effectiveTime.length() > 10) {
                                effectiveTime = effectiveTime.substring(0, 10);
                            }
                        } else {
                            effectiveTime = shoppingCard.getPurchaseDateTime();
                            if (effectiveTime.length() > 10) {
                                effectiveTime = effectiveTime.substring(0, 10);
                            }
                        }

                        String expTime = shoppingCard.getExpireDateTime();
                        if (expTime != null) {
                            if (expTime.length() > 10) {
                                expTime = expTime.substring(0, 10);
                            }
                        } else {
                            expTime = UiHelper.getString(R.string.never_expired);
                        }

                        nameTv.setText(getString(R.string.shopping_card_unknow));
                        infoTv.setText("");
                        expDateTv.setText(effectiveTime + " -- " + expTime);
                        remainBalanceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(shoppingCard.getBalance()));
                    } else {
                        // 失效了
                        nameTv.setText(R.string.shopping_card_invalid);
                        infoTv.setText("");
                        expDateTv.setText("");
                        remainBalanceTv.setText("");
                    }
                }
            }
        }
    }
}
