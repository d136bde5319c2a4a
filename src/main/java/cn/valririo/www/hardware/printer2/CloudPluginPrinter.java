/*
 * Sends printing as text tags instead of control bytes. The constructor swaps every inherited
 * newline, cut, emphasis and alignment sequence for a tag, keeping each byte array in step with
 * its string, and sets printMode 2. Commands are appended as text to commandBuffer, which begins
 * with the plugin tag. Barcodes and QR codes become tagged text, and images are not sent.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.OutputStream;

/**
 * 使用 &lt;PLUGIN&gt; 指令的云打印机
 */
public class CloudPluginPrinter extends AbstractCloudPrinter {
    /**
     * Also assigned to cashDrawerCmd in the constructor, so a drawer command sends this tag.
     */
    private final String pluginTag = "<PLUGIN>";

    public CloudPluginPrinter(int printerType, SdkCloudPrinter sdkCloudPrinter) {
        super(printerType, sdkCloudPrinter);

        newlineStr = "<BR>";
        lfBytes = newlineStr.getBytes();

        cutStr = "<CUT>";
        cutBytes = cutStr.getBytes();

        boldOnStr = "<B>";
        boldOnBytes = boldOnStr.getBytes();

        boldOffStr = "</B>";
        boldOffBytes = boldOffStr.getBytes();

        centerOnStr = "<L>";
        centerOnBytes = centerOnStr.getBytes();

        resetStr = "</L>";
        resetBytes = resetStr.getBytes();

        cashDrawerCmd = pluginTag.getBytes();

        centerOpenStr = "<C>";
        centerOpenBytes = centerOpenStr.getBytes();

        centerCloseStr = "</C>";
        centerCloseBytes = centerCloseStr.getBytes();

        rightOpenStr = "<RIGHT>";
        rightOpenBytes = rightOpenStr.getBytes();

        rightCloseStr = "</RIGHT>";
        rightCloseBytes = rightCloseStr.getBytes();

        printMode = 2;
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
    protected void appendHeader() {
        commandBuffer.append("<PLUGIN>");
    }

    @Override
    protected void appendQrCode(String data, int dataType, int qrSize) {
        // Barcodes (type 0) drop the marker and choose a tag by content. Over 14 characters uses
        // the BC128_C tag, any lowercase ASCII letter goes through ProductUidListener, and the
        // rest use the BC128_A tag. Any other type becomes a QR tag. Example: "AB12" is wrapped in
        // BC128_A tags, followed by the newline tag.
        if (dataType == 0) {
            data = data.replace("_WAIMAI_", "");
            if (data.length() > 14) {
                commandBuffer.append("<BC128_C>").append(data).append("</BC128_C>");
            } else if (data.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                commandBuffer.append(ProductUidListener.buildLowercaseBarcode(data));
            } else {
                commandBuffer.append("<BC128_A>").append(data).append("</BC128_A>");
            }
        } else {
            commandBuffer.append("<QR>").append(data).append("</QR>");
        }
        commandBuffer.append(newlineStr);
    }

    @Override
    protected void printQrCode(String data) {
        // Stripped here because appendQrCode only strips the marker from barcodes.
        data = data.replace("_WAIMAI_", "");
        appendQrCode(data, 1, QuickQRcodeEncoder.getPrintModuleSize());
    }

    /**
     * Writes nothing: images are not sent to this printer.
     */
    @Override
    public void printImage(Class<? extends PrintJob> jobClass, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String displayName) {
    }

    @Override
    public void closeConnection() {

    }
}
