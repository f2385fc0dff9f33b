/*
 * Builds a picture-in-picture editing screen from the bitmap in Lanch_Activity.image1. A blurred
 * copy fills the background view. A copy cut to a mask shape sits in a touch-handled view, with a
 * matching frame drawable set behind it. Tapping one of fifteen thumbnails swaps the frame and
 * rebuilds the masked copy from the same source bitmap. The share and save buttons both snapshot
 * the photoWithFrame layout through its drawing cache and write it as a PNG in a "PIP Photo Art"
 * folder on external storage. Share then opens a chooser, while save shows a wait dialog and then
 * the interstitial ad that onCreate prepared.
 */
package com.quabetro.pipphoto.camera.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Also acts as the click listener for the fifteen frame thumbnails wired in frame_view; the frame,
 * share and save buttons use their own anonymous listeners.
 */
public class PIPPhoto_Activity extends Activity implements View.OnClickListener
{
	private Bitmap originBitmap = null;
	Bitmap bitmap = null;
	ImageView effect;
	InterstitialAd mInterstitialAd;
	private ProgressDialog dialog;
	ImageView frame;
	ImageView img_background;
	ImageView share;
	ImageView img_masked_photo;
	ImageView img_set_frame;
	ImageView save;
	int setting_popup = 0;
	PopupWindow popupWindow;
	RelativeLayout layoutframe;
	/**
	 * Thumbnail views whose ids image1 through image15 select the matching frame and mask in
	 * onClick.
	 */
	ImageView image_frame1, image_frame2, image_frame3, image_frame4,
	image_frame5,image_frame6, image_frame7, image_frame8, image_frame9,
	image_frame10,image_frame11,image_frame12,image_frame13,image_frame14,
	image_frame15;
	/**
	 * Mask resources in the same order as frame_img, so entry i of each belongs to thumbnail i+1.
	 */
	static Integer[] mask_img = {R.drawable.pip_mask,R.drawable.pip_mask2,
		R.drawable.pip_mask3,R.drawable.pip_mask4,R.drawable.pip_mask5,
		R.drawable.pip_mask6,R.drawable.pip_mask7,R.drawable.pip_mask8,
		R.drawable.pip_mask9,R.drawable.pip_mask10,R.drawable.pip_mask11,
		R.drawable.pip_mask12,R.drawable.pip_mask13,R.drawable.pip_mask14,
		R.drawable.pip_mask15,
	};

	/**
	 * Frame drawables indexed from zero: thumbnail imageN uses frame_img[N-1], so image15 uses
	 * index 14, the last of the fifteen entries.
	 */
	static Integer[] frame_img = { R.drawable.pip_frm1, R.drawable.pip_frm2,
		R.drawable.pip_frm3, R.drawable.pip_frm4, R.drawable.pip_frm5,
		R.drawable.pip_frm6,  R.drawable.pip_frm7,
		R.drawable.pip_frm8, R.drawable.pip_frm9, R.drawable.pip_frm10,
		R.drawable.pip_frm11,R.drawable.pip_frm12,R.drawable.pip_frm13,
		R.drawable.pip_frm14,R.drawable.pip_frm15,};

	private Bitmap changeBitmap = null;

