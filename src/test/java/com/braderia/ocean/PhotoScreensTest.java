/*
 * Exercises the photo screens through Robolectric's shadows. A select press starts a gallery pick,
 * the pick's answer starts a crop, and the bitmap from the crop's result is shown and, on save,
 * written as Base64 image bytes to the preferences file that the renderer reads. Other tests cover
 * the messages for saving nothing, for empty and cancelled results, and the tab screen that
 * chooses where the cube's pictures come from.
 */
package com.braderia.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

	/**
	 * The same file and mode as the renderer, so what a screen commits is read back here; each
	 * test starts with the file empty.
	 */
	private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);

	/**
	 * 256 by 256 pixels of one colour, so the centre pixel (128, 128) read by shown and savedColor
	 * is that colour.
	 */
	private static Bitmap picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Null when the image view holds no drawable yet.
	 */
	private static Integer shown(Activity screen) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageview)).getDrawable();
		return drawable == null ? null : drawable.getBitmap().getPixel(128, 128);
	}

	/** Presses select, and answers the gallery with a picture (or with no data). */
	private static IntentForResult pick(Activity screen, Intent picked) {
		screen.findViewById(R.id.btnSelectImage).performClick();
		ShadowActivity shadow = shadowOf(screen);
		// The pick must come first as an activity started for result; the result is fed back with
		// the same intent so the shadow routes it to the request that started it.
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
		// The next request is the crop, or null when the answer started nothing.
		return shadow.getNextStartedActivityForResult();
	}

	/** Picks a picture and answers the crop app with the cropped one. */
	private static void pickAndCrop(Activity screen, int color) {
		IntentForResult crop = pick(screen, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(color)));
	}

	private int savedColor(String key) {
		// Reverses the save, from Base64 text to image bytes to a bitmap; the exact comparison
		// means the saved colour must come back unchanged.
		byte[] png = Base64.decodeBase64(preferences.getString(key, "").getBytes());
		return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(128, 128);
	}

	private void pickCropSaveAndReopen(Class<? extends Activity> screen, String key, int color) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		pickAndCrop(activity, color);
		// The cropped picture is shown before saving, the save toast follows, the bytes hold the
		// colour, and a fresh screen shows the picture from the preferences.
		assertEquals(color, (int) shown(activity));
		activity.findViewById(R.id.btnSaveImage).performClick();
		assertEquals(activity.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(color, savedColor(key));
		assertEquals(color, (int) shown(Robolectric.buildActivity(screen).setup().get()));
	}

	@Test
	public void singlePhotoIsPickedCroppedSavedAndShownAgain() {
		pickCropSaveAndReopen(SinglePhoto.class, "OceansingleImage", 0xFF102030);
	}

	@Test
	public void eachFaceScreenSavesItsOwnPhoto() {
		Class<?>[] screens = { PhotoFront.class, PhotoBack.class, PhotoLeft.class, PhotoRight.class, PhotoTop.class, PhotoBottom.class };
		for (int i = 0; i < 6; i++) {
			// A distinct blue per face, from 0xFF000025 for the front up to 0xFF0000DE for the
			// bottom.
			pickCropSaveAndReopen(screens[i].asSubclass(Activity.class), WallpaperTest.FACE_KEYS[i], 0xFF000000 | 0x25 * (i + 1));
			// Faces are saved in order, so no later face's key may exist yet: each screen writes
			// only its own.
			for (int j = i + 1; j < 6; j++)
				assertFalse(preferences.contains(WallpaperTest.FACE_KEYS[j]));
		}
	}

	@Test
	public void cancelledOrEmptyResultsAndSavingNothingChangeNothing() {
		Class<?>[] screens = { SinglePhoto.class, PhotoFront.class, PhotoBack.class, PhotoLeft.class, PhotoRight.class, PhotoTop.class, PhotoBottom.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			activity.findViewById(R.id.btnSaveImage).performClick();
			assertEquals(activity.getString(R.string.select_image), ShadowToast.getTextOfLatestToast());
			// Holds on every pass, since this test never saves after a picture is chosen.
			assertTrue(preferences.getAll().isEmpty());

			// A pick answered with no data starts no crop and shows a toast instead.
			assertNull(pick(activity, null));
			assertEquals(activity.getString(R.string.no_activity_found), ShadowToast.getTextOfLatestToast());

			pickAndCrop(activity, 0xFF00FF00);
			IntentForResult crop = pick(activity, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
			// A cancelled crop carries a red picture that must be ignored; the green one from
			// before stays.
			shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent().putExtra("data", picture(0xFFFF0000)));
			assertEquals(0xFF00FF00, (int) shown(activity));
		}
	}

	@Test
	public void photoSourceTabsAreChosenSavedAndOpenTheirScreens() {
		SelectPhotos selectPhotos = Robolectric.buildActivity(SelectPhotos.class).setup().get();
		assertEquals("tab0", preferences.getString("Oceantab", null));
		// Counts down from 3 so that every click changes the tab; resetting the flag first shows
		// that each click sets it again.
		for (int i = 3; i >= 0; i--) {
			preferences.edit().putString("isTabChanged", "false").commit();
			selectPhotos.findViewById(R.id.radioGroup).findViewWithTag("radio_button" + i).performClick();
			assertEquals("tab" + i, preferences.getString("Oceantab", null));
			assertEquals("true", preferences.getString("isTabChanged", null));
			assertEquals(i, selectPhotos.getTabHost().getCurrentTab());
		}
		// A saved tab2 must be restored on a new screen, both as the current tab and as the
		// checked radio button.
		preferences.edit().putString("Oceantab", "tab2").commit();
		SelectPhotos reopened = Robolectric.buildActivity(SelectPhotos.class).setup().get();
		TabHost tabHost = reopened.getTabHost();
		assertEquals("tab2", tabHost.getCurrentTabTag());
		assertTrue(((RadioButton) reopened.findViewById(R.id.radioGroup).findViewWithTag("radio_button2")).isChecked());

		Class<?>[][] opened = { {}, { SinglePhoto.class }, { PhotoFront.class, PhotoBack.class, PhotoLeft.class, PhotoRight.class, PhotoTop.class, PhotoBottom.class }, { SelectBgimage.class } };
		Class<?>[] tabs = { Tab0.class, Tab1.class, Tab2.class, Tab3.class };
		for (int t = 0; t < 4; t++) {
			PreferenceActivity tab = (PreferenceActivity) Robolectric.buildActivity(tabs[t].asSubclass(Activity.class)).setup().get();
			// Tab0 holds one entry that opens nothing, so its count is 1 though its list of
			// screens is empty; the last lines check that clicking it starts no activity.
			assertEquals(Math.max(1, opened[t].length), tab.getPreferenceScreen().getPreferenceCount());
			for (int i = 0; i < opened[t].length; i++) {
				shadowOf(tab.getListView()).performItemClick(i);
				assertEquals(opened[t][i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
			}
		}
		PreferenceActivity tab0 = Robolectric.buildActivity(Tab0.class).setup().get();
		shadowOf(tab0.getListView()).performItemClick(0);
		assertNull(shadowOf(tab0).getNextStartedActivity());
	}
}
