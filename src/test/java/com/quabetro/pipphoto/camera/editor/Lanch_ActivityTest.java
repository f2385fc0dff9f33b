/*
 * Drives the launcher through Start.open and checks the editor it opens: the background view shows
 * the whole photo blurred, and the front view shows it cut to the pip_mask shape.
 */
package com.quabetro.pipphoto.camera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Lanch_ActivityTest
{
	/** Picks a 100x60 photo, red on the left half and blue on the right, and returns the editor. */
	static PIPPhoto_Activity openEditor() throws IOException {
		Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		int[] red = new int[50 * 60];
		Arrays.fill(red, Color.RED);
		// Stride 50 fills the left 50 columns, so red meets blue between x = 49 and x = 50.
		photo.setPixels(red, 0, 50, 0, 0, 50, 60);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Start.open(Uri.fromFile(file));
	}

	static Bitmap shown(PIPPhoto_Activity editor, int id) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotoOpensEditorBlurredBehindAndCutInFront() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		Bitmap back = shown(editor, R.id.selPhoto);
		assertEquals(100, back.getWidth());
		assertEquals(60, back.getHeight());
		// These points lie 5 pixels either side of the border, and the test expects each to carry
		// some of the other colour.
		assertNotEquals(Color.RED, back.getPixel(45, 30));
		assertNotEquals(Color.BLUE, back.getPixel(55, 30));
		Bitmap front = shown(editor, R.id.selPhoto1);
		Bitmap mask = BitmapFactory.decodeResource(editor.getResources(), R.drawable.pip_mask);
		assertTrue(front.extractAlpha().sameAs(mask.extractAlpha()));
		// The front bitmap takes the mask's size, so y = 100 lies beyond the photo's 60 rows, yet
		// its left side stays red and its right side blue.
		assertEquals(Color.RED, front.getPixel(20, 100));
		assertEquals(Color.BLUE, front.getPixel(180, 100));
	}

	@Test
	public void cancelledPickOpensNoEditor() {
		// A null Uri makes Start.open answer RESULT_CANCELED, so no editor is started.
		assertNull(Start.open(null));
	}
}
