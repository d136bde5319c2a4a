/*
 * Asks an ESC/POS printer for one real-time status byte and turns that byte into a
 * PrinterStateResult. getBytes ends the request with requestType. parseResponse reads only the
 * first reply byte and tests the bits that belong to that same requestType. A set bit yields
 * FAILED, or WARNING for the paper-near-end cases. When no tested bit is set, the result is
 * SUCCESS with Normal.
 */
package cn.valririo.www.hardware.status

import cn.valririo.www.log.AppLog

// ESC/POS 实时状态命令 (DLE EOT n)
class RealTimeStatusCommand(private val requestType: Byte = 2) : StatusCommand {
    /**
     * The third byte is requestType, and the same value later picks the parse branch, so an
     * instance should parse the reply to its own request.
     */
    override fun getBytes(): ByteArray {
        return byteArrayOf(16, 4, requestType)
    }

    override fun parseResponse(response: ByteArray): PrinterStateResult {
        // An empty reply becomes a FAILED Unknown result instead of an index error on response[0].
        if (response.isEmpty()) {
            return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Unknown, "打印机未返回任何状态！"))
        }

        // Bytes after the first are ignored, which matches the default getResponseLength of 1. The
        // byte is signed, so in the messages 0x80 shows as -128.
        val state = response[0]
        AppLog.printAll("dbgggg EscPosSendRealTimeState state:", state.toInt())

        // Within each branch the first set bit wins, so the test order sets priority. For type 2,
        // the byte 0x24 reports ShaftOpened, not PaperRunOut.
        when (requestType.toInt()) {
            // 打印机状态
            1 -> {
                // Type 1 tests only 0x08, 0x20 and 0x40. Any other bit, such as 0x01, falls
                // through to Normal.
                if ((state.toInt() and 0x08) == 0x08) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Offline, "脱机【$state】！"))
                } else if ((state.toInt() and 0x20) == 0x20) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.OnlineErrorRecovery, "等待联机错误恢复【$state】！"))
                } else if ((state.toInt() and 0x40) == 0x40) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Feed, "正在通过按键进纸【$state】！"))
                }
            }

            // 脱机状态
            2 -> {
                if ((state.toInt() and 0x04) == 0x04) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.ShaftOpened, "压轴已打开【$state】！"))
                } else if ((state.toInt() and 0x08) == 0x08) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Feed, "正在通过按键进纸【$state】！"))
                } else if ((state.toInt() and 0x20) == 0x20) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.PaperRunOut, "打印纸用完，停止打印【$state】！"))
                } else if ((state.toInt() and 0x40) == 0x40) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Error, "打印机发生错误【$state】！"))
                }
            }

            // 错误状态
            3 -> {
                // Example: 0x48 has both 0x08 and 0x40 set. It gives CutterPositionError because
                // 0x08 is tested before 0x40.
                if ((state.toInt() and 0x04) == 0x04) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.MechanicalError, "发生机械错误【$state】！"))
                } else if ((state.toInt() and 0x08) == 0x08) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.CutterPositionError, "切刀位置错误【$state】！"))
                } else if ((state.toInt() and 0x20) == 0x20) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.UnrecoverableError, "出现不可恢复错误【$state】！"))
                } else if ((state.toInt() and 0x40) == 0x40) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.RecoverableError, "出现可恢复错误【$state】！"))
                }
            }

            // 纸将尽传感器
            4 -> {
                // Both bits of each pair must be set: 0x0C for near-end and 0x60 for paper out. A
                // byte like 0x04, with only one bit of a pair, passes as Normal. Paper out is
                // tested first, so 0x6C reports paper out.
                if ((state.toInt() and 0x60) == 0x60) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.PaperRunOut, "缺纸传感器检测到打印机缺纸【$state】！"))
                } else if ((state.toInt() and 0x0C) == 0x0C) {
                    return PrinterStateResult(ResultLevel.WARNING, PrinterStateMessage(PrinterStatus.PaperWillRunOut, "纸将尽传感器检测到纸将用尽【$state】！"))
                }
            }
            // 打印机供电电压等状态
            5 -> {
                // Type 5 tests all eight bits from 0x01 upward. Only 0x40 gives WARNING, every
                // other set bit gives FAILED, and 0x00 gives Normal.
                if ((state.toInt() and 0x01) == 0x01) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.VoltageOver, "打印机电压过高【$state】！"))
                } else if ((state.toInt() and 0x02) == 0x02) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.ShaftOpened, "压轴已打开【$state】！"))
                } else if ((state.toInt() and 0x04) == 0x04) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.PaperRunOut, "打印机缺纸【$state】！"))
                } else if ((state.toInt() and 0x08) == 0x08) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.TemperatureOver, "打印头温度过高【$state】！"))
                } else if ((state.toInt() and 0x10) == 0x10) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.PaperJam, "打印机卡纸【$state】！"))
                } else if ((state.toInt() and 0x20) == 0x20) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.CutterError, "打印机切刀错误【$state】！"))
                } else if ((state.toInt() and 0x40) == 0x40) {
                    return PrinterStateResult(ResultLevel.WARNING, PrinterStateMessage(PrinterStatus.PaperWillRunOut, "打印机纸将尽【$state】！"))
                } else if ((state.toInt() and 0x80) == 0x80) {
                    return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.NotPickUpPaper, "打印机检测到用户未取纸【$state】！"))
                }
            }

            else -> {
                // Any requestType other than 1 to 5 is reported as success without looking at the
                // byte.
                return PrinterStateResult(ResultLevel.SUCCESS, PrinterStateMessage(PrinterStatus.Normal, "返回成功状态【$state】！"))
            }
        }
        // Reached when the request type is 1 to 5 and none of its tested bits are set.
        return PrinterStateResult(ResultLevel.SUCCESS, PrinterStateMessage(PrinterStatus.Normal, "返回成功状态【$state】！"))
    }
}
