/*
 * Checks fastblur on small bitmaps under Robolectric: a plain colour survives unchanged and one
 * white pixel spreads only within the radius.
 */
package com.quabetro.pipphoto.camera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Image_Blur_ViewTest
{
	@Test
	public void blurSpreadsAnEdgeAndLeavesAPlainColour() {
		Bitmap plain = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.BLUE);
		assertTrue(Image_Blur_View.fastblur(null, plain, 5).sameAs(plain));
		Bitmap edge = plain.copy(Bitmap.Config.ARGB_8888, true);
		edge.setPixel(10, 10, Color.WHITE);
		Bitmap blurred = Image_Blur_View.fastblur(null, edge, 1);
		assertEquals(Color.WHITE, edge.getPixel(10, 10));
		// (9,9) averages a 3x3 box holding one white pixel: red and green are 255 / 9 = 28 after
		// integer division, and blue stays 255.
		assertEquals(Color.rgb(28, 28, 255), blurred.getPixel(9, 9));
		assertEquals(Color.BLUE, blurred.getPixel(12, 10));
	}
}
