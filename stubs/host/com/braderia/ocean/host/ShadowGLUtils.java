/*
 * Records the upload in GL_LOG instead of sending pixels to a GPU, ignoring target, level and
 * border; the bound name comes from the latest glBindTexture entry.
 */
package com.braderia.ocean.host;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the texture upload of the GPU stand-in (EGLContext): it appends
 * "texImage2D <texture bound> <width>x<height> <centre pixel, ARGB>" to EGLContext.GL_LOG.
 */
@Implements(GLUtils.class)
public class ShadowGLUtils {

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		List<String> log = EGLContext.GL_LOG;
		String bound = "0";
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--) {
				if (log.get(i).startsWith("glBindTexture ")) {
					bound = log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
					break;
				}
			}
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		log.add(String.format("texImage2D %s %dx%d %08X", bound, width, height, bitmap.getPixel(width / 2, height / 2)));
	}
}
