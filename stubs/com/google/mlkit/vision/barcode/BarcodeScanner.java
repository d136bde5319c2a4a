// Stand-in for ML Kit's BarcodeScanner (Google Maven only): decodes the luminance plane of an
// NV21 frame with ZXing's MultiFormatReader and reports at most one code.
package com.google.mlkit.vision.barcode;

import android.graphics.Point;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner {
    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /**
     * Decodes on the calling thread, ignores the image's rotation and format, and returns a
     * finished Task holding at most one code; ML Kit runs asynchronously, applies the rotation and
     * can return several codes from one frame.
     */
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> barcodes = new ArrayList<>(1);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getByteBuffer(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            int format = toFormat(result.getBarcodeFormat());
            int wanted = options.getBarcodeFormats();
            if (wanted == Barcode.FORMAT_ALL_FORMATS || (wanted & format) != 0) {
                ResultPoint[] points = result.getResultPoints();
                Point[] corners = new Point[points == null ? 0 : points.length];
                for (int i = 0; i < corners.length; i++) {
                    // These points are ZXing's result points (for a QR code, the finder pattern
                    // centres and any alignment pattern), not the code's outline corners that ML
                    // Kit reports.
                    corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
                }
                barcodes.add(new Barcode(result.getText(), format, corners));
            }
        } catch (NotFoundException e) {
            // No code in this frame: an empty result, as ML Kit reports it.
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
        return new Task<>(barcodes, null);
    }

    /**
     * Releases nothing, whereas ML Kit's close frees the detector.
     */
    public void close() {
    }

    private static int toFormat(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return Barcode.FORMAT_CODE_128;
            case CODE_39: return Barcode.FORMAT_CODE_39;
            case CODE_93: return Barcode.FORMAT_CODE_93;
            case CODABAR: return Barcode.FORMAT_CODABAR;
            case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
            case EAN_13: return Barcode.FORMAT_EAN_13;
            case EAN_8: return Barcode.FORMAT_EAN_8;
            case ITF: return Barcode.FORMAT_ITF;
            case QR_CODE: return Barcode.FORMAT_QR_CODE;
            case UPC_A: return Barcode.FORMAT_UPC_A;
            case UPC_E: return Barcode.FORMAT_UPC_E;
            case PDF_417: return Barcode.FORMAT_PDF417;
            case AZTEC: return Barcode.FORMAT_AZTEC;
            default: return Barcode.FORMAT_UNKNOWN;
        }
    }
}
