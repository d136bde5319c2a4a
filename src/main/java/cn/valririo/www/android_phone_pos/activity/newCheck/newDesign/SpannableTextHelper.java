/*
 * Builds display text that can end in a red suffix, through a single static method.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

public class SpannableTextHelper {

    /**
     * 入参：原文字串和是否追加红色后缀
     */
    public static SpannableStringBuilder buildSpannable(String content, boolean more) {
        SpannableStringBuilder builder;
        // When more is set, the batch_append_str suffix is appended and coloured themeRed from the
        // end of content to the end of the whole text. For example, a 5-character content with a
        // 3-character suffix colours indices 5 to 8. INCLUSIVE_INCLUSIVE means text inserted later
        // at either edge of that range is coloured too.
        if (more) {
            String moreStr = UiHelper.getString(R.string.batch_append_str);
            builder = new SpannableStringBuilder(content + moreStr);
            builder.setSpan(
                    new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed)), content.length(),
                    content.length() + moreStr.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        } else {
            // Without the suffix, no span is set and the text keeps its default colour.
            builder = new SpannableStringBuilder(content);
        }
        return builder;
    }

}
