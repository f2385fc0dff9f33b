/*
 * Holds the helper open, which the tests use to reach a running editor, and a test method that
 * serves as a command-line entry point, taking its inputs from system properties.
 */
package com.quabetro.pipphoto.camera.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, doing the phone's part: launches the launcher activity,
 * answers its gallery request with the photo file -Dphoto names, passes on taps on the views
 * -Dtap names (ids, comma separated), and writes the screen the editor then shows to -Dscreen
 * (screen.png). Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** Launches Lanch_Activity and answers its pick with photo (null cancels); returns the editor it opens, or null. */
	static PIPPhoto_Activity open(Uri photo) {
		// setupActivity runs the launcher to resumed, by which time its gallery request sits in
		// the queue of started activities.
		ShadowActivity launcher = shadowOf(Robolectric.setupActivity(Lanch_Activity.class));
		// Answering that very intent delivers the result to onActivityResult; the data Intent is
		// sent even on cancel, with a null Uri.
		launcher.receiveResult(launcher.getNextStartedActivity(), photo == null
				? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(photo));
		// The next queued intent is the editor's, or null when the launcher started nothing after
		// the pick.
		Intent next = launcher.getNextStartedActivity();
		return next == null ? null
				: Robolectric.buildActivity(PIPPhoto_Activity.class, next).setup().get();
	}

	@Test
	public void start() throws IOException {
		PIPPhoto_Activity editor = open(Uri.fromFile(new File(System.getProperty("photo"))));
		// With no taps the default empty string splits into one empty id, which the check skips.
		for (String id : System.getProperty("tap", "").split(",")) {
			if (!id.isEmpty()) {
				editor.findViewById(editor.getResources().getIdentifier(id, "id",
						editor.getPackageName())).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Prints the intent a tap started, such as the share chooser, or null.
		System.out.println("Started: " + shadowOf(editor).getNextStartedActivity());
		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "screen.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
