/*
 * Builds receipt text for a BasePrinter2. Each char counts as one column below 0x80 and two
 * otherwise, measured against the line width read once at construction. splitByWidth does all the
 * cutting. The Lines methods add padding, alignment and the printer's bold and newline strings
 * around its pieces, and the column helpers pad fixed widths with fit. The header and footer
 * helpers add the shop name, separators, print time and remark from the app settings.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays text out in the printer's line width (a CJK character takes two columns). Methods ending
 * in Lines return printable lines, each ending with the printer's newline.
 */
public class PrintUtil {
    private final BasePrinter2 printer;
    /**
     * Read once, so this instance does not see a later change to the printer's width.
     */
    private final int lineWidth;

    public PrintUtil(BasePrinter2 printer) {
        this.printer = printer;
        this.lineWidth = printer.getLineWidth();
    }

    public static int displayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Cuts text into pieces no wider than width; newlines in the text also end a piece.
     */
    public List<String> splitByWidth(String text, int width) {
        List<String> pieces = new ArrayList<>();
        if (text == null) {
            return pieces;
        }
        // Raising width to at least 2 lets a two-column character fit in an empty piece; at width
        // 1 an empty piece would be emitted first.
        width = Math.max(width, 2);
        // Carriage returns are dropped, and the -1 limit keeps trailing empty parts, so "a\n"
        // yields "a" plus an empty piece, and empty text yields one empty piece.
        for (String part : text.replace("\r", "").split("\n", -1)) {
            StringBuilder sb = new StringBuilder();
            int w = 0;
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                int cw = c < 0x80 ? 1 : 2;
                // Worked through at width 5: in "ab中文c", a, b and 中 fill 4 columns and 文 would
                // reach 6, so "ab中" is emitted and "文c" starts the next piece.
                if (w + cw > width) {
                    pieces.add(sb.toString());
                    sb.setLength(0);
                    w = 0;
                }
                sb.append(c);
                w += cw;
            }
            pieces.add(sb.toString());
        }
        return pieces;
    }

    public List<String> wrapLines(String text, int width, boolean trim) {
        List<String> pieces = splitByWidth(text, width);
        if (trim) {
            for (int i = 0; i < pieces.size(); i++) {
                // Trimming drops spaces left at the edge of a piece by a cut; a piece of only
                // spaces becomes empty.
                pieces.set(i, pieces.get(i).trim());
            }
        }
        return pieces;
    }

    public List<String> splitLines(String text, int width) {
        return toLines(splitByWidth(text, width));
    }

    private List<String> toLines(List<String> pieces) {
        List<String> lines = new ArrayList<>(pieces.size());
        for (String piece : pieces) {
            lines.add(piece + printer.newlineStr);
        }
        return lines;
    }

    public List<String> wrapText(String text) {
        return toLines(splitByWidth(text, lineWidth));
    }

    /**
     * For double-width text: half the columns a line.
     */
    public List<String> toBoldTextLines(String text) {
        return toLines(splitByWidth(text, lineWidth / 2));
    }

    private String center(String piece, int width) {
        // Only left padding is added: a 10-column piece on a 32-column line gets 11 spaces, and a
        // piece as wide as the line gets none.
        int pad = (lineWidth - width) / 2;
        return spaces(Math.max(0, pad)) + piece;
    }

    public List<String> printCentered(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, lineWidth)) {
            lines.add(center(piece, displayWidth(piece)) + printer.newlineStr);
        }
        return lines;
    }

    public List<String> toSubtitleLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, lineWidth)) {
            lines.add(printer.boldOnStr + center(piece, displayWidth(piece)) + printer.boldOffStr + printer.newlineStr);
        }
        return lines;
    }

    /**
     * Double-size text, centred.
     */
    public List<String> formatTitle(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, lineWidth / 2)) {
            // Pieces are cut at half the line and counted at twice their width when centring, to
            // match the double-size output.
            lines.add(printer.boldOnStr + center(piece, displayWidth(piece) * 2) + printer.boldOffStr + printer.newlineStr);
        }
        return lines;
    }

    public String getSeparatorLine() {
        return repeat('-', lineWidth) + printer.newlineStr;
    }

    public String getAltDivider() {
        return repeat('=', lineWidth) + printer.newlineStr;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Left text and right text on one line; when both do not fit, the left text gets its own lines
     * and the right text goes right-aligned below.
     */
    public List<String> printLeftRight(String left, String right) {
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        List<String> lines = new ArrayList<>();
        int lw = displayWidth(left);
        int rw = displayWidth(right);
        // The +1 keeps at least one space between the parts. On 32 columns, 20 plus 11 fits with
        // one space, while 20 plus 12 falls back to separate lines.
        if (lw + rw + 1 <= lineWidth) {
            lines.add(left + spaces(lineWidth - lw - rw) + right + printer.newlineStr);
        } else {
            lines.addAll(wrapText(left));
            lines.addAll(formatRightAligned(right));
        }
        return lines;
    }

    public List<String> formatRightAligned(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, lineWidth)) {
            // Pieces are never wider than the line, so the pad is never negative.
            lines.add(spaces(lineWidth - displayWidth(piece)) + piece + printer.newlineStr);
        }
        return lines;
    }

    private static String fit(String text, int width) {
        text = text == null ? "" : text;
        int w = displayWidth(text);
        // Text that already fills the width gets one trailing space instead of padding, so a long
        // column pushes the rest of the line right.
        return w >= width ? text + " " : text + spaces(width - w);
    }

    /**
     * name up to nameColumnStart, then qty, then amount right-aligned in the rest of the line.
     */
    public String formatColumns(String name, String qty, String amount, int nameColumnStart, int restWidth) {
        String rest = qty == null ? "" : qty;
        amount = amount == null ? "" : amount;
        // Worked through: restWidth 14, qty "2" and amount "12.50" leave 14 - 1 - 5 = 8 spaces; a
        // gap of zero or less still gets one space.
        int gap = restWidth - displayWidth(rest) - displayWidth(amount);
        return fit(name, nameColumnStart) + rest + spaces(Math.max(1, gap)) + amount + printer.newlineStr;
    }

    public String getFourColumnLine(String c1, String c2, String c3, String c4, int w1, int w2, int w3) {
        c4 = c4 == null ? "" : c4;
        // The fourth column takes whatever the first three leave, and c4 is right-aligned inside
        // it.
        int w4 = lineWidth - w1 - w2 - w3;
        return fit(c1, w1) + fit(c2, w2) + fit(c3, w3) + spaces(Math.max(0, w4 - displayWidth(c4))) + c4 + printer.newlineStr;
    }

    /**
     * Shop name as title, then a separator.
     */
    public ArrayList<String> getStoreHeader() {
        ArrayList<String> lines = new ArrayList<>();
        // the signed-in store's name, as the sale receipts print it; the shop-name setting without one
        String shop = AppGlobals.sdkUser == null ? null : AppGlobals.sdkUser.getCompany();
        if (shop == null || shop.isEmpty()) {
            shop = AppSettings.getShopName();
        }
        // With no name the title is still printed, as one blank bold line before the separator.
        lines.addAll(formatTitle(shop == null ? "" : shop));
        lines.add(getSeparatorLine());
        return lines;
    }

    /**
     * Separator, print time and the shop remark; with feed, two blank lines after.
     */
    public List<String> getFooterLines(boolean feed) {
        List<String> lines = new ArrayList<>();
        lines.add(getSeparatorLine());
        lines.add(DateUtil.getDateTimeStr() + printer.newlineStr);
        String remark = AppSettings.getShopRemark();
        if (remark != null && !remark.isEmpty()) {
            lines.addAll(wrapText(remark));
        }
        if (feed) {
            lines.add(printer.newlineStr);
            lines.add(printer.newlineStr);
        }
        return lines;
    }
}
