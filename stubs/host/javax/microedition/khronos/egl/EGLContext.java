package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Host stand-in for the GPU, compiled on the test and start class path only: there is no device
 * here. Its EGL makes contexts whose GL draws nothing; it appends every call it receives, as its
 * name and its arguments separated by single spaces, to GL_LOG, and hands out fresh texture names.
 * The EGL teardown calls are logged by name too.
 */
public abstract class EGLContext {

	public static final List<String> GL_LOG = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Returns a new Egl on every call, where Android's hands out one shared instance.
	 */
	public static EGL getEGL() {
		return new Egl();
	}

	public abstract GL getGL();

	private static class Egl implements EGL10 {

		/**
		 * Ignores attrib_list and config_size and always reports one config, where Android's
		 * filters configs by the attributes.
		 */
		public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
			configs[0] = new EGLConfig() {
			};
			num_config[0] = 1;
			return true;
		}

		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
			final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new InvocationHandler() {
				private int lastTexture;

				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("glGenTextures")) {
						// Names count up from 1 for each context, so two glGenTextures(2, ...)
						// calls give 1,2 and then 3,4.
						for (int i = 0; i < (Integer) args[0]; i++)
							((int[]) args[1])[(Integer) args[2] + i] = ++lastTexture;
					}
					StringBuilder call = new StringBuilder(method.getName());
					for (int i = 0; args != null && i < args.length; i++)
						call.append(' ').append((args[i] instanceof int[] ? Arrays.toString((int[]) args[i]) : String.valueOf(args[i])).replace(" ", ""));
					GL_LOG.add(call.toString());
					return null;
				}
			});
			return new EGLContext() {
				public GL getGL() {
					return gl;
				}
			};
		}

		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
			return new EGLSurface() {
			};
		}

		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			GL_LOG.add("eglDestroyContext");
			return true;
		}

		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			GL_LOG.add("eglDestroySurface");
			return true;
		}

		public EGLDisplay eglGetDisplay(Object native_display) {
			return new EGLDisplay() {
			};
		}

		public int eglGetError() {
			return 0x3000; // EGL_SUCCESS
		}

		public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
			major_minor[0] = 1;
			major_minor[1] = 0;
			return true;
		}

		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
			return true;
		}

		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			// A display shows about 60 frames a second; a swap waits for the next one.
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return true;
		}

		public boolean eglTerminate(EGLDisplay display) {
			GL_LOG.add("eglTerminate");
			return true;
		}
	}
}
