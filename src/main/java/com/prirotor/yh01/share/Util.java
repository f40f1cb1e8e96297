package com.prirotor.yh01.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Share helpers. */
public class Util {
	/** The bitmap as PNG bytes (the WeChat thumbData); it is recycled afterwards if asked. */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
