/*
 * Checks the Setting list and the screens it leads to, each built and driven through Robolectric.
 * Toggles and dialogs write the same preferences file that the renderer reads, list items start
 * the other screens, and full-screen ads show up as entries under the AppFlood log tag. Setting is
 * opened the way the wallpaper picker finds it, from the service's meta-data, so a wrong settings
 * entry there fails these tests.
 */
package com.braderia.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderia.ocean.ads.AdBanner;
import com.google.android.gms.ads.AdView;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);

	/**
	 * Depth-first search that starts at the view itself; returns the first match it meets, or null
	 * when no view of that type is found.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Opens Setting as the wallpaper picker does, from the service's meta-data. */
	private static ActivityController<Setting> openSetting() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// get(0) throws when no service answers; setup() creates, starts and resumes the activity.
		WallpaperInfo info = new WallpaperInfo(context, context.getPackageManager().queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
		return Robolectric.buildActivity(Setting.class, new Intent().setClassName(context, info.getSettingsActivity())).setup();
	}

	/**
	 * Idles the main looper after the click, so dialogs and writes posted to the handler exist
	 * before the checks run.
	 */
	private static void click(Setting setting, int item) {
		shadowOf(setting.getListView()).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingSavesTheChoicesAndOpensEachScreen() throws Exception {
		ActivityController<Setting> controller = openSetting();
		Setting setting = controller.get();
		// The second AppFlood entry records the full-screen ad that opening Setting shows.
		assertEquals("showFullScreen Setting", ShadowLog.getLogsForTag("AppFlood").get(1).msg);

		// Item 2 turns the background off and item 4 turns see-through on, and both are written at
		// once.
		click(setting, 2);
		assertFalse(preferences.getBoolean("OceanshowBgimage", true));
		click(setting, 4);
		assertTrue(preferences.getBoolean("OceanseeThrough", false));
		// Item 5 opens a list of speeds; choosing its third entry stores nothing yet, and the
		// value is written only after the activity is paused, stopped and destroyed, as the last
		// check shows.
		click(setting, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertFalse(preferences.contains("OceanRotate"));

		// Null marks positions that start no screen (the toggles, the speed list and the cube size
		// item); every other position starts the named screen.
		String[] opened = { "SelectModel", "SelectPhotos", null, "SelectBgimage", null, null, null, "MoreApp" };
		for (int i = 0; i < opened.length; i++) {
			if (opened[i] == null)
				continue;
			click(setting, i);
			assertEquals("com.braderia.ocean." + opened[i], shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}

		controller.pause().stop().destroy();
		assertEquals("2", preferences.getString("OceanRotate", null));
	}

	@Test
	public void cubeSizeIsSavedOnOkOnly() throws Exception {
		Setting setting = openSetting().get();
		click(setting, 6);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		// The label that shows the percentage is the first child of the seek bar's parent, and it
		// follows the bar as it moves.
		TextView value = (TextView) ((ViewGroup) seekBar.getParent()).getChildAt(0);
		assertEquals("50%", value.getText().toString());
		seekBar.setProgress(30);
		assertEquals("30%", value.getText().toString());
		// Cancel drops the moved value, so no size is stored.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preferences.contains("OceanCubeSize"));

		click(setting, 6);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(80);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK stores the progress as an int; the renderer turns 80 into a scale of (50 + 80) / 100
		// = 1.3.
		assertEquals(80, preferences.getInt("OceanCubeSize", -1));
	}

	@Test
	public void eachModelIsChosenSavedAndSelectedAgain() {
		for (int i = 0; i < 4; i++) {
			SelectModel selectModel = Robolectric.buildActivity(SelectModel.class).setup().get();
			// Radio button i stores model i+1 and shows tab i, and a new screen restores both.
			selectModel.findViewById(R.id.radioGroup).findViewWithTag("radio_button" + i).performClick();
			assertEquals("model" + (i + 1), preferences.getString("Oceanmodel", null));
			assertEquals(i, selectModel.getTabHost().getCurrentTab());
			SelectModel reopened = Robolectric.buildActivity(SelectModel.class).setup().get();
			assertEquals(i, reopened.getTabHost().getCurrentTab());
			assertTrue(((RadioButton) reopened.findViewById(R.id.radioGroup).findViewWithTag("radio_button" + i)).isChecked());
		}
	}

	private static void pickThumbnail(SelectBgimage screen, int position) {
		screen.findViewById(R.id.btnSelectImage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Gallery gallery = find(dialog.getWindow().getDecorView(), Gallery.class);
		// The gallery holds 16 thumbnails; position n is saved under the name p(n+1)_thumb, as the
		// checks below show.
		assertEquals(16, gallery.getAdapter().getCount());
		gallery.setSelection(position);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btnSaveImage).performClick();
	}

	@Test
	public void backgroundThumbnailsArePickedAndSaved() {
		SelectBgimage screen = Robolectric.buildActivity(SelectBgimage.class).setup().get();
		// Saving before any picture fails, and says so in the title.
		screen.findViewById(R.id.btnSaveImage).performClick();
		assertTrue(screen.getTitle().toString().startsWith("error:"));
		assertTrue(preferences.getAll().isEmpty());

		pickThumbnail(screen, 2);
		assertEquals("p3_thumb", preferences.getString("Oceancolor", null));
		// The flag tells drawScene to reload the pictures on the next visible frame.
		assertEquals("true", preferences.getString("isBGImageChanged", null));
		byte[] jpeg = Base64.decodeBase64(preferences.getString("OceanbgImage", "").getBytes());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		Bitmap thumb = BitmapFactory.decodeResource(screen.getResources(), R.drawable.p3_thumb);
		int expected = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2), actual = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// Each of the blue, green and red bytes (shifts 0, 8 and 16) may differ by up to 7 from
		// the thumbnail's centre pixel; alpha is not compared.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);

		// A second pick replaces the first.
		pickThumbnail(screen, 10);
		assertEquals("p11_thumb", preferences.getString("Oceancolor", null));
	}

	@Test
	public void moreAppsShowsTheFullScreenAdAndClosesOnReturn() {
		ActivityController<MoreApp> controller = Robolectric.buildActivity(MoreApp.class).setup();
		assertEquals("showFullScreen MoreApp", ShadowLog.getLogsForTag("AppFlood").get(1).msg);
		assertFalse(controller.get().isFinishing());
		// Coming back from the ad, after a pause and a resume, finishes the screen.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void screensWithBannersHoldTheAdView() {
		Class<?>[] screens = { SelectModel.class, SelectPhotos.class, SelectBgimage.class, SinglePhoto.class, PhotoFront.class, PhotoBack.class, PhotoLeft.class, PhotoRight.class, PhotoTop.class, PhotoBottom.class };
		// Layout ids in the same order as the screens above; the banner must be each layout's last
		// child.
		int[] parents = { R.id.selectmodelparent, R.id.selectphotosparent, R.id.selectbgimageparent, R.id.singlephotoparent, R.id.photofrontparrent, R.id.photobackparent, R.id.photoleftparent, R.id.photorightparent, R.id.phototopparent, R.id.photobottomparent };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			ViewGroup parent = (ViewGroup) screen.findViewById(parents[i]);
			assertTrue(parent.getChildAt(parent.getChildCount() - 1) instanceof AdView);
		}
		// A caller that passes its own AdView gets that one added, and no other.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		AdView own = new AdView(activity);
		AdBanner.setupBanner(own, activity, parent);
		assertEquals(1, parent.getChildCount());
		assertSame(own, parent.getChildAt(0));
	}
}