	private ProgressDialog progressDialog;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the activity; on any
	 * message it shows changeBitmap in the background view and dismisses progressDialog, so both
	 * must be set before a message arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			img_background.setImageBitmap(changeBitmap);
			progressDialog.dismiss();
		}
	};
	/**
	 * Delay in milliseconds between showing the save wait dialog and dismissing it to offer the
	 * interstitial.
	 */
	private static int WAIT_TIME_OUT = 2000;
	RelativeLayout photoWithFrame;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_frame_act);

		// # Interstitial ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Loading a new ad each time one is closed keeps one ready for the next save.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		// # Banner ad

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		frame_view();
		layoutframe = findViewById(R.id.layoutframe);
		photoWithFrame = findViewById(R.id.photoWithFrame);

		img_masked_photo = findViewById(R.id.selPhoto1);
		// Touch gestures on the masked photo are handled by MultiTouchListener from the collage
		// views library.
		img_masked_photo.setOnTouchListener(new MultiTouchListener());
		img_set_frame = findViewById(R.id.selFrame);

		frame = findViewById(R.id.button1);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutframe.setVisibility(View.VISIBLE);

			}

		});
		share = findViewById(R.id.button5);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// layoutframe, which the frame button makes visible, is hidden again before the
				// snapshot is taken.
				layoutframe.setVisibility(View.INVISIBLE);
				Calendar cal = Calendar.getInstance();
				long time_val = cal.getTimeInMillis();

				FileOutputStream ostream = null;
				// With the cache enabled, getDrawingCache returns a bitmap of photoWithFrame as it
				// is currently drawn.
				photoWithFrame.setDrawingCacheEnabled(true);
				bitmap = photoWithFrame.getDrawingCache();
				File file = new File(Environment.getExternalStorageDirectory(),
						"PIP Photo Art");
				if (!file.exists()) {
					file.mkdirs();
				}
				// The millisecond timestamp names each file; for example a time value of 12345
				// gives frm12345.png inside the folder.
				File f = new File(file.getAbsolutePath() + File.separator
						+ "frm" + time_val + ".png");
				try {
					ostream = new FileOutputStream(f);
					// PNG is lossless, so the quality argument 10 does not change the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// If the file could not be opened, return before the chooser.
				if (ostream == null) {
					return;
				}

				try {
					ostream.flush();
					ostream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + f));
				// Any exception from starting the chooser is caught and dropped, and the saved
				// file stays on disk.
				try {
					startActivity(Intent.createChooser(share, "Share photo"));
				} catch (Exception e) {

				}

			}

		});
		save = findViewById(R.id.button4);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutframe.setVisibility(View.INVISIBLE);
				Calendar cal = Calendar.getInstance();
				long time_val = cal.getTimeInMillis();

				FileOutputStream ostream = null;
				photoWithFrame.setDrawingCacheEnabled(true);
				bitmap = photoWithFrame.getDrawingCache();
				File file = new File(Environment.getExternalStorageDirectory(),
						"PIP Photo Art");
				if (!file.exists()) {
					file.mkdirs();
				}
				File f = new File(file.getAbsolutePath() + File.separator
						+ "frm" + time_val + ".png");
				try {
					ostream = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// Without an open stream nothing was written, so neither the wait dialog nor the
				// ad is shown.
				if (ostream == null) {
					return;
				}
				try {
					ostream.flush();
					ostream.close();
					// The dialog is created only after the PNG has been flushed and closed without
					// an IOException.
					dialog = new ProgressDialog(PIPPhoto_Activity.this);
					dialog.setMessage("Please Wait.......");
					dialog.show();
					// Hide the wait dialog after a delay and show the interstitial if ready
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The isShowing check avoids dismissing a dialog that was already
							// closed before the delay ran out.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
							// This empty listener replaces the one set in onCreate, so after this
							// point closing the ad no longer requests a new interstitial.
							mInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {

								}
							});
						}
					}, WAIT_TIME_OUT);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		});

		img_background = findViewById(R.id.selPhoto);

		// The background gets the result of Image_Blur_View.fastblur on the source bitmap with a
		// value of 20, while originBitmap keeps a reference to the unchanged source.
		img_background.setImageBitmap(Image_Blur_View.fastblur(
				getApplicationContext(), Lanch_Activity.image1, 20));
		originBitmap = Lanch_Activity.image1;


		// The first mask is applied at startup, matching a tap on image1, except that the frame
		// background is left as the layout defines it.
		Bitmap mask = BitmapFactory.decodeResource(getResources(),
				R.drawable.pip_mask);
		img_masked_photo.setImageBitmap(compositeDrawableWithMask(
				Lanch_Activity.image1, mask));

	}
	/**
	 * Each call builds a fresh request and starts loading; the ad can be shown only once isLoaded
	 * returns true.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Looks up the fifteen thumbnails and routes their clicks to this activity's onClick; it uses
	 * findViewById, so it must run after setContentView.
	 */
	public void frame_view() {

		image_frame1 = findViewById(R.id.image1);
		image_frame2 = findViewById(R.id.image2);
		image_frame3 = findViewById(R.id.image3);
		image_frame4 = findViewById(R.id.image4);
		image_frame5 = findViewById(R.id.image5);
		image_frame6 = findViewById(R.id.image6);
		image_frame7 = findViewById(R.id.image7);
		image_frame8 = findViewById(R.id.image8);
		image_frame9 = findViewById(R.id.image9);
		image_frame10 = findViewById(R.id.image10);
		image_frame11 = findViewById(R.id.image11);
		image_frame12 = findViewById(R.id.image12);
		image_frame13 = findViewById(R.id.image13);
		image_frame14 = findViewById(R.id.image14);
		image_frame15 = findViewById(R.id.image15);
		image_frame1.setOnClickListener(this);
		image_frame2.setOnClickListener(this);
		image_frame3.setOnClickListener(this);
		image_frame4.setOnClickListener(this);
		image_frame5.setOnClickListener(this);
		image_frame6.setOnClickListener(this);
		image_frame7.setOnClickListener(this);
		image_frame8.setOnClickListener(this);
		image_frame9.setOnClickListener(this);
		image_frame10.setOnClickListener(this);
		image_frame11.setOnClickListener(this);
		image_frame12.setOnClickListener(this);
		image_frame13.setOnClickListener(this);
		image_frame14.setOnClickListener(this);
		image_frame15.setOnClickListener(this);
	}
	/**
	 * Cuts the photo to the mask's shape. The photo is scaled to exactly the mask's size, ignoring
	 * its aspect ratio, and drawn. The mask is then drawn over it with DST_IN, which keeps each
	 * photo pixel with its alpha multiplied by the mask's alpha. For example, a mask pixel with
	 * alpha 0 leaves a transparent pixel, alpha 255 keeps the photo pixel, and alpha 128 keeps it
	 * at about half opacity. The result uses ARGB_8888 so the transparency survives.
	 */
	public Bitmap compositeDrawableWithMask(Bitmap photo,
			Bitmap mask) {

		Bitmap original = Bitmap.createScaledBitmap(photo,
				mask.getWidth(), mask.getHeight(),
				true);
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(original, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);

		paint.setXfermode(null);

		return result;
	}

	/**
	 * Redraws the bitmap through a saturation color matrix: sat 0 gives gray, 1 leaves the colors
	 * unchanged, and values above 1 strengthen them. The output is RGB_565, which has no alpha
	 * channel, so transparent areas of the input do not stay transparent.
	 */
	public static Bitmap changeToGray(Bitmap bitmap, float sat) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap grayBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(grayBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(sat);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(f);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grayBitmap;
	}

	@Override
	public void onClick(View v) {
		// Each thumbnail imageN sets frame_img[N-1] as the frame background and rebuilds the
		// masked photo from Lanch_Activity.image1 with pip_maskN; for example image3 uses
		// frame_img[2] and pip_mask3. Starting from the source bitmap each time means an earlier
		// mask is never cut into again.
		switch (v.getId()) {
		case R.id.image1:
			img_set_frame.setBackgroundResource(frame_img[0]);

			// The mask is decoded from resources again on every tap; nothing keeps it between
			// clicks.
			Bitmap mask = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask));
			break;
		case R.id.image2:
			img_set_frame.setBackgroundResource(frame_img[1]);

			Bitmap mask2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask2);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask2));
			break;
		case R.id.image3:
			img_set_frame.setBackgroundResource(frame_img[2]);

			Bitmap mask3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask3);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask3));
			break;
		case R.id.image4:
			img_set_frame.setBackgroundResource(frame_img[3]);

			Bitmap mask4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask4);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask4));

			break;
		case R.id.image5:
			img_set_frame.setBackgroundResource(frame_img[4]);

			Bitmap mask5 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask5);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask5));
			break;
		case R.id.image6:
			img_set_frame.setBackgroundResource(frame_img[5]);

			Bitmap mask6 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask6);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask6));
			break;
		case R.id.image7:
			img_set_frame.setBackgroundResource(frame_img[6]);

			Bitmap mask7 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask7);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask7));
			break;
		case R.id.image8:
			img_set_frame.setBackgroundResource(frame_img[7]);

			Bitmap mask8 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask8);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask8));
			break;
		case R.id.image9:
			img_set_frame.setBackgroundResource(frame_img[8]);

			Bitmap mask9 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask9);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask9));

			break;
		case R.id.image10:
			img_set_frame.setBackgroundResource(frame_img[9]);

			Bitmap mask10 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask10);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask10));
			break;

		case R.id.image11:
			img_set_frame.setBackgroundResource(frame_img[10]);

			Bitmap mask11 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask11);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask11));
			break;
		case R.id.image12:
			img_set_frame.setBackgroundResource(frame_img[11]);

			Bitmap mask12 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask12);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask12));
			break;
		case R.id.image13:
			img_set_frame.setBackgroundResource(frame_img[12]);

			Bitmap mask13 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask13);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask13));
			break;
		case R.id.image14:
			img_set_frame.setBackgroundResource(frame_img[13]);

			Bitmap mask14 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask14);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask14));
			break;
		case R.id.image15:
			img_set_frame.setBackgroundResource(frame_img[14]);

			Bitmap mask15 = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_mask15);

			img_masked_photo.setImageBitmap(compositeDrawableWithMask(
					Lanch_Activity.image1, mask15));
			break;
		// Clicks from any other view fall through without changing the frame or photo.
		default:
			break;
		}

	}
}
