/*
 * Lets the user choose a gallery image, crop it to a 256 by 256 square, preview it and save it.
 * Select starts a pick with request 201, and its result starts the crop with request 202, whose
 * returned bitmap is shown. Save compresses the shown image as PNG and stores it Base64-encoded
 * under OceansingleImage in the base64 preferences file. initViews reads that entry back when the
 * screen opens.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class SinglePhoto extends Activity implements View.OnClickListener
{
	private ImageView imageView;
	private Button selectButton;
	private Button saveButton;
	private Bitmap selectedBitmap;
	private SharedPreferences preferences;
	
	private void initViews()
	{
		selectButton=(Button) findViewById(R.id.btnSelectImage);
		saveButton=(Button) findViewById(R.id.btnSaveImage);
		imageView=(ImageView) findViewById(R.id.imageview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		try
		{
			// Exceptions while reading back the stored image are swallowed, so a missing or bad
			// entry does not stop the screen from opening.
			preferences=getSharedPreferences("base64", MODE_PRIVATE);
			ByteArrayInputStream stream=new ByteArrayInputStream(Base64.decodeBase64(preferences.getString("OceansingleImage", "").getBytes()));
				imageView.setImageDrawable(Drawable.createFromStream(stream, "singleImage"));
				stream.close();
		}
		catch(Exception e){}
	}
	
	public void startCrop(Uri uri)
	{
		// return-data asks the crop activity to put the cropped bitmap in the result's data extra,
		// which the request 202 branch reads.
		Intent intent=new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 202);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick or crop leaves the shown image unchanged.
		if(resultCode!=RESULT_OK) return;
		switch(requestCode)
		{
			case 201:
				try
				{
					// If no activity handles the crop intent, or the pick returned no data, the
					// exception lands here and a toast reports it.
					startCrop(data.getData());
				}
				catch(Exception e)
				{
					Toast.makeText(this, getResources().getString(R.string.no_activity_found), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case 202:
				Bundle bundle=data.getExtras();
				if(bundle!=null)
				{
					// The bitmap is only shown here; nothing is stored until Save.
					selectedBitmap=bundle.getParcelable("data");
					imageView.setImageBitmap(selectedBitmap);
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
				case R.id.btnSelectImage:
					Intent intent_selectImage=new Intent(Intent.ACTION_PICK);
					intent_selectImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent_selectImage,201);
					break;
				case R.id.btnSaveImage:
					preferences=getSharedPreferences("base64", MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
					// With no picture shown there is nothing to save, and the user is asked to select one.
					if(!(imageView.getDrawable() instanceof BitmapDrawable))
					{
						Toast.makeText(this, this.getResources().getString(R.string.select_image), Toast.LENGTH_LONG).show();
						break;
					}
					((BitmapDrawable)imageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
					editor.putString("OceansingleImage", new String(Base64.encodeBase64(byteArrayOutputStream.toByteArray())));
					// commit writes synchronously, before the success toast is shown.
					editor.commit();
					Toast.makeText(this, this.getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG).show();
					byteArrayOutputStream.close();
					break;
			}
		}
		catch(Exception e){}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_photo);
		initViews();
		// The banner is set up in the screen's root layout after the views are wired.
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.singlephotoparent);
		AdBanner.setupBanner(this, layout);
	}
}
