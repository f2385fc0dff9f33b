/*
 * Blurs a bitmap: fastblur copies its pixels into an int array and runs blurRows twice, the second
 * time with width and height swapped, then builds the new bitmap; blurRows keeps per-channel
 * running sums through add.
 */
package com.quabetro.pipphoto.camera.editor;

import android.content.Context;
import android.graphics.Bitmap;

public class Image_Blur_View
{
	/**
	 * Box blur: each pixel becomes the mean of the pixels within radius of it, across and then
	 * down. Returns a new ARGB_8888 bitmap of the same size; the input is left as it was.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = blurRows(blurRows(pix, w, h, radius), h, w, radius);
		return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Blurs each row of a w x h image with a sliding window and writes it transposed (h x w),
	 * so a second call blurs the columns and turns the image back.
	 */
	private static int[] blurRows(int[] in, int w, int h, int radius) {
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			long[] sum = new long[4];
			int count = 0;
			// Starting at -radius fills the window before the first write at x = 0, and near the
			// edges count holds only pixels that exist, so with radius 1 the first pixel of a row
			// averages just itself and its right neighbour.
			for (int x = -radius; x < w; x++) {
				if (x + radius < w) {
					add(sum, in[y * w + x + radius], 1);
					count++;
				}
				if (x - radius - 1 >= 0) {
					add(sum, in[y * w + x - radius - 1], -1);
					count--;
				}
				if (x >= 0) {
					out[x * h + y] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
							| (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
				}
			}
		}
		return out;
	}

	private static void add(long[] sum, int color, int sign) {
		for (int i = 0; i < 4; i++) {
			// i runs through alpha, red, green and blue, and the unsigned shift keeps alpha's top
			// byte positive.
			sum[i] += sign * (color >>> (24 - 8 * i) & 0xff);
		}
	}
}
