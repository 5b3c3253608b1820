/*
 * Draws a textured cube, optionally over a full-screen background, taking every choice from the
 * shared preferences file that the settings screens write. onSurfaceCreated must run first on each
 * context: it builds the cube, reads the settings and uploads the textures. onSurfaceChanged then
 * sets the projection and the surface size that the background fills. Each frame applies the
 * public rotation fields and the paging offset, then advances the turn about y; drawScene re-reads
 * the settings and reloads the pictures only when a screen has flagged a change.
 */
package com.braderia.ocean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.io.ByteArrayInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.apache.commons.codec.binary.Base64;

/**
 * Draws the photo cube over the background picture with the settings that the screens save in the
 * "base64" preferences file. All methods run on the GL thread.
 */
public class OceanRenderer implements GLSurfaceView.Renderer
{
	// Saved pictures of faces 1 to 6 (front, back, left, right, top, bottom) for "tab2", and the
	// bundled pictures that stand in for any face without one.
	private static final String FACE_KEYS[] = { "OceanfrontImage", "OceanbackImage", "OceanleftImage", "OceanrightImage", "OceantopImage", "OceanbottomImage" };
	private static final int FACE_THUMBS[] = { R.drawable.p1_thumb, R.drawable.p2_thumb, R.drawable.p3_thumb, R.drawable.p4_thumb, R.drawable.p5_thumb, R.drawable.p6_thumb };

	/**
	 * Degrees about x and y, applied every frame; rotationY also grows by rotateSpeed after each
	 * frame and is never wrapped.
	 */
	public float rotationX;
	public float rotationY;
	private final Context context;
	private final SharedPreferences preferences;
	private CubeMesh cube;
	private float translationX;
	private int width;
	private int height;
	/**
	 * Texture name of the background: 0 until first generated, then reused by later loads.
	 */
	private int bgTexture;
	private boolean hasBgimage;
	private boolean showBgimage;
	private boolean seeThrough;
	/**
	 * Computed as (50 + size) / 100, so size 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5.
	 */
	private float scale;
	private float modelX, modelY, modelZ;
	private float rotateSpeed;

	public OceanRenderer(Context context)
	{
		this.context = context;
		preferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
	}

	/**
	 * Reads every setting again, so a removed key returns to its default; an OceanRotate value
	 * that is not a number makes parseFloat throw.
	 */
	private void readSettings()
	{
		showBgimage = preferences.getBoolean("OceanshowBgimage", true);
		seeThrough = preferences.getBoolean("OceanseeThrough", false);
		// Size 0 to 100, where 50 is the unit cube.
		scale = (50 + preferences.getInt("OceanCubeSize", 50)) / 100f;
		String model = preferences.getString("Oceanmodel", "model1");
		// Reset first, so model1 and any unknown name give the plain cube.
		modelX = modelY = modelZ = 1;
		if("model2".equals(model))
		{
			// A tall shape: with size 100 the scale becomes 0.9, 2.1, 0.9.
			modelX = modelZ = .6f;
			modelY = 1.4f;
		}
		else if("model3".equals(model))
		{
			modelX = 1.4f;
			modelY = modelZ = .6f;
		}
		else if("model4".equals(model))
		{
			modelX = modelZ = 1.2f;
			modelY = .3f;
		}
		// Degrees per frame.
		rotateSpeed = Float.parseFloat(preferences.getString("OceanRotate", "0.5"));
	}

	/**
	 * A saved picture is a Base64 string of PNG or JPEG bytes; one never saved decodes to null.
	 */
	private Drawable decode(String key, String name)
	{
		return Drawable.createFromStream(new ByteArrayInputStream(Base64.decodeBase64(preferences.getString(key, "").getBytes())), name);
	}

