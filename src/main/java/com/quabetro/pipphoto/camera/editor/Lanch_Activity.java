/*
 * Runs once per launch: asks for a gallery pick on creation, and on a successful pick decodes the
 * image into the static image1 before starting PIPPhoto_Activity, then always finishes itself.
 */
package com.quabetro.pipphoto.camera.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * The start: asks the gallery for a photo, keeps it in image1 and opens the editor with it.
 */
public class Lanch_Activity extends Activity
{
	static Bitmap image1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled pick, opens no editor; the request code is not
		// checked.
		if (resultCode == RESULT_OK) {
			try {
				image1 = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				startActivity(new Intent(this, PIPPhoto_Activity.class));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
