/*
 * Pairs a printer status with its display message. Two instances are equal only when both the
 * status and the message match, and hashCode combines the same two fields, so it agrees with
 * equals.
 */
package cn.valririo.www.hardware.status

class PrinterStateMessage(private val printerState: PrinterStatus, val msg: String) {
    override fun toString(): String {
        return "[printerState:" + printerState.name + ", msg:" + msg + "]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PrinterStateMessage) {
            return false
        }

        return printerState == other.printerState
                && msg == other.msg
    }

    override fun hashCode(): Int {
        var result = printerState.hashCode()
        result = 31 * result + msg.hashCode()
        return result
    }
}
