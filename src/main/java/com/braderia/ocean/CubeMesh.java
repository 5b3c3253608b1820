/*
 * Holds a textured cube in fixed-point client arrays and draws it with OpenGL ES 1.0. The
 * constructor fills the vertex and texture-coordinate buffers once. The two loaders create or
 * reuse a GL texture for a face chosen by index 1 to 6 and upload a bitmap into it. draw then
 * binds each face's texture in turn and draws that face. The six texture fields are the shared
 * state, and a value below 1 means that face has no texture yet.
 */
package com.braderia.ocean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

class CubeMesh
{
	/**
	 * Four vertices per face, three fixed-point coordinates each, in draw's face order: front,
	 * back, left, right, top, bottom.
	 */
	private final IntBuffer vertexBuffer;
	private final IntBuffer texCoordBuffer;
	/**
	 * Each texture name is 0 until a loader generates one for that face.
	 */
	public int frontTexture;
	public int backTexture;
	public int leftTexture;
	public int rightTexture;
	public int topTexture;
	public int bottomTexture;

	public CubeMesh()
	{
		// 1.0 in 16.16 fixed point, matching the GL_FIXED type declared in draw.
		final int one = 0x10000;
		// half a unit in 16.16 fixed point
		final int half = 0x8000;
		// The cube spans -0.5 to 0.5 on each axis. The front corners run bottom-left,
		// bottom-right, top-left, top-right, so a two-triangle strip covers the square.
		int vertices[] = {	-half,-half, half,   half,-half, half,   -half, half, half,   half, half, half,    // front
							-half,-half,-half,  -half, half,-half,    half,-half,-half,   half, half,-half,    // back
							-half,-half, half,  -half, half, half,   -half,-half,-half,  -half, half,-half,    // left
							 half,-half,-half,   half, half,-half,    half,-half, half,   half, half, half,    // right
							-half, half, half,   half, half, half,   -half, half,-half,   half, half,-half,    // top
							-half,-half, half,  -half,-half,-half,    half,-half, half,   half,-half,-half, }; // bottom
		// One pair per vertex. On the front, the top corners get t=0: for example (-0.5,0.5,0.5)
		// maps to (0,0), so the bitmap's first row shows at the top.
		int texCoords[] = { 0,one, one,one, 0,0, one,0,
							one,one, one,0, 0,one, 0,0,
							one,one, one,0, 0,one, 0,0,
							one,one, one,0, 0,one, 0,0,
							one,0, 0,0, one,one, 0,one,
							0,0, 0,one, one,0, one,one, };
		// 72 ints need 288 bytes. GL reads the array from native memory, so the buffer is direct
		// and in native byte order.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asIntBuffer();
		vertexBuffer.put(vertices);
		// Rewound so GL reads from the first vertex.
		vertexBuffer.position(0);
		byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuffer.asIntBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
	}

	public void draw(GL10 gl)
	{
		// These pointers only apply while the vertex and texture-coordinate arrays are enabled,
		// which draw leaves to the caller.
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		gl.glColor4f(1,1,1,1);
		// Each face gets an outward normal, here +z, and then its four vertices, which start at a
		// multiple of 4.
		gl.glNormal3f(0,0,1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glNormal3f(0,0,-1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
		gl.glColor4f(1,1,1,1);
		gl.glNormal3f(-1,0,0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, leftTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
		gl.glNormal3f(1,0,0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, rightTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
		gl.glColor4f(1,1,1,1);
		gl.glNormal3f(0,1,0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, topTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
		gl.glNormal3f(0,-1,0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, bottomTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
	}

	/**
	 * Uploads the drawable's bitmap as the texture of face 1 (front) through 6 (bottom). It needs
	 * a current GL context and a BitmapDrawable. Any other index binds nothing, so the parameters
	 * and image go to whichever texture is already bound.
	 */
	public synchronized void bindTexture(GL10 gl, int index, Context context, Drawable drawable)
	{
		int tmp[] = new int[1];
		switch(index)
		{
			case 1:
				// A name is generated only once per face; later calls replace that texture's
				// image.
				if(frontTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					frontTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
				break;
			case 2:
				if(backTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					backTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
				break;
			case 3:
				if(leftTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					leftTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, leftTexture);
				break;
			case 4:
				if(rightTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					rightTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, rightTexture);
				break;
			case 5:
				if(topTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					topTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, topTexture);
				break;
			case 6:
				if(bottomTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					bottomTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bottomTexture);
				break;
		}
		// Only level 0 is uploaded, so minification must not use mipmaps. Clamping keeps edge
		// texels from wrapping to the opposite side.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		// REPLACE shows texel colors unchanged, ignoring the current color and lighting.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// Frees the pixels after upload, so the drawable's bitmap can't be drawn again.
		bitmap.recycle();
	}
	
	/**
	 * Same upload as bindTexture, but the bitmap is left intact so the caller's drawable stays
	 * usable.
	 */
	public synchronized void loadTextureKeepBitmap(GL10 gl, int index,Context context, Drawable drawable)
	{
		int tmp[] = new int[1];
		switch(index)
		{
			case 1:
				if(frontTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					frontTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
				break;
			case 2:
				if(backTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					backTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
				break;
			case 3:
				if(leftTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					leftTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, leftTexture);
				break;
			case 4:
				if(rightTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					rightTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, rightTexture);
				break;
			case 5:
				if(topTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					topTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, topTexture);
				break;
			case 6:
				if(bottomTexture<1)
				{
					gl.glGenTextures(1, tmp, 0);
					bottomTexture = tmp[0];
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bottomTexture);
				break;
		}
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
}
