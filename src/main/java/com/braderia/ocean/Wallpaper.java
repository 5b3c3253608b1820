/*
 * Runs an OpenGL ES live wallpaper whose engine does all EGL and GL work on one single-thread
 * executor. Setup, resizing, offset changes, frames and teardown therefore run in submission order
 * on the thread that holds the context. Surface creation builds the EGL context and an
 * OceanRenderer. Becoming visible queues one drawScene frame, which starts a self-requeuing
 * onDrawFrame loop that stops once the wallpaper is hidden or the context is lost. Surface
 * destruction blocks until teardown finishes, and touch drags change the renderer's rotation from
 * the UI thread.
 */
package com.braderia.ocean;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class Wallpaper extends WallpaperService
{
	/**
	 * Holds the most recently created engine; each onCreateEngine call replaces it.
	 */
	public WallpaperEngine engine;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine()
	{
		engine=new WallpaperEngine();
		return engine;
	}

	public class WallpaperEngine extends Engine
	{
		public Context wallpaper;
		private EGLDisplay eglDisplay;
		private ExecutorService executorService;
		private Runnable renderLoopRunnable;
		private Runnable visibleRenderRunnable;
		// Set on the render thread while a frame of the loop is queued, so that showing the
		// wallpaper again does not start a second loop.
		private boolean frameQueued;
		private EGLSurface eglSurface;
		private EGLContext eglContext;
		private EGL10 egl;
		private GL10 gl;
		private OceanRenderer scene;
		float touchX;
		float touchY;

		public WallpaperEngine()
		{
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			wallpaper = Wallpaper.this;
			// One thread keeps the EGL context current for every GL call that follows.
			executorService = Executors.newSingleThreadExecutor();
			renderLoopRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// Cleared here and set again only when the next frame is queued, so the flag
					// is true exactly while a loop frame waits in the queue.
					frameQueued=false;
					scene.onDrawFrame(gl);
					egl.eglSwapBuffers(eglDisplay, eglSurface);
					if(isVisible())
					{
						// eglGetError reports the error left by the swap, and a lost context ends
						// the loop instead of requeuing it. Frames requeue with no pause, and
						// tasks queued in the meantime run between them.
						if(egl.eglGetError()!=EGL11.EGL_CONTEXT_LOST)
						{
							try
							{
								frameQueued=true;
								executorService.execute(renderLoopRunnable);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			};
			visibleRenderRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// The first frame after becoming visible uses drawScene, then hands off to the
					// regular frame loop, unless that loop is still running.
					scene.drawScene(gl);
					egl.eglSwapBuffers(eglDisplay, eglSurface);
					// Hiding stops the loop with the flag false, so the next show restarts it. A
					// show while a loop frame is still queued leaves that single loop running.
					if(isVisible() && !frameQueued)
					{
						if(egl.eglGetError()!=EGL11.EGL_CONTEXT_LOST)
						{
							try
							{
								frameQueued=true;
								executorService.execute(renderLoopRunnable);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			};
		}

		@Override
		public void onDestroy()
		{
			// Queued tasks, such as the surface's teardown, still run. Later execute calls throw,
			// which the frame loops catch.
			executorService.shutdown();
			super.onDestroy();
		}

		@Override
		public void onOffsetsChanged(final float xOffset,final  float yOffset,final  float xOffsetStep,final  float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			Runnable runnable=new Runnable()
			{
				@Override
				public void run()
				{
					// With a step of 0 the offset is ignored. Otherwise xOffset 0..1 becomes
					// -0.5..0.5; for example, 0.75 gives 0.25.
					if(xOffsetStep!=0) scene.setTranslationX(xOffset-.5f);
				}
			};
			executorService.execute(runnable);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, final int format, final int width, final int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			Runnable runnable=new Runnable()
			{
				@Override
				public void run()
				{
					// Queued behind surface setup, so the renderer exists by the time this runs.
					scene.onSurfaceChanged(gl, width, height);
				}
			};
			executorService.execute(runnable);
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			Runnable runnable=new Runnable()
			{
				@Override
				public void run()
				{
					egl = (EGL10) EGLContext.getEGL();
					eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					int version[] = new int[2];
					egl.eglInitialize(eglDisplay, version);
					// Asks for an RGB 565 color buffer with a 16-bit depth buffer and takes the
					// first matching config.
					int configAttribs[] = { EGL10.EGL_RED_SIZE, 5,EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
					EGLConfig configs[] = new EGLConfig[1];
					int numConfigs[] = new int[1];
					egl.eglChooseConfig(eglDisplay, configAttribs, configs, 1,numConfigs);
					EGLConfig config = configs[0];
					eglContext = egl.eglCreateContext(eglDisplay, config,EGL10.EGL_NO_CONTEXT, null);
					eglSurface = egl.eglCreateWindowSurface(eglDisplay, config,holder, null);
					// The context must be current before the renderer is created and runs its own
					// GL setup.
					egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,eglContext);
					gl = (GL10) eglContext.getGL();
					scene = new OceanRenderer(Wallpaper.this);
					scene.onSurfaceCreated(gl, config);
				}
			};
			executorService.execute(runnable);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			Runnable runnable=new Runnable()
			{
				@Override
				public void run()
				{
					egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(eglDisplay, eglSurface);
					egl.eglDestroyContext(eglDisplay, eglContext);
					egl.eglTerminate(eglDisplay);
				}
			};
			// Teardown is queued behind any pending frame, and is waited for, since the surface may
			// not be used once this returns.
			try
			{
				executorService.submit(runnable).get();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				touchX=event.getX();
				touchY=event.getY();
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE)
			{
				// Each move applies only the change since the last event. A drag from (100,200) to
				// (130,180) lowers rotationX by 20 and raises rotationY by 30.
				scene.rotationX-=touchY-event.getY();
				scene.rotationY-=touchX-event.getX();
				touchX=event.getX();
				touchY=event.getY();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if(visible)
			{
				// Only showing the wallpaper starts drawing. Hiding needs no call, since the loop
				// checks isVisible after each frame.
				executorService.execute(visibleRenderRunnable);
			}
		}
	}
}
