/*
 * Lets the user choose a gallery image, crop it square and keep it as the bottom image. Select
 * starts a pick with request 205; its result calls cropImage, whose result (206) carries the
 * cropped bitmap that replaces the image view's content. Save turns the bitmap currently shown
 * into PNG bytes, Base64-encodes them and stores the text under OceanbottomImage in the base64
 * preferences file, the same file the other photo screens use with their own keys; initViews
 * decodes it on the next start.
 */
package com.braderia.ocean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderia.ocean.ads.AdBanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class PhotoBottom extends Activity implements View.OnClickListener {

	private Button selectButton;
	private Button saveButton;
	private ImageView imageView;
	private Bitmap bitmap;
	private SharedPreferences prefs;

	/**
	 * Requires the layout from setContentView to be inflated first, otherwise the lookups return
	 * null and the listener calls fail.
	 */
	private void initViews() {
		selectButton = (Button) findViewById(R.id.btnSelectImage);
		saveButton = (Button) findViewById(R.id.btnSaveImage);
		imageView = (ImageView) findViewById(R.id.imageview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Decoding or stream errors are caught and ignored, so the screen still opens when the
		// stored text is bad.
		try {
			// Restore the previously saved image (stored as Base64 in preferences)
			prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String base = prefs.getString("OceanbottomImage", "");
			byte[] base64 = Base64.decodeBase64(base.getBytes());
			ByteArrayInputStream bis = new ByteArrayInputStream(base64);
			imageView.setImageDrawable(Drawable.createFromStream(bis, "bottomimage"));
			bis.close();

		} catch (Exception e) {

		}
		

	}

	/**
	 * Requests a square crop of 256 by 256 pixels returned as an inline bitmap; the result comes
	 * back as request 206.
	 */
	public void cropImage(Uri imgUri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 206);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on, so backing out of the picker or the crop leaves the current
		// image alone.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 205: {
				try {
					// If data is null or no activity handles the crop action, the exception is
					// caught and the user sees the no-activity toast.
					cropImage(data.getData());
				} catch (Exception e) {
					Toast.makeText(this, this.getResources().getString(R.string.no_activity_found), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 206: {
				// Extras are null when the crop sent no bitmap, in which case the view keeps its
				// old image.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					imageView.setImageBitmap(bitmap);
				}
				break;
			}

			}
		}
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnSelectImage: {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 205);
				break;
			}
			case R.id.btnSaveImage: {

				prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// With no picture shown there is nothing to save, and the user is asked to select one.
				if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
					Toast.makeText(this, this.getResources().getString(R.string.select_image), Toast.LENGTH_LONG).show();
					break;
				}
				Bitmap bitMap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				// Quality is ignored for lossless PNG; the Base64 text of these bytes is what
				// initViews later decodes.
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				edit.putString("OceanbottomImage", new String(Base64.encodeBase64(baos.toByteArray())));
				edit.commit();
				baos.close();
				Toast.makeText(this, this.getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG).show();
				break;
			}
			}
		} catch (Exception e) {
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the content view first lets initViews find its views; the banner is attached
		// afterwards to the root layout.
		setContentView(R.layout.photo_bottom);
		initViews();
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.photobottomparent);
		AdBanner.setupBanner(this, parent);
	}

}
