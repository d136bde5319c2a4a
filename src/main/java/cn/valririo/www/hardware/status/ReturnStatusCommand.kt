package cn.valririo.www.hardware.status

import cn.valririo.www.log.AppLog

// ESC/POS 传送状态命令 (GS r n)
class ReturnStatusCommand(private val requestType: Byte = 1) : StatusCommand {
    /**
     * GS r n, where 29 is GS. n defaults to 1, the paper sensor status.
     */
    override fun getBytes(): ByteArray {
        return byteArrayOf(29, 'r'.code.toByte(), requestType)
    }

    override fun parseResponse(response: ByteArray): PrinterStateResult {
        if (response.isEmpty()) {
            return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.Unknown, "打印机未返回任何状态！"))
        }
        val state = response[0]
        AppLog.printAll("dbgggg EscPosReturnState state:", state.toInt())
        // Both bits of a pair must be set. The paper-end pair is tested first, so 0x0F reports
        // paper out, while 0x03 reports only the warning.
        if ((state.toInt() and 0x000C) == 0x0C) {
            return PrinterStateResult(ResultLevel.FAILED, PrinterStateMessage(PrinterStatus.PaperRunOut, "打印纸缺纸【$state】！"))
        } else if ((state.toInt() and 0x0003) == 0x03) {
            return PrinterStateResult(ResultLevel.WARNING, PrinterStateMessage(PrinterStatus.PaperWillRunOut, "打印纸将尽【$state】！"))
        }
        return PrinterStateResult(ResultLevel.SUCCESS, PrinterStateMessage(PrinterStatus.Normal, "返回成功状态【$state】！"))
    }
}
