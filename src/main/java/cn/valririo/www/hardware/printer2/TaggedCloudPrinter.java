/*
 * Builds a cloud printer's output as another set of tags in commandBuffer: a line ends with "<BR>"
 * rather than CRLF, and a cut adds "<CUT>". The constructor sets the inherited markers, each with
 * its byte form, and sets sizeLevel to 2. printQrCode removes the "_WAIMAI_" marker and passes the
 * code to appendQrCode as type 1. Both state checks read connected.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.mo.SdkCloudPrinter;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

/**
 * 云小票
 */
public class TaggedCloudPrinter extends AbstractCloudPrinter {
    public TaggedCloudPrinter(int type, SdkCloudPrinter sdkCloudPrinter) {
        super(type, sdkCloudPrinter);

        newlineStr = "<BR>";
        // Each byte field is derived from the string just set, so the two must change together.
        lfBytes = newlineStr.getBytes();
        cutStr = "<CUT>";
        cutBytes = cutStr.getBytes();
        boldOnStr = "<B>";
        boldOnBytes = boldOnStr.getBytes();
        boldOffStr = "</B>";
        boldOffBytes = boldOffStr.getBytes();
        largeOnStr = "<HB>";
        largeOnBytes = largeOnStr.getBytes();
        largeOffStr = "</HB>";
        largeOffBytes = largeOffStr.getBytes();
        centerOpenStr = "<C>";
        centerOpenBytes = centerOpenStr.getBytes();
        centerCloseStr = "</C>";
        centerCloseBytes = centerCloseStr.getBytes();
        rightOpenStr = "<R>";
        rightOpenBytes = rightOpenStr.getBytes();
        rightCloseStr = "</R>";
        rightCloseBytes = rightCloseStr.getBytes();

        // sizeLevel is an inherited field; this class sets it to 2.
        sizeLevel = 2;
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
    public void flushOutput() {

    }

    // codeType 0: barcode, otherwise QR code
    @Override
    protected void appendQrCode(String code, int codeType, int size) {
        // Only the barcode branch removes "_WAIMAI_". A direct QR call keeps the code as given, so
        // printQrCode removes the marker itself.
        if (codeType == 0) {
            String printData = code.replace("_WAIMAI_", "");
            commandBuffer.append("<BARCODE>").append(printData).append("</BARCODE>");
        } else {
            // The QR tag carries fixed attributes whatever size is passed.
            commandBuffer.append("<QRCODE s=0 e=L l=center>").append(code).append("</QRCODE>");
        }

        // Each code, barcode or QR, is followed by the "<BR>" line end.
        commandBuffer.append(newlineStr);
    }

    @Override
    protected void printQrCode(String code) {
        String printData = code.replace("_WAIMAI_", "");
        // appendQrCode ignores its size argument in this class, so the encoder value does not change
        // the output.
        appendQrCode(printData, 1, QuickQRcodeEncoder.getPrintModuleSize());
    }
}
