package cn.valririo.www.camera.hardware;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PhotoUtils {

    /** The picture turned by the given degrees (0 leaves it as it is). */
    public static Bitmap setTakePictureOrientation(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