	private void loadTextures(GL10 gl)
	{
		// For tab0, or for a tab1 or tab3 picture that was never saved, picture stays null, so the
		// loop below falls back to the bundled pictures.
		String tab = preferences.getString("Oceantab", "tab0");
		Drawable picture = null;
		if("tab1".equals(tab)) picture = decode("OceansingleImage", "singleImage");
		else if("tab3".equals(tab)) picture = decode("OceanbgImage", "bgimage");
		// Faces are numbered 1 to 6 in the cube; index 0 is kept for the background.
		for(int i = 1; i <= 6; i++)
		{
			if(picture != null)
			{
				// One picture on all six faces, so its bitmap must outlive each upload.
				cube.loadTextureKeepBitmap(gl, i, context, picture);
				continue;
			}
			// Only tab2 reads a picture per face; any face without one gets its own bundled
			// picture.
			Drawable face = "tab2".equals(tab) ? decode(FACE_KEYS[i - 1], "faceimage") : null;
			if(face != null) cube.bindTexture(gl, i, context, face);
			// Resource bitmaps are shared with the screens and must not be recycled.
			else cube.loadTextureKeepBitmap(gl, i, context, context.getResources().getDrawable(FACE_THUMBS[i - 1]));
		}
		Drawable bgimage = decode("OceanbgImage", "bgimage");
		hasBgimage = bgimage != null;
		if(hasBgimage)
		{
			if(bgTexture < 1)
			{
				int tmp[] = new int[1];
				gl.glGenTextures(1, tmp, 0);
				bgTexture = tmp[0];
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexture);
			// For a 64x32 picture the crop rectangle below is {0, 32, 64, -32}: it starts at row
			// 32 and runs up 32 rows.
			int w = ((BitmapDrawable) bgimage).getBitmap().getWidth();
			int h = ((BitmapDrawable) bgimage).getBitmap().getHeight();
			// Index 0 uploads into the texture bound above. The crop rectangle flips the picture
			// upright for glDrawTexfOES.
			cube.bindTexture(gl, 0, context, bgimage);
			((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[] { 0, h, w, -h }, 0);
		}
	}

	public void setTranslationX(float translationX)
	{
		this.translationX = translationX;
	}

	/**
	 * Called for each new context; the state enabled here lasts for that context, so onDrawFrame
	 * only switches blending and depth testing, and the client arrays stay on for every draw.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0f, .1f, .3f, 1f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		cube = new CubeMesh();
		readSettings();
		loadTextures(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 45 degree vertical field of view; a 480x800 surface gives an aspect of 0.6. Leaving
		// model-view current lets onDrawFrame reset it with glLoadIdentity.
		GLU.gluPerspective(gl, 45f, (float) width / height, .1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/**
	 * The first frame after the wallpaper becomes visible: the settings screens may have changed
	 * the pictures meanwhile.
	 */
	public void drawScene(GL10 gl)
	{
		readSettings();
		// The flags are strings, and a missing one reads as empty and reloads nothing; writing
		// both back as false makes the next call skip the reload.
		if("true".equals(preferences.getString("isTabChanged", "")) || "true".equals(preferences.getString("isBGImageChanged", "")))
		{
			loadTextures(gl);
			preferences.edit().putString("isTabChanged", "false").putString("isBGImageChanged", "false").commit();
		}
		onDrawFrame(gl);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// A see-through frame may have left blending on; with depth testing off, the background
		// neither tests nor writes depth, so the cube draws over it.
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		if(showBgimage && hasBgimage)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexture);
			((GL11Ext) gl).glDrawTexfOES(0, 0, 0, width, height);
		}
		gl.glLoadIdentity();
		// The vertices take these steps in reverse: scaled in the cube's own axes, turned about y
		// and then x, then moved 3 units away and sideways by the paging offset.
		gl.glTranslatef(translationX, 0, -3f);
		gl.glRotatef(rotationX, 1, 0, 0);
		gl.glRotatef(rotationY, 0, 1, 0);
		gl.glScalef(scale * modelX, scale * modelY, scale * modelZ);
		if(seeThrough)
		{
			// Every face adds its light, so the back faces show through the front ones.
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		}
		else gl.glEnable(GL10.GL_DEPTH_TEST);
		cube.draw(gl);
		// The step comes after drawing, so a new renderer's first frame shows 0 and, at speed 2,
		// its second frame shows 2.
		rotationY += rotateSpeed;
	}
}
