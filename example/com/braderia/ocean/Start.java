/*
 * Drives one wallpaper engine through the calls a host makes, from creation to hiding, then reads
 * back the shared GL call log to print the face textures and the calls of the last complete frame.
 * Frames are drawn off the test thread, so waitFor polls the log instead of assuming a frame has
 * finished. Last, it finds the settings activity from the service's meta-data and lists its
 * top-level preferences.
 */
package com.braderia.ocean;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part, run by "mvn -q test -Pstart": shows the wallpaper on the GPU stand-in,
 * drags on it, pages the launcher, prints what the GPU received, then opens the settings as the
 * wallpaper picker does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * Face names in the order that the last six texture binds of a frame come, used only to label
	 * the printed uploads.
	 */
	private static final String FACES[] = { "front", "back", "left", "right", "top", "bottom" };

	/**
	 * Polls a snapshot of the log up to 500 times, 10 ms apart (about five seconds), until the
	 * call appears before the last draw of the sixth face, the one starting at vertex 20; with no
	 * such draw, lastIndexOf gives -1 and the check never passes.
	 */
	private static void waitFor(String call) throws InterruptedException
	{
		for(int i = 0; i < 500; i++)
		{
			List<String> log = new ArrayList<String>(EGLContext.GL_LOG);
			if(log.lastIndexOf(call) >= 0 && log.lastIndexOf(call) < log.lastIndexOf("glDrawArrays 5 20 4")) return;
			Thread.sleep(10);
		}
		throw new AssertionError("no frame with " + call);
	}

	@Test
	public void start() throws Exception
	{
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		// Marks the engine visible as the framework does before onVisibilityChanged, so
		// isVisible() agrees with the callback.
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		waitFor("glClear 16640");

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, 340, 0));
		// Pages to offset 0.75 with a step of 0.25; the wait below expects a frame that shifts the
		// cube by 0.25 at the fixed depth of -3.
		engine.onOffsetsChanged(.75f, 0, .25f, 0, 0, 0);
		waitFor("glTranslatef 0.25 0.0 -3.0");
		ReflectionHelpers.setField(engine, "mReportedVisible", false);
		engine.onVisibilityChanged(false);
		Thread.sleep(100);

		List<String> log = new ArrayList<String>(EGLContext.GL_LOG);
		// Everything from the last clear on is the last frame; the clear's argument is the colour
		// and depth bits that onDrawFrame passes.
		List<String> frame = log.subList(log.lastIndexOf("glClear 16640"), log.size());
		System.out.println("Pictures uploaded to the faces (texture, size, centre pixel ARGB):");
		// The cube binds its six faces last, in CubeMesh's order.
		List<String> binds = new ArrayList<String>();
		for(String call : frame) if(call.startsWith("glBindTexture ")) binds.add(call);
		for(int face = 0; face < 6; face++)
		{
			// Strips the target prefix to get the texture name, then prints every upload ever made
			// to it, so a face that was reloaded shows more than one line.
			String texture = binds.get(binds.size() - 6 + face).substring("glBindTexture 3553 ".length());
			for(String upload : log) if(upload.startsWith("texImage2D " + texture + " ")) System.out.println("  " + FACES[face] + ": " + upload);
		}
		System.out.println("Calls of the last frame:");
		for(String call : frame) System.out.println("  " + call);

		// The picker reads the settings activity from the wallpaper's meta-data.
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		Intent query = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage("com.braderia.ocean");
		// get(0) throws if no service in this package answers the wallpaper interface.
		ResolveInfo resolveInfo = packageManager.queryIntentServices(query, PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), resolveInfo);
		Intent settings = new Intent().setClassName(info.getPackageName(), info.getSettingsActivity());
		System.out.println("Settings (" + info.getSettingsActivity() + "):");
		// setup() takes the activity through create, start and resume, so the preference screen
		// exists before it is read.
		PreferenceScreen screen = Robolectric.buildActivity(Setting.class, settings).setup().get().getPreferenceScreen();
		for(int i = 0; i < screen.getPreferenceCount(); i++) System.out.println("  " + screen.getPreference(i).getTitle());
	}
}
