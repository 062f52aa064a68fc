/*
 * Turns a string into a QR code bitmap: zxing encodes it into a bit matrix, which is copied cell
 * by cell into an ARGB pixel array.
 */
package com.weldevia.android.utils.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code images, drawn with zxing core.
 */
public class ZxinUtils {

	/**
	 * A square bitmap of sizePx pixels showing the content as a black-on-white QR code.
	 */
	public static Bitmap createQRCode(String content, int sizePx) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx);
		// The size is read back from the matrix instead of reusing sizePx, because the writer can
		// return a larger matrix when sizePx is too small for the code.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set bits become opaque black and clear bits opaque white; row-major indexing
				// matches the stride of width passed to setPixels.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
