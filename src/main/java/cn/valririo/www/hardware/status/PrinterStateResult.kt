/*
 * Wraps a status message with the ResultLevel that callers act on. Equality and hashCode both use
 * the level and the message. The message is compared through PrinterStateMessage's own equals, so
 * equal results also hash alike.
 */
package cn.valririo.www.hardware.status

class PrinterStateResult(val stateEnum: ResultLevel, val checkPrinterStateMessage: PrinterStateMessage) {
    override fun toString(): String {
        return "{stateEnum: " + stateEnum.name + ", content: " + checkPrinterStateMessage.toString() + "}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrinterStateResult) return false

        if (stateEnum != other.stateEnum) return false
        return checkPrinterStateMessage == other.checkPrinterStateMessage
    }

    override fun hashCode(): Int {
        var result = stateEnum.hashCode()
        result = 31 * result + checkPrinterStateMessage.hashCode()
        return result
    }


}
