package cn.valririo.www.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks, input clean-up, and column layout for receipts: a character above U+00FF takes
 * two print columns, any other one.
 */
public class StringUtil2 {
    /** Part of the path of every downloaded advertising file (see LocalStorage). */
    public static final String adFileTag = "/ad/";

    private static final Pattern NUMERIC = Pattern.compile("\\d+");

    // ---- checks ----

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isValid(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isValidInput(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isValidBarcode(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /** Digits only. */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static String defaultIfNull(String text, String defaultText) {
        return text == null ? defaultText : text;
    }

    public static String clean(String text, String defaultText) {
        return text == null ? defaultText : text.trim();
    }

    // ---- input ----

    /**
     * A typed keyword or code without quotes, line breaks and spaces; "" for null.
     */
    public static String normalizeKeyword(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
                .trim().replace(" ", "");
    }

    /** Text with its single quotes doubled, for a quoted SQL literal. */
    public static String sqlEscape(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    /** The last path segment of a URL, without its query. */
    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Filters for free-text fields: quotes, backslashes and emoji (surrogate pairs) are dropped.
     */
    public static InputFilter[] createFilters() {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean drop = c == '\'' || c == '"' || c == '\\' || Character.isSurrogate(c);
                    if (drop && sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    } else if (!drop && sb != null) {
                        sb.append(c);
                    }
                }
                return sb;
            }
        }};
    }

    // ---- print columns ----

    public static int getDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }

    public static int getPrintWidth(String text, Object printer) {
        return getDisplayWidth(text);
    }

    public static int measureWidth(String text, Object printer) {
        return getDisplayWidth(text);
    }

    /** Text cut or padded with spaces on the right to width columns. */
    public static String leftAlign(int width, String text, Object printer) {
        String fitted = cut(text == null ? "" : text, width);
        return fitted + spaces(width - getDisplayWidth(fitted), ' ');
    }

    /** Text cut or padded with spaces on the left to width columns. */
    public static String rightAlign(int width, String text, Object printer) {
        return padWithChar(' ', width, text, printer);
    }

    public static String padWithChar(char pad, int width, String text, Object printer) {
        String fitted = cut(text == null ? "" : text, width);
        return spaces(width - getDisplayWidth(fitted), pad) + fitted;
    }

    /**
     * Text broken into lines of at most width columns; in the large font every character takes
     * twice its width.
     */
    public static List<String> splitToColumn(String text, int width, Object printer, boolean large) {
        List<String> lines = new ArrayList<>();
        int factor = large ? 2 : 1;
        StringBuilder line = new StringBuilder();
        int used = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            int w = (c > 0xFF ? 2 : 1) * factor;
            if (used + w > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                used = 0;
            }
            line.append(c);
            used += w;
        }
        if (line.length() > 0 || lines.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    private static String cut(String text, int width) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += text.charAt(i) > 0xFF ? 2 : 1;
            if (used > width) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    private static String spaces(int count, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(pad);
        }
        return sb.toString();
    }
}
