/*
 * Lets the user pick a gallery picture, crop it to a square and store it as a Base64 string under
 * OceantopImage in the private "base64" preferences. onCreate sets the layout and banner, then
 * loadSavedImage wires both buttons and shows any stored picture. A select click starts a pick
 * with request 203, and its result goes to cropImage. The crop request 204 returns a bitmap in the
 * "data" extra, which onActivityResult shows. A save click encodes whatever the image view
 * currently holds, so a picture loaded from preferences can be saved again unchanged.
 */
package com.braderia.ocean;

import android.app.Activity;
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
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class PhotoTop extends Activity implements View.OnClickListener {

	private ImageView imageView;
	private Button selectImageButton;
	private Button saveImageButton;
	private Bitmap bitmap;
	private SharedPreferences preferences;
	private AdView adView;

	/**
	 * Must run after setContentView, since it looks the views up by id, and both buttons route to
	 * onClick. Any failure while decoding the stored string is swallowed and leaves the image view
	 * as the layout set it.
	 */
	private void loadSavedImage() {
		selectImageButton = (Button) findViewById(R.id.btnSelectImage);
		saveImageButton = (Button) findViewById(R.id.btnSaveImage);
		imageView = (ImageView) findViewById(R.id.imageview);
		selectImageButton.setOnClickListener(this);
		saveImageButton.setOnClickListener(this);

		// 取得選取的圖片來源
		try {
			preferences = getSharedPreferences("base64", MODE_PRIVATE);
			byte[] buff = Base64.decodeBase64(preferences.getString(
					"OceantopImage", "").getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(buff);
			imageView.setImageDrawable(Drawable.createFromStream(bais, "topimage"));
			bais.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Asks a crop activity for a 1:1 region scaled to 256 by 256 pixels. Through return-data it
	 * asks for the bitmap in the result extras rather than a file. The result comes back to
	 * onActivityResult as request 204.
	 */
	public void cropImage(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 204);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 203:
				try {
					// If no activity handles the crop action, starting it throws and the toast
					// below is shown instead.
					cropImage(data.getData());

				} catch (Exception e) {
					Toast.makeText(PhotoTop.this,
							getResources().getString(R.string.no_activity_found),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 204:
				// With no extras the previous picture stays; the cropped bitmap is only shown, not
				// stored, until Save is pressed.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					imageView.setImageBitmap(bitmap);
				}
				break;
			default:
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnSelectImage:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 203);
				break;
			case R.id.btnSaveImage:
				preferences = getSharedPreferences("base64", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// With no picture shown there is nothing to save, and the user is asked to select one.
				if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
					Toast.makeText(PhotoTop.this, getResources().getString(R.string.select_image),
					Toast.LENGTH_LONG).show();
					break;
				}
				BitmapDrawable bmpDrawable = (BitmapDrawable)imageView.getDrawable();
				// Re-encodes the shown bitmap as PNG, so the stored string reflects the view
				// whether it came from a crop or from the saved data.
				bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
				editor.putString("OceantopImage",
						new String(Base64.encodeBase64(baos.toByteArray())));

				// commit writes synchronously, so the toast only follows a finished write; any
				// exception in this method ends silently with no toast.
				editor.commit();
				baos.close();
				Toast.makeText(PhotoTop.this, getResources().getString(R.string.save_successfully),
				Toast.LENGTH_LONG).show();

				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_top);
		RelativeLayout parentLayout = (RelativeLayout) this
				.findViewById(R.id.phototopparent);
		AdBanner.setupBanner(adView, this, parentLayout);
		loadSavedImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
