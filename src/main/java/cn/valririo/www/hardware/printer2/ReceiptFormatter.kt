/*
 * Turns tagged receipt lines into printer-ready strings, with one formatText call per input line.
 * Tags of the form -name<value> set alignment, font size, bold, prefix, suffix and visibility.
 * Segments written as [$...$] or [?...?] mark values, and stripTags removes both tags and markers
 * before text is measured or printed. formatText stores the current line in string, which
 * hasBoldTag and the nested ColumnState then read. A #table{...} line opens table mode,
 * ColumnState splits later lines into fixed-width columns, and #table:end closes it; both control
 * lines yield null.
 */
package cn.valririo.www.hardware.printer2

import cn.valririo.www.log.AppLog
import cn.valririo.www.util.StringUtil2
import java.util.regex.Pattern

class ReceiptFormatter(
    val printer: BasePrinter,
) {
    /**
     * Current line with line feeds removed. formatText sets it, and hasBoldTag and ColumnState
     * read it, so reading it before the first formatText call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var string: String
    /**
     * Carries table mode and column widths from one formatText call to the next.
     */
    private var columns: ColumnState = ColumnState()

    /**
     * True for [?...?] segments, which formatSegments drops when they hold nothing.
     */
    private fun isPlaceholder(value: String): Boolean {
        return value.startsWith("[?") && value.endsWith("?]")
    }

    /**
     * Reads the whole current line rather than a given text, so bold applies to every piece of
     * that line.
     */
    private fun hasBoldTag(): Boolean {
        return string.contains("-blod<true>")
    }

    fun stripTags(text: String, keepMarkers: Boolean = false): String {
        // The match is greedy: everything from the first -name< to the last > is removed. So
        // "Sum-align<right>-font<large>" becomes "Sum", and any text lying between two tags goes
        // with them.
        var t = text.replace(regex = Regex("-\\w+<[\\s\\S]*>"), replacement = "")
        if (!keepMarkers) {
            t = removeMarkers(t)
        }
        return t
    }

    private fun removeMarkers(text: String): String {
        return text
            .replace("[$", "")
            .replace("$]", "")
            .replace("[?", "")
            .replace("?]", "")
    }

    /**
     * Maps -align<center> to 2 and -align<right> to 1. No tag, or any other value, gives 0, which
     * applyFontAndAlign and appendColumn treat as left.
     */
    private fun parseAlign(text: String): Int {
        var align = 0
        Regex("-align<\\w+?>").find(text)?.value?.let {
            val value = it.replace("-align<", "").replace(">", "")
            when (value) {
                "center" -> align = 2
                "right" -> align = 1
            }
        }
        return align
    }

    /**
     * Returns (middle, large, bold). -font<middle> sets only middle, -font<large> sets both middle
     * and large, and any other font value sets neither. Bold comes from hasBoldTag.
     */
    private fun parseFont(text: String): Triple<Boolean, Boolean, Boolean> {
        var isMiddle = false
        var isLarge = false
        Regex("-font<\\w+?>").find(text)?.value?.let {
            isLarge = true
            val value = it.replace("-font<", "").replace(">", "")
            when (value) {
                "middle" -> {
                    isLarge = false
                    isMiddle = true
                }
                "large" -> {
                    isMiddle = true
                }
                else -> isLarge = false
            }
        }
        val isBold = hasBoldTag()
        return Triple(isMiddle, isLarge, isBold)
    }

    private fun getPrefix(text: String): String? {
        // The lazy match stops at the first >, so a prefix cannot itself contain >.
        return Regex("-prefix<[\\s\\S]+?>").find(text)?.value?.replace("-prefix<", "")?.replace(">", "")
    }

    private fun parseSuffix(text: String): String? {
        return Regex("-suffix<[\\s\\S]+?>").find(text)?.value?.replace("-suffix<", "")?.replace(">", "")
    }

    /**
     * Puts the prefix and suffix around the tag-free text. For example, "5-prefix<Qty: >-suffix<
     * pcs>" gives "Qty: 5 pcs".
     */
    private fun decorate(text: String): String {
        return (getPrefix(text) ?: "") + stripTags(text) + (parseSuffix(text) ?: "")
    }

    /**
     * Builds a line from the marked segments of text. Each kept segment adds its inner text plus
     * the first -suffix tag found after it. With onlyFirstPrefix, the first kept segment is
     * preceded by the first -prefix tag found after it. For example, "[$Tom$]-suffix< kg>" gives
     * "Tom kg". Text with no segments is returned whole, tag-stripped unless keepMarkers is set.
     */
    fun formatSegments(text: String, keepMarkers: Boolean, onlyFirstPrefix: Boolean): String {
        val capacity = printer.lineWidth
        // lineWidth is only the initial capacity; the result is not cut to it.
        val sb = StringBuilder(capacity)
        var segmentCount = 0
        var prefixAppended = false
        // The lazy match makes each segment end at the first ?] or $] after its opener, and
        // opening and closing marker kinds may differ.
        val pattern = Pattern.compile("\\[[?\$][\\s\\S]*?[?\$]]")
        val matcher = pattern.matcher(text)
        var searchFrom = 0
        while (matcher.find(searchFrom)) {
            val start = matcher.start()
            val end = matcher.end()
            val segment = text.substring(start, end)
            val content = removeMarkers(segment)
            if (!isPlaceholder(segment) || content.isNotEmpty()) {
                if (onlyFirstPrefix && !prefixAppended) {
                    sb.append(getPrefix(text.substring(end)) ?: "")
                    prefixAppended = true
                }
                sb.append(content)
                val suffix = parseSuffix(text.substring(end)) ?: ""
                sb.append(suffix)
            }
            // Resuming at end keeps segments from overlapping.
            searchFrom = end
            segmentCount++
        }
        if (segmentCount == 0) {
            sb.append(if (keepMarkers) text else stripTags(text))
        }
        return sb.toString()
    }

    private fun parseCheck(text: String): String? {
        return Regex("-check<[\\s\\S]*?>").find(text)?.value?.replace("-check<", "")?.replace(">", "")
    }

    /**
     * Keeps -align and -font tags while dropping prefix and suffix tags, whose text splitColumns
     * has already written in.
     */
    private fun removeAffixes(text: String): String {
        return text.replace(Regex("-prefix<[\\s\\S]+?>"), "").replace(Regex("-suffix<[\\s\\S]+?>"), "")
    }

    /**
     * Returns the printable lines for one input line, or null when the line is hidden or is a
     * table start or end line. A line equal to lfStr passes through unchanged.
     */
    fun formatText(originalString: String): List<String>? {
        if (originalString == printer.lfStr) {
            return arrayListOf(printer.lfStr)
        }

        string = originalString.replace(printer.lfStr, "")

        // Check visibility
        val checkStr = parseCheck(string)
        // A -check<> tag with an empty value, or whose comma-separated entries are all blank,
        // hides the line. Any non-blank entry lets the line through.
        if (checkStr != null) {
            if (checkStr == "") return null
            val checkArr = checkStr.split(",").map { it.trim() }
            if (checkArr.isEmpty() || checkArr.all { it.isBlank() }) return null
        }

        val result = ArrayList<String>()

        // Table handling
        if (columns.isInTable()) {
            // splitColumns returns early on the end line, so that line only clears table mode here
            // and then returns null.
            columns.splitColumns()
            columns.endTable()
            if (!columns.isInTable()) {
                return null
            }
            val columnStrs = columns.getColumnStrings() ?: return null
            // Only the first row gets the prefix through formatSegments.
            var firstPrefix = true
            for (str in columnStrs) {
                val line = formatSegments(str, true, firstPrefix)
                if (line.isNotEmpty()) {
                    val fonts = parseFont(str)
                    val aligned = wrapLine(line, fonts.first, fonts.second, fonts.third, parseAlign(str))
                    result.add(aligned)
                }
                firstPrefix = false
            }
        } else if (stripTags(string).isNotBlank()) {
            val decorated = decorate(string)
            // Wraps the decorated text to lineWidth. Each resulting piece is then font-wrapped,
            // aligned and ended with lfStr.
            val lines = StringUtil2.splitToColumn(decorated, printer.lineWidth, printer, parseFont(string).second)
            val (large1, large2, bold) = parseFont(string)
            val align = parseAlign(string)
            for (line in lines) {
                result.add(wrapLine(line, large1, large2, bold, align))
            }
        }

        // Checked after output is built, so a #table{...} line is still formatted, but its result
        // is discarded by returning null once table mode starts.
        if (!columns.isInTable()) {
            columns.startTable()
            if (columns.isInTable()) {
                return null
            }
        }

        return result
    }

    /**
     * Ends the line with lfStr unless the wrapped text already contains one.
     */
    private fun wrapLine(text: String, isMiddle: Boolean, isLarge: Boolean, isBold: Boolean, align: Int): String {
        val line = applyFontAndAlign(text, isMiddle, isLarge, isBold, align)
        if (!line.contains(printer.lfStr)) {
            return line + printer.lfStr
        }
        return line
    }

    /**
     * Font wrapping comes first so the alignment codes enclose it; align 0 adds nothing.
     */
    private fun applyFontAndAlign(text: String, isMiddle: Boolean, isLarge: Boolean, isBold: Boolean, align: Int): String {
        var result = text
        if (isMiddle || isLarge || isBold) {
            result = printer.getFontTypeWrap(isMiddle, isLarge, isBold, result)
        }
        when (align) {
            1 -> result = printer.rightOpenStr + result + printer.rightCloseStr
            2 -> result = printer.centerOpenStr + result + printer.centerCloseStr
        }
        return result
    }

    /**
     * An inner class, so it reads the outer string and uses stripTags, decorate and parseFont.
     */
    inner class ColumnState {
        private var inTable = false
        private var columnWidths: List<Int>? = null
        private var columnTexts = ArrayList<String>()

        fun isInTable(): Boolean = inTable

        fun startTable() {
            // Matches only a whole line such as "#table{16,8,8}", which gives widths [16, 8, 8]. A
            // width that is not an integer makes toInt throw.
            if (Regex("^#table\\{\\S+\\}$").find(string) != null) {
                inTable = true
                AppLog.printLong("tableStart: ")
                columnWidths = string.replace("#table{", "").replace("}", "").split(",").map { it.toInt() }
            }
        }

        fun endTable() {
            if (isTableEnd()) {
                inTable = false
                columnWidths = null
                AppLog.printLong("tableEnd")
            }
        }

        private fun isTableEnd(): Boolean {
            return Regex("^#table:end$").find(string) != null
        }

        /**
         * Turns the current table line into rows. The text after each #col{n} marker becomes one
         * column, taken in marker order; the n itself is not used. columnWidths is indexed by that
         * position, so it needs an entry for every marker.
         */
        fun splitColumns() {
            if (isTableEnd()) return

            val matches = Regex("#col\\{\\d+\\}").findAll(string).map { it.range }.toList()
            columnTexts.clear()

            if (matches.isNotEmpty()) {
                val columns = ArrayList<String?>()
                matches.forEachIndexed { idx, rng ->
                    AppLog.printLong("$idx -> $rng")
                    val segment = if (idx < matches.size - 1) {
                        string.substring(rng.last + 1, matches[idx + 1].first)
                    } else {
                        string.substring(rng.last + 1)
                    }
                    AppLog.printLong("$idx -> $segment")
                    val content = stripTags(segment)
                    if (content.isNotBlank()) {
                        // Writes the prefix and suffix in place of the bare content. removeAffixes
                        // then drops their tags, so only alignment and font tags stay.
                        val processed = segment.replace(content, decorate(segment))
                        columns.add(removeAffixes(processed))
                    } else {
                        columns.add(null)
                    }
                }

                val rows = ArrayList<StringBuilder>()
                // Each pass emits one row. A column that fits its width is written whole and
                // finished. A longer column writes its first wrapped line and keeps the rest for
                // the next pass. An empty or finished column is filled with spaces. The loop ends
                // once every column is finished.
                while (true) {
                    if (columns.all { it == null }) break
                    val capacity = printer.lineWidth
                    val rowBuilder = StringBuilder(capacity)
                    columns.forEachIndexed { idx, col ->
                        if (col != null && stripTags(col).isNotBlank()) {
                            val plain = stripTags(col)
                            val lines = StringUtil2.splitToColumn(plain, columnWidths!![idx], printer, parseFont(col).second)
                            if (lines.size == 1) {
                                appendColumn(idx, col, rowBuilder)
                                columns[idx] = null
                            } else {
                                val line = lines[0]
                                val remaining = col.replace(plain, line)
                                appendColumn(idx, remaining, rowBuilder)
                                // Removes the first occurrence of the printed line, leaving the
                                // column's tags and remaining text for the next row.
                                columns[idx] = col.replaceFirst(line, "")
                            }
                        } else {
                            rowBuilder.append(" ".repeat(columnWidths!![idx]))
                            columns[idx] = null
                        }
                    }
                    rows.add(rowBuilder)
                }

                AppLog.printLong("splitSbs: ")
                rows.forEach { row ->
                    AppLog.printLong(row)
                    // Rows made only of spaces are dropped.
                    if (row.isNotBlank()) {
                        columnTexts.add(row.toString())
                    }
                }
                AppLog.printLong("columnStrs.size = ${columnTexts.size}")
            } else {
                val sb = StringBuilder(printer.lineWidth)
                appendColumn(-1, string, sb)  // -1 = whole line width
                columnTexts.add(sb.toString())
            }
        }

        /**
         * Appends one column to [sb], padded with spaces to its width according to its alignment.
         * - pageIndex > -1 : the width comes from [columnWidths].
         * - pageIndex == -1: the whole line width is used, and text without visible content adds nothing.
         */
        private fun appendColumn(pageIndex: Int, text: String, sb: StringBuilder) {
            val pageWidth = if (pageIndex > -1) columnWidths!![pageIndex] else printer.lineWidth
            // Without a column, blank content adds nothing.
            if (pageIndex == -1 && stripTags(text).isBlank()) return

            val align = parseAlign(text)
            val (isMiddle, isLarge, isBold) = parseFont(text)

            var textPlain = stripTags(text)
            val units = StringUtil2.getDisplayWidth(textPlain)
            // Large text counts double width. For width 10 and "Tea" (3 units), padding is 7.
            // Right alignment puts 7 spaces before, center puts 3 before and 4 after, and left
            // puts 7 after. When text is wider than the column, padding is negative and repeat
            // adds nothing.
            val padding = pageWidth - (if (isLarge) units * 2 else units)
            if (isMiddle || isLarge || isBold) {
                textPlain = printer.getFontTypeWrap(isMiddle, isLarge, isBold, textPlain)
            }
            when (align) {
                1 -> {
                    repeat(padding) { sb.append(' ') }
                    sb.append(textPlain)
                }
                2 -> {
                    val half = padding / 2
                    repeat(half) { sb.append(' ') }
                    sb.append(textPlain)
                    repeat(padding - half) { sb.append(' ') }
                }
                else -> {
                    sb.append(textPlain)
                    repeat(padding) { sb.append(' ') }
                }
            }
        }

        /**
         * Same mapping as the outer parseAlign: center is 2, right is 1, and anything else is 0.
         */
        private fun parseAlign(text: String): Int {
            var align = 0
            Regex("-align<\\w+?>").find(text)?.value?.let {
                val value = it.replace("-align<", "").replace(">", "")
                when (value) {
                    "center" -> align = 2
                    "right" -> align = 1
                }
            }
            return align
        }

        /**
         * Returns null when no row was kept. The returned list is the same one splitColumns clears
         * and refills, so it changes on the next table line.
         */
        fun getColumnStrings(): ArrayList<String>? {
            return if (columnTexts.isEmpty()) null else columnTexts
        }
    }
}
