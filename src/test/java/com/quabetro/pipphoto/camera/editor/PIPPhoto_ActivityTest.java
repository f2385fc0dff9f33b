/*
 * Exercises PIPPhoto_Activity through the editor that Lanch_ActivityTest.openEditor opens: taps on
 * its buttons and thumbnails, synthetic touch events on the front photo, saves into the PIP Photo
 * Art folder on external storage, sharing, the logged ad calls and two bitmap helpers it exposes.
 */
package com.quabetro.pipphoto.camera.editor;

import static com.quabetro.pipphoto.camera.editor.Lanch_ActivityTest.openEditor;
import static com.quabetro.pipphoto.camera.editor.Lanch_ActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PIPPhoto_ActivityTest
{
	/**
	 * Each save writes a file here, and the tests count, list and decode what it holds.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "PIP Photo Art");

	private static void tap(PIPPhoto_Activity editor, int id) {
		editor.findViewById(id).performClick();
	}

	private static String ads() {
		// Joins, in order, the messages the ads stubs logged under the tag Ads, so a whole
		// sequence can be compared as one string.
		return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg)
				.collect(Collectors.joining(", "));
	}

	@Test
	public void frameButtonShowsStripAndSaveOrShareHideIt() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		View strip = editor.findViewById(R.id.layoutframe);
		assertEquals(View.INVISIBLE, strip.getVisibility());
		// Button 1 shows the frame strip, and save (button4) and share (button5) each hide it
		// again.
		for (int hide : new int[] {R.id.button4, R.id.button5}) {
			tap(editor, R.id.button1);
			assertEquals(View.VISIBLE, strip.getVisibility());
			tap(editor, hide);
			assertEquals(View.INVISIBLE, strip.getVisibility());
		}
	}

	@Test
	public void eachThumbnailSetsItsFrameAndCutsWithItsMask() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		// Thumbnail n has the id imagen and should set drawable pip_frmn as the frame's
		// background.
		for (int n = 15; n >= 1; n--) {
			tap(editor, editor.getResources().getIdentifier("image" + n, "id", editor.getPackageName()));
			Bitmap frame = ((BitmapDrawable) editor.findViewById(R.id.selFrame).getBackground()).getBitmap();
			assertTrue("frame " + n, frame.sameAs(decode(editor, "pip_frm" + n)));
			// The first mask has no number in its name.
			Bitmap mask = decode(editor, "pip_mask" + (n == 1 ? "" : n));
			assertTrue("mask " + n, shown(editor, R.id.selPhoto1).extractAlpha().sameAs(mask.extractAlpha()));
		}
	}

	private static Bitmap decode(PIPPhoto_Activity editor, String drawable) {
		return BitmapFactory.decodeResource(editor.getResources(), editor.getResources()
				.getIdentifier(drawable, "drawable", editor.getPackageName()));
	}

	@Test
	public void oneFingerDragsTwoFingersScaleAndTurn() throws IOException {
		View photo = openEditor().findViewById(R.id.selPhoto1);
		// The first move drags by (20, 15); the listener then maps later points through the view's
		// new translation, but since the lead finger stays at (30, 25) no further drag follows.
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(photo, MotionEvent.ACTION_MOVE, 30, 25);
		assertEquals(20, photo.getTranslationX(), 0.01);
		assertEquals(15, photo.getTranslationY(), 0.01);
		// The pointer index in the action's upper bits says the second finger (index 1) went down.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				30, 25, 40, 25);
		// The second finger goes from 10 pixels right of the first to 20 pixels below it: span 10
		// to 20 gives scale 2, and angle 0 to 90 gives rotation 90.
		touch(photo, MotionEvent.ACTION_MOVE, 30, 25, 30, 45);
		assertEquals(20, photo.getTranslationX(), 0.01);
		assertEquals(2, photo.getScaleX(), 0.01);
		assertEquals(2, photo.getScaleY(), 0.01);
		assertEquals(90, photo.getRotation(), 0.01);
	}

	/** Sends a touch event with one pointer for each x, y pair. */
	private static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids equal their indices; times, meta state, device and flags are zero, and
		// precision is 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pointers, coords, 0, 0, 1, 1,
				0, 0, 0, 0));
	}

	@Test
	public void saveWritesWhatIsShownThenWaitsTwoSeconds() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		tap(editor, R.id.button4);
		View shownView = editor.findViewById(R.id.photoWithFrame);
		// The expected image is the photoWithFrame view drawn into a bitmap of its own size, so
		// the saved file must match it pixel for pixel.
		Bitmap expected = Bitmap.createBitmap(shownView.getWidth(), shownView.getHeight(),
				Bitmap.Config.ARGB_8888);
		shownView.draw(new Canvas(expected));
		assertTrue(BitmapFactory.decodeFile(folder.listFiles()[0].getPath()).sameAs(expected));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait.......", shadowOf(dialog).getMessage());
		// The dialog still shows at 1999 ms and is gone at 2000 ms.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void savesAreNamedByTheFullTimeSoNoneOverwritesAnother() throws Exception {
		PIPPhoto_Activity editor = openEditor();
		long before = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			// Waiting 2 ms gives each save a different millisecond, so three files result.
			Thread.sleep(2);
			tap(editor, R.id.button4);
		}
		String[] names = folder.list();
		assertEquals(3, names.length);
		for (String name : names) {
			// Keeping only the digits of the name leaves the save time in milliseconds.
			long time = Long.parseLong(name.replaceAll("\\D", ""));
			assertTrue(name, time >= before && time <= System.currentTimeMillis());
		}
	}

	@Test
	public void saveThatCannotOpenItsFileShowsNoDialog() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		// A plain file where the folder should be leaves the save nowhere to write.
		assertTrue(folder.createNewFile());
		tap(editor, R.id.button4);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareSendsTheWrittenPictureThroughAChooser() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		tap(editor, R.id.button5);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared Uri points to a file in the save folder that still decodes.
		assertEquals(folder, new File(stream.getPath()).getParentFile());
		assertNotNull(BitmapFactory.decodeFile(stream.getPath()));
	}

	@Test
	public void adsLoadAtStartAndTheInterstitialShowsAfterSaveThenReloads() throws IOException {
		PIPPhoto_Activity editor = openEditor();
		assertEquals("interstitial loaded, banner loads a request", ads());
		tap(editor, R.id.button4);
		// After the 2 seconds of the save dialog the interstitial shows; the stub calls onAdClosed
		// at once, after which it loads again.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("interstitial loaded, banner loads a request, interstitial shows, "
				+ "interstitial loaded", ads());
	}

	@Test
	public void maskKeepsPhotoColourWhereOpaqueOnly() throws IOException {
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		mask.setPixel(2, 5, Color.WHITE);
		Bitmap cut = openEditor().compositeDrawableWithMask(photo, mask);
		// The cut has the mask's size, not the photo's.
		assertEquals(10, cut.getWidth());
		assertEquals(Color.GREEN, cut.getPixel(2, 5));
		// Only the one opaque mask pixel keeps the photo's green; a new bitmap starts transparent,
		// so the rest stays clear.
		assertEquals(Color.TRANSPARENT, cut.getPixel(7, 5));
	}

	@Test
	public void changeToGrayGivesGreyAtZeroAndSameColoursAtOne() {
		Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		int grey = PIPPhoto_Activity.changeToGray(photo, 0).getPixel(0, 0);
		// RGB_565 keeps 5 bits of red and blue, 6 of green.
		assertEquals(Color.red(grey), Color.green(grey), 8);
		assertEquals(Color.red(grey), Color.blue(grey), 8);
		// Factor 1 returns the colours unchanged, exact red included.
		assertEquals(Color.RED, PIPPhoto_Activity.changeToGray(photo, 1).getPixel(0, 0));
	}
}
