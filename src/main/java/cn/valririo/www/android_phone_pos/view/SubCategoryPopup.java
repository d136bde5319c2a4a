/*
 * Shows a popup list of child category options beside an anchor view and lets the user drill down
 * through levels. show fills the list and records the starting option. A click either swaps in the
 * clicked option's children from AppGlobals.categoryOptionsByUid and repositions the same window,
 * or dismisses it. Each click reports the label path chosen so far and the clicked option to the
 * subclass through onOptionSelected. Dismissing clears the recorded path, and positionPopup
 * centers the window on the anchor while keeping it between the status bar and the navigation bar.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.valririo.www.android_phone_pos.activity.main.SubCategoryAdapter;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

public abstract class SubCategoryPopup {

    /**
     * Options currently listed; the adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<SdkCategoryOption> subCategories;
    /**
     * Chain of chosen options from the one passed to show down through each drilled-in level;
     * cleared on dismiss and joined by getSelectedPath.
     */
    private List<SdkCategoryOption> selectedOptions;
    private SubCategoryAdapter subCategoryAdapter;
    private PopupWindow popupWindow;


    public void show(final Activity activity, final View rootView, SdkCategoryOption option, List<SdkCategoryOption> options) {
        AppLog.printLong("showSubcategoryPop rootView = " + rootView);
        if (rootView == null) {
            return;
        }

        if (subCategories == null) {
            subCategories = new ArrayList<>();
        } else {
            subCategories.clear();
            if (subCategoryAdapter != null) {
                subCategoryAdapter.notifyDataSetChanged();
            }
        }

        subCategories.addAll(options);

        if (subCategoryAdapter != null) {
            subCategoryAdapter.notifyDataSetChanged();
        }

        if (selectedOptions == null) {
            selectedOptions = new ArrayList<>();
        }
        // Starts the path with the option the popup was opened for.
        selectedOptions.add(option);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.pop_subcategory, (ViewGroup) rootView, false);
        final ImageView arrowIv = (ImageView) popUpView.findViewById(R.id.arrow_iv);
        ListView subcategoryLv = (ListView) popUpView.findViewById(R.id.subcategory_lv);
        // A new adapter and PopupWindow are built on every call, both bound to the shared
        // subCategories list.
        subCategoryAdapter = new SubCategoryAdapter(activity, subCategories);
        subcategoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption tmp = subCategories.get(position);
                List<SdkCategoryOption> subOptions = AppGlobals.categoryOptionsByUid.get(tmp.getSdkCategory().getUid());
                // The path is taken before the clicked option is appended, so it lists only the
                // options above the click.
                String path = getSelectedPath();
                // An option with children keeps the popup open: the list is refilled with the
                // children, the existing window is moved with update, and the option joins the
                // path after the callback.
                if (ListUtils.isNotEmpty(subOptions)) {
                    subCategories.clear();
                    subCategoryAdapter.notifyDataSetChanged();
                    subCategories.addAll(subOptions);
                    subCategoryAdapter.notifyDataSetChanged();
                    positionPopup(activity, rootView, arrowIv, true);
                    onOptionSelected(path, tmp);
                    selectedOptions.add(tmp);
                } else {
                    // A leaf closes the popup before the callback; the dismiss listener then
                    // clears the path.
                    popupWindow.dismiss();
                    onOptionSelected(path, tmp);
                }
            }
        });
        subcategoryLv.setAdapter(subCategoryAdapter);

        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(UiHelper.getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // popupWindow must already exist here, since both branches of positionPopup use it.
        positionPopup(activity, rootView, arrowIv, false);

        popupWindow.setOnDismissListener(this::clearSelectedOptions);
    }

    private void clearSelectedOptions() {
        if (selectedOptions != null) {
            selectedOptions.clear();
        }
    }

    private void positionPopup(Activity activity, View rootView, ImageView arrowIv, boolean update) {
        final int[] rootViewXY = new int[2];
        rootView.getLocationOnScreen(rootViewXY);
        AppLog.printLong("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);

        int popupWindowHeight;
        // Height fits at most four rows of itemHeight plus one pixel each, and the int cast
        // truncates the 1.5; e.g. itemHeight 40 with six options gives 41 * 4 = 164, then 165.
        int maxLines = 4;
        double adjust = 1.5;
        final int itemHeight = UiHelper.getDimen(R.dimen.main_ctg_mini_height);
        if (subCategories.size() > maxLines) {
            popupWindowHeight = (itemHeight + 1) * maxLines;
        } else {
            popupWindowHeight = (itemHeight + 1) * subCategories.size();
        }
        popupWindowHeight = (int) (popupWindowHeight + adjust);
        AppLog.printLong("popupWindowHeight = " + popupWindowHeight);

        final int marginHeight = UiHelper.getDimen(R.dimen.ctg_bar_width) - 20;
        final int limit = ClickGuard.getStatusBarHeight(activity);
        // showAsDropDown offsets from the anchor's bottom edge, so moving up half the anchor and
        // half the popup centers the popup on the anchor's middle, whose screen y is screenY.
        int y = -rootView.getHeight() / 2 - popupWindowHeight / 2;
        int screenY = rootViewXY[1] + rootView.getHeight() / 2;
        // Whether the top of the popupWindow would go above the limit.
        boolean markAboutTopOfWindow = screenY - popupWindowHeight / 2 < limit;
        // Example: screenY 100, popup height 165 (half 82) and limit 50 put the top at 18, so diff
        // is 32 and the popup moves 32 down.
        if (markAboutTopOfWindow) {
            // If the popupWindow will be above the top of window.
            int diff = popupWindowHeight / 2 - screenY + limit;
            // Change the y to move the window to bottom.
            y += diff;
        }
        final int navigationBarHeigh = ClickGuard.getNavigationBarHeight(activity);
        final int windowHeight = ClickGuard.getScreenSize(activity).y;
        // The arrow starts centered in the popup; each shift of the popup is undone on the arrow's
        // top margin so it keeps pointing at the anchor's middle.
        int arrowViewTopMargin = popupWindowHeight / 2 - arrowIv.getMeasuredHeight() / 2;
        if (markAboutTopOfWindow) {
            arrowViewTopMargin -= limit - (screenY - popupWindowHeight / 2);
        }
        int screenYbottom = screenY + popupWindowHeight / 2;
        // Usable height is the screen height minus the navigation bar.
        int contentSize = windowHeight - navigationBarHeigh;
        boolean markBelowBottom = screenYbottom > contentSize;
        if (markBelowBottom) {
            y -= screenYbottom - contentSize;
            // If the anchor's middle itself lies past the usable area, the arrow is pinned to the
            // popup's bottom edge; otherwise it moves down by the same overflow the popup moved
            // up.
            if (screenY + arrowIv.getMeasuredHeight() / 2 > contentSize) {
                arrowViewTopMargin += popupWindowHeight / 2 - arrowIv.getMeasuredHeight() / 2;
            } else {
                arrowViewTopMargin += popupWindowHeight / 2 - (contentSize - screenY);
            }

            AppLog.printLong("arrowTopMargin = " + arrowViewTopMargin);
        }
        final RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        arrowParams.topMargin = arrowViewTopMargin;
        arrowIv.setLayoutParams(arrowParams);

        // update moves the window that is already showing after a drill-down; the first call from
        // show displays it.
        if (update) {
            popupWindow.update(rootView, marginHeight, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.showAsDropDown(rootView, marginHeight, y);
        }

    }

    /**
     * Joins the labels of selectedOptions with " > ", e.g. A then B gives "A > B"; returns null
     * when nothing is recorded.
     */
    private String getSelectedPath() {
        if (ListUtils.isNotEmpty(selectedOptions)) {
            if (selectedOptions.size() == 1) {
                return getOptionLabel(selectedOptions.get(0));
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedOptions.size(); ++i) {
                sb.append(getOptionLabel(selectedOptions.get(i)));
                if (i != selectedOptions.size() - 1) {
                    sb.append(" > ");
                }

            }
            return sb.toString();
        } else {
            return null;
        }

    }

    /**
     * Receives the path from getSelectedPath, taken before the click was recorded, and the clicked
     * option.
     */
    protected abstract void onOptionSelected(String path, SdkCategoryOption option);

    /**
     * Uses the display name when it is non-empty, otherwise the category's name.
     */
    public String getOptionLabel(SdkCategoryOption option) {
        String tmp = option.geteShopDisplayName();
        return StringUtil2.isNullOrEmpty(tmp) ? option.getSdkCategory().getName() : tmp;
    }


}
