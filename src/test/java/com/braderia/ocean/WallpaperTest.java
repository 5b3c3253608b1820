/*
 * Checks what the wallpaper draws by reading the text log of GL calls that the GL context records,
 * each entry a call name followed by its arguments. Some tests drive OceanRenderer directly on a
 * new context through draw(); others start the Wallpaper engine, whose frames come from another
 * thread, so frame() waits for a complete one. faces() works back from each face's draw call to
 * its bound texture, and from there to the colour last uploaded into that texture.
 */
package com.braderia.ocean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	// Centre pixels of the bundled p1_thumb to p6_thumb.
	static final String[] THUMBS = { "FFF23030", "FFA53E00", "FFF2C130", "FF91A500", "FF91F230", "FF14A500" };
	static final String[] FACE_KEYS = { "OceanfrontImage", "OceanbackImage", "OceanleftImage", "OceanrightImage", "OceantopImage", "OceanbottomImage" };

	private SharedPreferences preferences;
	private GL10 gl;
	private OceanRenderer renderer;

	@Before
	public void setUp() {
		// Clearing the log keeps calls from an earlier test from passing as a frame here.
		EGLContext.GL_LOG.clear();
		preferences = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);
	}

	/** A picture of one colour, saved as the screens save it. */
	static String saved(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG keeps every pixel, so the colours read back from the uploads match exactly; the
		// quality argument does not affect PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return new String(Base64.encodeBase64(bytes.toByteArray()));
	}

	/** The log from the last frame's glClear on, once that frame has drawn all six faces. */
	private static List<String> frame() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			List<String> log = new ArrayList<String>(EGLContext.GL_LOG);
			int clear = log.lastIndexOf("glClear 16640");
			// A frame is complete once the last face's draw, which starts at vertex 20 because
			// face i starts at 4 * i, comes after the last clear.
			if (clear >= 0 && log.lastIndexOf("glDrawArrays 5 20 4") > clear)
				return log.subList(clear, log.size());
			Thread.sleep(10);
		}
		throw new AssertionError("no frame drawn");
	}

	private static String call(List<String> frame, String name) {
		for (String call : frame)
			if (call.startsWith(name + " "))
				return call;
		return null;
	}

	/** The centre colour last uploaded into the texture that the last frame binds for each face. */
	private static String[] faces() throws InterruptedException {
		List<String> log = new ArrayList<String>(EGLContext.GL_LOG);
		List<String> frame = frame();
		String[] faces = new String[6];
		for (int i = 0; i < 6; i++) {
			// Each face's draw comes right after the bind of its texture; 3553 is the 2D texture
			// target.
			String bind = frame.get(frame.indexOf("glDrawArrays 5 " + 4 * i + " 4") - 1);
			String texture = bind.substring("glBindTexture 3553 ".length());
			// Uploads happen when textures load, before the frame, so the whole log is searched
			// and the last upload wins; its last field is the centre colour.
			for (String call : log)
				if (call.startsWith("texImage2D " + texture + " "))
					faces[i] = call.substring(call.lastIndexOf(' ') + 1);
		}
		return faces;
	}

	/** A new renderer on a new GL context, as the engine makes one, with one frame drawn. */
	private List<String> draw() throws InterruptedException {
		EGLContext.GL_LOG.clear();
		gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
		// A new renderer reads the settings and loads the pictures anew, which is why tests call
		// draw() again after changing the preferences; the null config is never read by
		// onSurfaceCreated.
		renderer = new OceanRenderer(RuntimeEnvironment.getApplication());
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);
		return frame();
	}

	private WallpaperService.Engine visibleEngine() {
		WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	@Test
	public void wallpaperDrawsTheSavedPicturesOnTheCube() throws Exception {
		SharedPreferences.Editor editor = preferences.edit().putString("Oceantab", "tab2");
		String[] colors = new String[6];
		for (int i = 0; i < 6; i++) {
			// Green steps per face, from 0xFF002000 for the front up to 0xFF00C000 for the bottom,
			// formatted as the log writes colours.
			int color = 0xFF000000 | (0x20 * (i + 1)) << 8;
			colors[i] = String.format("%08X", color);
			editor.putString(FACE_KEYS[i], saved(color, 256, 256));
		}
		editor.commit();

		visibleEngine();

		List<String> frame = frame();
		assertArrayEquals(colors, faces());
		for (int i = 0; i < 6; i++)
			assertTrue(frame.contains("glDrawArrays 5 " + 4 * i + " 4"));
	}

	@Test
	public void dragTurnsTheCubeAndPagingMovesIt() throws Exception {
		WallpaperService.Engine engine = visibleEngine();
		frame();
		// The engine asks for touches; else the host's window delivers none.
		assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 130, 80, 0));
		// Offset 0.75 with a step of 0.25 pages the cube by 0.25, as the translation check below
		// expects.
		engine.onOffsetsChanged(.75f, 0, .25f, 0, 360, 0);
		// A launcher that does not page reports a step of 0 and moves nothing.
		engine.onOffsetsChanged(1f, 0, 0, 0, 480, 0);
		// A fresh log and another visibility call give a frame drawn with the state set above.
		EGLContext.GL_LOG.clear();
		engine.onVisibilityChanged(true);

		List<String> frame = frame();
		assertEquals("glTranslatef 0.25 0.0 -3.0", call(frame, "glTranslatef"));
		// Down 20 pixels turns about x, right 30 about y, plus one frame of slow rotation.
		assertTrue(frame.contains("glRotatef -20.0 1.0 0.0 0.0"));
		assertTrue(frame.contains("glRotatef 30.5 0.0 1.0 0.0"));
	}

	@Test
	public void destroyingTheEngineRightAfterItsSurfaceStillReleasesEgl() throws Exception {
		WallpaperService.Engine engine = visibleEngine();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		// Waits up to about one second for eglTerminate to reach the log.
		for (int i = 0; i < 100 && !EGLContext.GL_LOG.contains("eglTerminate"); i++)
			Thread.sleep(10);
		List<String> log = new ArrayList<String>(EGLContext.GL_LOG);
		// Release must end with the surface, then the context, then the display, even when the
		// engine is destroyed right after its surface.
		assertEquals(Arrays.asList("eglDestroySurface", "eglDestroyContext", "eglTerminate"), log.subList(log.size() - 3, log.size()));
	}

	@Test
	public void eachTabPutsItsPicturesOnTheFaces() throws Exception {
		draw();
		assertArrayEquals(THUMBS, faces());

		// One photo: never saved falls back to the bundled pictures, saved goes on all six faces.
		preferences.edit().putString("Oceantab", "tab1").commit();
		draw();
		assertArrayEquals(THUMBS, faces());
		preferences.edit().putString("OceansingleImage", saved(0xFFFF0000, 256, 256)).commit();
		draw();
		String[] red = new String[6];
		Arrays.fill(red, "FFFF0000");
		assertArrayEquals(red, faces());

		// A photo per face: the faces never saved fall back to their own bundled picture.
		preferences.edit().putString("Oceantab", "tab2").putString("OceanleftImage", saved(0xFF0000FF, 256, 256))
				.putString("OceanbottomImage", saved(0xFF00FF00, 256, 256)).commit();
		draw();
		assertArrayEquals(new String[] { THUMBS[0], THUMBS[1], "FF0000FF", THUMBS[3], THUMBS[4], "FF00FF00" }, faces());

		// The background picture on all six faces.
		preferences.edit().putString("Oceantab", "tab3").putString("OceanbgImage", saved(0xFFFFFF00, 64, 32)).commit();
		draw();
		String[] yellow = new String[6];
		Arrays.fill(yellow, "FFFFFF00");
		assertArrayEquals(yellow, faces());
	}

	@Test
	public void seeThroughBlendsEveryFaceInsteadOfHidingTheBackOnes() throws Exception {
		List<String> frame = draw();
		// frame() starts at the clear, so the depth test enabled once at surface creation is not
		// counted; 2929 is the depth test and 3042 is blending.
		assertTrue(frame.contains("glEnable 2929"));
		assertFalse(frame.contains("glEnable 3042"));

		preferences.edit().putBoolean("OceanseeThrough", true).commit();
		frame = draw();
		assertFalse(frame.contains("glEnable 2929"));
		assertTrue(frame.contains("glEnable 3042"));
		assertTrue(frame.contains("glBlendFunc 1 1"));
	}

	@Test
	public void backgroundIsDrawnOnlyWhenSavedAndShown() throws Exception {
		assertEquals(null, call(draw(), "glDrawTexfOES"));

		preferences.edit().putString("OceanbgImage", saved(0xFF808080, 64, 32)).commit();
		List<String> frame = draw();
		// The background fills the whole 480x800 surface at depth 0.
		assertEquals("glDrawTexfOES 0.0 0.0 0.0 480.0 800.0", call(frame, "glDrawTexfOES"));
		// The bind just before that draw names the background texture, whose upload must be the
		// saved 64x32 picture.
		String texture = frame.get(frame.indexOf(call(frame, "glDrawTexfOES")) - 1).substring("glBindTexture 3553 ".length());
		assertTrue(EGLContext.GL_LOG.contains("texImage2D " + texture + " 64x32 FF808080"));
		// 35741 is the crop rectangle parameter; the rectangle is flipped, starting at row 32 and
		// running up 32 rows.
		assertTrue(EGLContext.GL_LOG.contains("glTexParameteriv 3553 35741 [0,32,64,-32] 0"));

		preferences.edit().putBoolean("OceanshowBgimage", false).commit();
		assertEquals(null, call(draw(), "glDrawTexfOES"));
	}

	@Test
	public void changedPicturesAreReloadedOnceAndTheFlagsWrittenBack() throws Exception {
		draw();
		preferences.edit().putString("Oceantab", "tab1").putString("OceansingleImage", saved(0xFFFF0000, 256, 256)).commit();
		// Without a flag the next visible frame keeps the pictures.
		renderer.drawScene(gl);
		assertArrayEquals(THUMBS, faces());

		preferences.edit().putString("isTabChanged", "true").commit();
		renderer.drawScene(gl);
		// Tab1 puts one picture on every face, so checking the bottom face covers all six.
		assertEquals("FFFF0000", faces()[5]);
		// Both flags are written back as false, though only one was set.
		assertEquals("false", preferences.getString("isTabChanged", null));
		assertEquals("false", preferences.getString("isBGImageChanged", null));

		// The background flag alone also reloads the faces, so the new single picture shows.
		preferences.edit().putString("OceansingleImage", saved(0xFF0000FF, 256, 256)).putString("isBGImageChanged", "true").commit();
		renderer.drawScene(gl);
		assertEquals("FF0000FF", faces()[5]);
		assertEquals("false", preferences.getString("isBGImageChanged", null));
	}

	@Test
	public void modelSizeAndSpeedShapeAndTurnTheCube() throws Exception {
		assertEquals("glScalef 1.0 1.0 1.0", call(draw(), "glScalef"));

		preferences.edit().putString("Oceanmodel", "model2").putInt("OceanCubeSize", 100).putString("OceanRotate", "2").commit();
		String[] scale = call(draw(), "glScalef").split(" ");
		// model2 is 0.6, 1.4, 0.6 times the size-100 scale of 1.5.
		assertEquals(.9f, Float.parseFloat(scale[1]), 1e-5);
		assertEquals(2.1f, Float.parseFloat(scale[2]), 1e-5);
		assertEquals(.9f, Float.parseFloat(scale[3]), 1e-5);
		// draw() already drew once with the turn at 0, so this second frame shows one step of 2.
		renderer.onDrawFrame(gl);
		assertTrue(frame().contains("glRotatef 2.0 0.0 1.0 0.0"));

		preferences.edit().putString("Oceanmodel", "model4").putInt("OceanCubeSize", 0).putString("OceanRotate", "0").commit();
		scale = call(draw(), "glScalef").split(" ");
		// model4 is 1.2, 0.3, 1.2 times the size-0 scale of 0.5; speed 0 keeps the turn at 0.
		assertEquals(.6f, Float.parseFloat(scale[1]), 1e-5);
		assertEquals(.15f, Float.parseFloat(scale[2]), 1e-5);
		renderer.onDrawFrame(gl);
		assertTrue(frame().contains("glRotatef 0.0 0.0 1.0 0.0"));
	}
}
