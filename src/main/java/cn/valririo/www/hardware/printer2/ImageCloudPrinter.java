/*
 * Builds a cloud printer's output as tagged text in the inherited commandBuffer, not by writing to
 * a device stream. The constructor sets the inherited markers for line end, cut, bold, large text
 * and alignment to tag strings, each with its byte form. appendQrCode wraps a code in barcode or
 * QR tags. printImage loads a stored image file, turns it into BMP bytes and appends them
 * Base64-encoded inside BMP tags. Both state checks read the inherited connected flag.
 */
package cn.valririo.www.hardware.printer2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.graphics.bitmap.BitmapConverter;
import cn.valririo.www.hardware.receipt.ImageJob;
import cn.valririo.www.hardware.receipt.LabelJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.File;
import java.io.OutputStream;

/**
 * 图片云小票
 */

public class ImageCloudPrinter extends AbstractCloudPrinter {
    /**
     * One converter serves every image; printImage calls it with 300 and a .bmp output path.
     */
    private BitmapConverter bitmapConverter = new BitmapConverter();

    public ImageCloudPrinter(int type, SdkCloudPrinter sdkCloudPrinter) {
        super(type, sdkCloudPrinter);

        newlineStr = "\r\n";
        // Each byte array comes from its string through getBytes() with the default charset, so a
        // changed marker string needs its byte field set again with it.
        lfBytes = newlineStr.getBytes();
        cutStr = "";
        cutBytes = cutStr.getBytes();
        boldOnStr = "<FS2>";
        boldOnBytes = boldOnStr.getBytes();
        boldOffStr = "</FS2>";
        boldOffBytes = boldOffStr.getBytes();
        largeOnStr = "<FH2>";
        largeOnBytes = largeOnStr.getBytes();
        largeOffStr = "</FH2>";
        largeOffBytes = largeOffStr.getBytes();
        centerOpenStr = "<center>";
        centerOpenBytes = centerOpenStr.getBytes();
        centerCloseStr = "</center>";
        centerCloseBytes = centerCloseStr.getBytes();
        rightOpenStr = "<right>";
        rightOpenBytes = rightOpenStr.getBytes();
        rightCloseStr = "</right>";
        rightCloseBytes = rightCloseStr.getBytes();
    }

    @Override
    protected boolean isOpen() {
        // isOpen and isConnected give the same answer, both from connected.
        return connected;
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }

    // codeType 0: barcode, otherwise QR code
    @Override
    protected void appendQrCode(String code, int codeType, int size) {
        // The "_WAIMAI_" marker is removed before wrapping, in both the barcode and the QR branch.
        String printData = code.replace("_WAIMAI_", "");
        if (codeType == 0) {
            // A code longer than 14 characters gets BR3 tags, a shorter one BR2, e.g. 15
            // characters gives BR3 and exactly 14 gives BR2.
            if (printData.length() > 14) {
                commandBuffer.append("<BR3>").append(printData).append("</BR3>");
            } else {
                commandBuffer.append("<BR2>").append(printData).append("</BR2>");
            }
        } else {
            // The size argument is not used in either branch.
            commandBuffer.append("<QR>").append(printData).append("</QR>");
        }

        commandBuffer.append(newlineStr);
    }

    @Override
    public void printImage(Class<? extends PrintJob> job, SdkPrinterImage printerImage, OutputStream outputStream,
            String imagePrintResult) {
        // Only these three job classes produce output; any other class leaves commandBuffer
        // unchanged.
        if (job == PrintTicketEvent.class || job == LabelJob.class || job == ImageJob.class) {
            if (AppConfig.imagePrintEnabled && printerImage != null) {
                // The root path and the image's path are joined directly, with no separator added.
                String filePath = LocalStorage.imageRootPath + printerImage.getImagePath();
                AppLog.error("dev", "path = " + filePath);
                File file = new File(filePath);
                AppLog.printLong("file exist = " + file.exists());
                // If the file does not exist, nothing is appended.
                if (file.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
                    String printPath = LocalStorage.imageRootPath + printerImage.getImagePath();
                    // Every ".jpg" or ".png" in the path is replaced, e.g. "a/b.png" becomes
                    // "a/b.bmp", and that path goes to toBmpBytes.
                    printPath = printPath.replace(".jpg", ".bmp");
                    printPath = printPath.replace(".png", ".bmp");
                    byte[] bitmapByte1 = bitmapConverter.toBmpBytes(bitmap, 300, printPath);
                    String base64Str = Base64.encodeToString(bitmapByte1, Base64.DEFAULT);
                    // Base64.DEFAULT inserts a newline every 76 characters; removing them keeps
                    // the whole image inside one BMP tag, ended by the single newlineStr.
                    base64Str = base64Str.replace("\n", "");

                    commandBuffer.append("<BMP>").append(base64Str).append("</BMP>").append(newlineStr);
                }
            }
        }
    }

    @Override
    protected void onStart() {
    }

    @Override
    public void flushOutput() {
    }

    /**
     * Returns 0 without using its arguments.
     */
    @Override
    public int printBitmap(OutputStream outputStream, Bitmap bitmap, int printType) {
        return 0;
    }
}
