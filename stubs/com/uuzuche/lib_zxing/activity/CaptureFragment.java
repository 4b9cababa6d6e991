/*
 * Stand-in for zxing-library's CaptureFragment (com.uuzuche.lib_zxing.activity), which no registry
 * serves. It inflates the layout given in its "layout_id" argument; instead of a camera it decodes
 * the images handed to decodeImage(Bitmap) (a QR code or a barcode, with the zxing core) and
 * delivers each result, on the main thread, to handleDecode of the fragment that is resumed. A test
 * shows a QR image to the camera as
 *   BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
 *   (a Bitmap painted black where m.get(x, y), white elsewhere)
 *   CaptureFragment.decodeImage(bitmap); ShadowLooper.idleMainLooper();
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {
    private static CaptureFragment resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layout_id"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed == this) {
            resumed = null;
        }
    }

    /** A decoded code; the real one also hands over the camera frame. */
    public void handleDecode(Result result, Bitmap barcode) {
    }

    /** The stand-in decodes every image it is handed, so there is no paused preview to restart. */
    public void restartPreviewAndDecode() {
    }

    /** Decodes the image and posts its result to the resumed fragment; an image without a code is dropped. */
    public static void decodeImage(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(bitmap);
        } catch (NotFoundException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (resumed != null) {
                resumed.handleDecode(result, image);
            }
        });
    }
}
