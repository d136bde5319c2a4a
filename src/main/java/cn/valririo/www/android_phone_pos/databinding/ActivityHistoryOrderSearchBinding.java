/*
 * Gives typed access to the views of the activity_history_order_search layout, so callers reach
 * its 28 child views without calling findViewById themselves. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each required view by id in a fixed order, then
 * either builds the binding through the private constructor or throws, naming the first id it
 * could not find. Every field is final and set once, so each one keeps pointing at the same view
 * object for the life of the binding. The views include date and keyword fields, three
 * NumberPicker controls, two custom check boxes, an order ListView, a PtrClassicFrameLayout and a
 * search button.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.ValririoCircleCheckBox;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityHistoryOrderSearchBinding implements ViewBinding {
    /**
     * Holds the view that bind received, cast to LinearLayout; every other field is a view found
     * somewhere beneath it, and getRoot hands this one back.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Image view found under condition_arrow_iv; it sits alongside the condition title and content
     * layouts that follow.
     */
    @NonNull
    public final AppCompatImageView conditionArrowIv;

    @NonNull
    public final LinearLayout conditionContentLl;

    @NonNull
    public final LinearLayout conditionTitleLl;

    @NonNull
    public final AppCompatTextView conditionTv;

    @NonNull
    public final LinearLayout customerLl;

    @NonNull
    public final AppCompatTextView customerTv;

    @NonNull
    public final AppCompatTextView endDateTv;

    @NonNull
    public final LinearLayout guideLl;

    @NonNull
    public final AppCompatTextView guiderTv;

    @NonNull
    public final LinearLayout keywordLl;

    /**
     * Typed as AppCompatEditText, not a plain text view, despite the Tv suffix; ticketNoTv is the
     * same type.
     */
    @NonNull
    public final AppCompatEditText keywordTv;

    @NonNull
    public final AppCompatTextView lastWeekTv;

    /**
     * Custom check box class from this app's view package, found by id like the rest; wholeStoreCb
     * has the same type.
     */
    @NonNull
    public final ValririoCircleCheckBox localCb;

    /**
     * One of three NumberPicker fields from the com.shawnlin library, together with mfgMonthNp and
     * mfgYearNp.
     */
    @NonNull
    public final NumberPicker mfgDayNp;

    @NonNull
    public final LinearLayout mfgLl;

    @NonNull
    public final NumberPicker mfgMonthNp;

    @NonNull
    public final NumberPicker mfgYearNp;

    @NonNull
    public final AppCompatTextView nearMonthTv;

    /**
     * ListView found under order_ls; it gets no adapter here, so one must be set elsewhere before
     * it shows rows.
     */
    @NonNull
    public final ListView orderLs;

    @NonNull
    public final AppCompatButton searchBtn;

    @NonNull
    public final LinearLayout snLl;

    @NonNull
    public final AppCompatTextView startDateTv;

    /**
     * Frame layout from the com.chanven cptr library, found under swipe_pfl like the other views.
     */
    @NonNull
    public final PtrClassicFrameLayout swipePfl;

    @NonNull
    public final AppCompatTextView thisWeekTv;

    @NonNull
    public final AppCompatEditText ticketNoTv;

    @NonNull
    public final AppCompatTextView todayTv;

    @NonNull
    public final ValririoCircleCheckBox wholeStoreCb;

    @NonNull
    public final AppCompatTextView yesterdayTv;

    /**
     * Private, so the only way to get an instance is through bind, or inflate, which calls bind.
     * It stores each argument without checks, because bind has already rejected every null lookup
     * before calling it.
     */
    private ActivityHistoryOrderSearchBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView conditionArrowIv, @NonNull LinearLayout conditionContentLl,
            @NonNull LinearLayout conditionTitleLl, @NonNull AppCompatTextView conditionTv,
            @NonNull LinearLayout customerLl, @NonNull AppCompatTextView customerTv,
            @NonNull AppCompatTextView endDateTv, @NonNull LinearLayout guideLl,
            @NonNull AppCompatTextView guiderTv, @NonNull LinearLayout keywordLl,
            @NonNull AppCompatEditText keywordTv, @NonNull AppCompatTextView lastWeekTv,
            @NonNull ValririoCircleCheckBox localCb, @NonNull NumberPicker mfgDayNp, @NonNull LinearLayout mfgLl,
            @NonNull NumberPicker mfgMonthNp, @NonNull NumberPicker mfgYearNp,
            @NonNull AppCompatTextView nearMonthTv, @NonNull ListView orderLs, @NonNull AppCompatButton searchBtn,
            @NonNull LinearLayout snLl, @NonNull AppCompatTextView startDateTv,
            @NonNull PtrClassicFrameLayout swipePfl, @NonNull AppCompatTextView thisWeekTv,
            @NonNull AppCompatEditText ticketNoTv, @NonNull AppCompatTextView todayTv,
            @NonNull ValririoCircleCheckBox wholeStoreCb, @NonNull AppCompatTextView yesterdayTv) {
        this.rootView = rootView;
        this.conditionArrowIv = conditionArrowIv;
        this.conditionContentLl = conditionContentLl;
        this.conditionTitleLl = conditionTitleLl;
        this.conditionTv = conditionTv;
        this.customerLl = customerLl;
        this.customerTv = customerTv;
        this.endDateTv = endDateTv;
        this.guideLl = guideLl;
        this.guiderTv = guiderTv;
        this.keywordLl = keywordLl;
        this.keywordTv = keywordTv;
        this.lastWeekTv = lastWeekTv;
        this.localCb = localCb;
        this.mfgDayNp = mfgDayNp;
        this.mfgLl = mfgLl;
        this.mfgMonthNp = mfgMonthNp;
        this.mfgYearNp = mfgYearNp;
        this.nearMonthTv = nearMonthTv;
        this.orderLs = orderLs;
        this.searchBtn = searchBtn;
        this.snLl = snLl;
        this.startDateTv = startDateTv;
        this.swipePfl = swipePfl;
        this.thisWeekTv = thisWeekTv;
        this.ticketNoTv = ticketNoTv;
        this.todayTv = todayTv;
        this.wholeStoreCb = wholeStoreCb;
        this.yesterdayTv = yesterdayTv;
    }

    /**
     * Returns the root layout given to bind, the top of the tree that holds every other field.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling inflate(inflater, null, false): the view is inflated without a parent for
     * layout params and is not attached to anything.
     */
    @NonNull
    public static ActivityHistoryOrderSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHistoryOrderSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater, so the parent only supplies layout params;
        // attaching is done by the explicit addView below, and only when asked. Passing
        // attachToParent true with a null parent makes that addView call throw a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_history_order_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding goes through the same lookups as a direct bind call, so a layout that lacks a
        // required id fails here as well.
        return bind(root);
    }

    /**
     * The argument must be a LinearLayout, or the cast in the return statement throws
     * ClassCastException, and that happens only after all 28 lookups have succeeded.
     */
    @NonNull
    public static ActivityHistoryOrderSearchBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its resource name.
        int id;
        // Breaking out of this labelled block leaves id holding the id of the lookup that failed,
        // which the code after the block reads. For example, if end_date_tv is absent, the first
        // six views are found, id is set to R.id.end_date_tv, and the thrown message names that
        // resource.
        missingId: {
            // The lookups always run in this order, so only the first missing view in the sequence
            // is reported, even if later ones are also absent.
            id = R.id.condition_arrow_iv;
            // findViewById checks rootView itself and all its descendants, and returns null when
            // nothing has this id.
            AppCompatImageView conditionArrowIv = rootView.findViewById(id);
            if (conditionArrowIv == null) {
                break missingId;
            }

            id = R.id.condition_content_ll;
            LinearLayout conditionContentLl = rootView.findViewById(id);
            if (conditionContentLl == null) {
                break missingId;
            }

            id = R.id.condition_title_ll;
            LinearLayout conditionTitleLl = rootView.findViewById(id);
            if (conditionTitleLl == null) {
                break missingId;
            }

            id = R.id.condition_tv;
            AppCompatTextView conditionTv = rootView.findViewById(id);
            if (conditionTv == null) {
                break missingId;
            }

            id = R.id.customer_ll;
            LinearLayout customerLl = rootView.findViewById(id);
            if (customerLl == null) {
                break missingId;
            }

            id = R.id.customer_tv;
            AppCompatTextView customerTv = rootView.findViewById(id);
            if (customerTv == null) {
                break missingId;
            }

            id = R.id.end_date_tv;
            AppCompatTextView endDateTv = rootView.findViewById(id);
            if (endDateTv == null) {
                break missingId;
            }

            id = R.id.guide_ll;
            LinearLayout guideLl = rootView.findViewById(id);
            if (guideLl == null) {
                break missingId;
            }

            id = R.id.guider_tv;
            AppCompatTextView guiderTv = rootView.findViewById(id);
            if (guiderTv == null) {
                break missingId;
            }

            id = R.id.keyword_ll;
            LinearLayout keywordLl = rootView.findViewById(id);
            if (keywordLl == null) {
                break missingId;
            }

            id = R.id.keyword_tv;
            AppCompatEditText keywordTv = rootView.findViewById(id);
            if (keywordTv == null) {
                break missingId;
            }

            id = R.id.last_week_tv;
            AppCompatTextView lastWeekTv = rootView.findViewById(id);
            if (lastWeekTv == null) {
                break missingId;
            }

            id = R.id.local_cb;
            ValririoCircleCheckBox localCb = rootView.findViewById(id);
            if (localCb == null) {
                break missingId;
            }

            id = R.id.mfg_day_np;
            NumberPicker mfgDayNp = rootView.findViewById(id);
            if (mfgDayNp == null) {
                break missingId;
            }

            // The resource name here uses a capital L (mfg_Ll), unlike the other ids; it must
            // match the id declared in the layout exactly.
            id = R.id.mfg_Ll;
            LinearLayout mfgLl = rootView.findViewById(id);
            if (mfgLl == null) {
                break missingId;
            }

            id = R.id.mfg_month_np;
            NumberPicker mfgMonthNp = rootView.findViewById(id);
            if (mfgMonthNp == null) {
                break missingId;
            }

            id = R.id.mfg_year_np;
            NumberPicker mfgYearNp = rootView.findViewById(id);
            if (mfgYearNp == null) {
                break missingId;
            }

            id = R.id.near_month_tv;
            AppCompatTextView nearMonthTv = rootView.findViewById(id);
            if (nearMonthTv == null) {
                break missingId;
            }

            id = R.id.order_ls;
            ListView orderLs = rootView.findViewById(id);
            if (orderLs == null) {
                break missingId;
            }

            id = R.id.search_btn;
            AppCompatButton searchBtn = rootView.findViewById(id);
            if (searchBtn == null) {
                break missingId;
            }

            id = R.id.sn_ll;
            LinearLayout snLl = rootView.findViewById(id);
            if (snLl == null) {
                break missingId;
            }

            id = R.id.start_date_tv;
            AppCompatTextView startDateTv = rootView.findViewById(id);
            if (startDateTv == null) {
                break missingId;
            }

            id = R.id.swipe_pfl;
            PtrClassicFrameLayout swipePfl = rootView.findViewById(id);
            if (swipePfl == null) {
                break missingId;
            }

            id = R.id.this_week_tv;
            AppCompatTextView thisWeekTv = rootView.findViewById(id);
            if (thisWeekTv == null) {
                break missingId;
            }

            id = R.id.ticket_no_tv;
            AppCompatEditText ticketNoTv = rootView.findViewById(id);
            if (ticketNoTv == null) {
                break missingId;
            }

            id = R.id.today_tv;
            AppCompatTextView todayTv = rootView.findViewById(id);
            if (todayTv == null) {
                break missingId;
            }

            id = R.id.whole_store_cb;
            ValririoCircleCheckBox wholeStoreCb = rootView.findViewById(id);
            if (wholeStoreCb == null) {
                break missingId;
            }

            id = R.id.yesterday_tv;
            AppCompatTextView yesterdayTv = rootView.findViewById(id);
            if (yesterdayTv == null) {
                break missingId;
            }

            // Reached only when all 28 lookups returned non-null views, so every field of the new
            // binding is set.
            return new ActivityHistoryOrderSearchBinding((LinearLayout) rootView, conditionArrowIv,
                    conditionContentLl, conditionTitleLl, conditionTv, customerLl, customerTv, endDateTv, guideLl,
                    guiderTv, keywordLl, keywordTv, lastWeekTv, localCb, mfgDayNp, mfgLl, mfgMonthNp, mfgYearNp,
                    nearMonthTv, orderLs, searchBtn, snLl, startDateTv, swipePfl, thisWeekTv, ticketNoTv, todayTv,
                    wholeStoreCb, yesterdayTv);
        }
        // getResourceName returns the full package:type/entry form of the id for the message; it
        // throws Resources.NotFoundException if the id is unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never gets a binding with some views
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
