/*
 * Sends printing as text tags. The constructor replaces the inherited newline, cut, emphasis and
 * alignment sequences with tags, keeping bytes and strings paired, so all output is text in
 * commandBuffer. Spacing, barcodes and QR codes are written as tags too, and images are skipped.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

/**
 * 使用 &lt;DW&gt;、&lt;DH&gt;、&lt;C&gt;、&lt;R&gt; 等标签指令的云打印机
 */
public class CloudTagPrinter2 extends AbstractCloudPrinter {

    public CloudTagPrinter2(int printerType, SdkCloudPrinter sdkCloudPrinter) {
        super(printerType, sdkCloudPrinter);

        newlineStr = "<LF>";
        lfBytes = newlineStr.getBytes();

        cutStr = "<CUT>";
        cutBytes = cutStr.getBytes();

        boldOnStr = "<DW>";
        boldOnBytes = boldOnStr.getBytes();

        boldOffStr = "</DW>";
        boldOffBytes = boldOffStr.getBytes();

        centerOnStr = "<DH>";
        centerOnBytes = centerOnStr.getBytes();

        resetStr = "</DH>";
        resetBytes = resetStr.getBytes();

        centerOpenStr = "<C>";
        centerOpenBytes = centerOpenStr.getBytes();

        centerCloseStr = "</C>";
        centerCloseBytes = centerCloseStr.getBytes();

        rightOpenStr = "<R>";
        rightOpenBytes = rightOpenStr.getBytes();

        rightCloseStr = "</R>";
        rightCloseBytes = rightCloseStr.getBytes();
    }

    @Override
    protected boolean isOpen() {
        return connected;
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }

    @Override
    protected void appendSpacing(PrintJob job) {
        // The same fixed spacing tag goes out for every job; the job is not read.
        commandBuffer.append("<LN>200</LN><LF>");
    }

    @Override
    protected void appendQrCode(String data, int dataType, int qrSize) {
        // The marker is removed for both types. Example: "A_WAIMAI_9" becomes A9, wrapped in QR
        // tags for type 1 and in BC tags for type 0, each followed by the LF tag.
        data = data.replace("_WAIMAI_", "");
        if (dataType == 0) {
            commandBuffer.append("<BC>").append(data).append("</BC>");
        } else {
            commandBuffer.append("<QR>").append(data).append("</QR>");
        }
        commandBuffer.append(newlineStr);
    }

    /**
     * Writes nothing for images.
     */
    @Override
    public void printImage(Class<? extends PrintJob> jobClass, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String displayName) {
    }

    @Override
    public void closeConnection() {

    }
}
