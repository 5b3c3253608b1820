/*
 * Lets the user choose a background from numbered thumbnail drawables and save it, Base64-encoded,
 * in the "base64" preferences. onCreate shows the stored picture with its stored name as the view
 * tag, then collects the thumbnail resource ids into thumbResIds by reflection. The select button
 * opens a dialog with a Gallery backed by ThumbAdapter over that list, and OK puts the centred
 * item into bgImageView with its p<n>_thumb tag. The save button writes the shown picture as JPEG,
 * its tag under Oceancolor and an isBGImageChanged flag.
 */
package com.braderia.ocean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderia.ocean.ads.AdBanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class SelectBgimage extends Activity implements View.OnClickListener {

	private ImageView bgImageView;
	private SharedPreferences preferences;
	/**
	 * Filled in onCreate; ThumbAdapter and the dialog's OK handler both index into it by gallery
	 * position.
	 */
	private List<Integer> thumbResIds = new ArrayList<Integer>();

	/**
	 * Adapter over the outer thumbResIds, where both the item and the id are just the position.
	 */
	public class ThumbAdapter extends BaseAdapter {
		private Context context;
		int backgroundRes = 0;

		public ThumbAdapter(Context context) {
			this.context = context;
			// Takes the first attribute of the Gallery1 styleable from the activity theme as the
			// item background, or 0 if there is none. The TypedArray is recycled at once, as the
			// framework requires.
			TypedArray style = obtainStyledAttributes(R.styleable.Gallery1);
			backgroundRes = style.getResourceId(0, 0);
			style.recycle();
		}

		@Override
		public int getCount() {
			return thumbResIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh 200 by 150 view for each position, with the thumbnail stretched to
			// fill it.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(thumbResIds.get(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(200, 150));
			imageView.setBackgroundResource(backgroundRes);
			// Example: position 0 gets the tag p1_thumb, the same name the OK handler sets and the
			// save path stores.
			imageView.setTag(R.id.tag_first, "p" + (position+1) + "_thumb");
			return imageView;
		}
	}

	private int selectedResId;

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnSelectImage:
				View galleryView = getLayoutInflater().inflate(R.layout.gallery,
						null);
				final Gallery gallery = (Gallery) galleryView
						.findViewById(R.id.gallery);
				gallery.setAdapter(new ThumbAdapter(this));
				String title = getResources().getString(R.string.select_bg_pic);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(title)
						.setView(galleryView)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										// Uses the gallery's selected item, which is the centred
										// one, not the item argument passed to the dialog.
										bgImageView.setImageResource(thumbResIds.get(gallery.getSelectedItemPosition()));
										String thumb_str = "p"+(gallery.getSelectedItemPosition()+1)+"_thumb";
										bgImageView.setTag(R.id.tag_first, thumb_str);
										// selectedResId is recorded here, but save reads the
										// drawable and the tag from the view instead.
										selectedResId = thumbResIds.get(gallery
												.getSelectedItemPosition());
									}
								}).setNegativeButton(android.R.string.cancel,
								null).show();
				break;
			case R.id.btnSaveImage:
				preferences = getSharedPreferences("base64", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Any drawable that is not a BitmapDrawable makes this cast throw, and the catch
				// below then shows the message in the title.
				BitmapDrawable bmpDrawable = (BitmapDrawable)bgImageView.getDrawable();
				// JPEG at quality 50 is lossy, so each re-save of the same picture drops some more
				// detail.
				bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 50, baos);
				editor.putString("OceanbgImage",
						new String(Base64.encodeBase64(baos.toByteArray())));
				// The image loaded in onCreate carries the saved name, so saving it again keeps it.
				String thumb_str = (String) bgImageView.getTag(R.id.tag_first);
				System.out.println("---px_thumb:"+thumb_str);
				editor.putString("Oceancolor", thumb_str);
				// The flag is stored as the string "true", not as a boolean, so readers must use
				// getString.
				editor.putString("isBGImageChanged", "true");
				editor.commit();
				baos.close();
				Toast.makeText(this,
						getResources().getString(R.string.save_successfully),
						Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			// An error from either button shows in the activity title as "error:" followed by the
			// exception message.
			setTitle("error:" + e.getMessage());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bgimage);
		Button saveImageButton = (Button) this.findViewById(R.id.btnSaveImage);
		Button selectImageButton = (Button) this
				.findViewById(R.id.btnSelectImage);
		bgImageView = (ImageView) this.findViewById(R.id.BgImage);
		saveImageButton.setOnClickListener(this);
		selectImageButton.setOnClickListener(this);

		// 取得選取的圖片來源
		try {
			preferences = getSharedPreferences("base64", MODE_PRIVATE);
			byte[] buff = Base64.decodeBase64(preferences.getString(
					"OceanbgImage", "").getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(buff);
			bgImageView.setImageDrawable(Drawable.createFromStream(bais, "bgimage"));
			// Null when no name was ever saved.
			bgImageView.setTag(R.id.tag_first, preferences.getString("Oceancolor", null));
			bais.close();

			/**
			 * dynamic assign image resource
			 */
			Field[] fields = R.drawable.class.getDeclaredFields();
			// Looks up p1_thumb to p16_thumb on R.drawable by reflection, skipping missing
			// names. Index i maps to p(i+1)_thumb only when none are missing. An exception while
			// decoding the saved image skips this loop and leaves the gallery empty.
			for (int i = 0; i < 16; i++) {
				String field_name = "p" + (i + 1) + "_thumb";
				for (Field f : fields) {
					if (field_name.equals(f.getName())) {
						// getInt reads the static int field, which is the drawable's resource id.
						thumbResIds.add(f.getInt(R.drawable.class));
						break;
					}
				}
			}

		} catch (Exception e) {

		}
		RelativeLayout parentLayout = (RelativeLayout) this
				.findViewById(R.id.selectbgimageparent);
		AdBanner.setupBanner(SelectBgimage.this, parentLayout);
	}
}
