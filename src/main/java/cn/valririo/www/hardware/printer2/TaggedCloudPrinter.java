package cn.valririo.www.hardware.printer2;

import cn.valririo.www.mo.SdkCloudPrinter;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

/**
 * 云小票
 */
public class TaggedCloudPrinter extends AbstractCloudPrinter {
    public TaggedCloudPrinter(int type, SdkCloudPrinter sdkCloudPrinter) {
        super(type, sdkCloudPrinter);

        // Each tag is kept both as a String and as its bytes in the platform default charset, so
        // either form can be emitted.
        lineBreak = "<BR>";
        lineBreakBytes = lineBreak.getBytes();
        cutTag = "<CUT>";
        cutTagBytes = cutTag.getBytes();
        boldOpen = "<B>";
        boldOpenBytes = boldOpen.getBytes();
        boldClose = "</B>";
        boldCloseBytes = boldClose.getBytes();
        headerBoldOpen = "<HB>";
        headerBoldOpenBytes = headerBoldOpen.getBytes();
        headerBoldClose = "</HB>";
        headerBoldCloseBytes = headerBoldClose.getBytes();
        centerOpen = "<C>";
        centerOpenBytes = centerOpen.getBytes();
        centerClose = "</C>";
        centerCloseBytes = centerClose.getBytes();
        rightOpen = "<R>";
        rightOpenBytes = rightOpen.getBytes();
        rightClose = "</R>";
        rightCloseBytes = rightClose.getBytes();

        sizeLevel = 2;
    }

    @Override
    protected boolean isReadyToPrint() {
        return connected;
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }

    /**
     * Nothing is written here; codes and text stay in commandBuffer.
     */
    @Override
    public void flushOutput() {

    }

    // codeType 0: barcode, otherwise QR code
    @Override
    protected void appendCode(String code, int codeType, int size) {
        if (codeType == 0) {
            // The _WAIMAI_ marker is stripped from barcode data only; QR content below is used
            // exactly as given.
            String printData = code.replace("_WAIMAI_", "");
            commandBuffer.append("<BARCODE>").append(printData).append("</BARCODE>");
        } else {
            commandBuffer.append("<QRCODE s=0 e=L l=center>").append(code).append("</QRCODE>");
        }

        // Every code, barcode or QR, ends its own line.
        commandBuffer.append(lineBreak);
    }

    @Override
    protected void printQrCode(String code) {
        String printData = code.replace("_WAIMAI_", "");
        // appendCode ignores its size argument in this class, so the encoder value does not change
        // the output.
        appendCode(printData, 0, QuickQRcodeEncoder.aDx());
    }
}
