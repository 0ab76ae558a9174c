/*
 * Stand-in for the framework's EGL context, for Robolectric: EGL10.EGL_NO_CONTEXT builds one, and
 * the framework's own loads the native GL. Its GL takes every GL10 call, hands out texture names
 * and keeps the calls until the stand-in EGLImpl ends the frame. Nothing is drawn.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
	private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> call(method, args));
	private List<Object[]> calls = new ArrayList<>();
	/** Texture names handed out so far; the first is 1. */
	public int textures;

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return gl;
	}

	private synchronized Object call(Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			for (int i = 0; i < (int) args[0]; i++) {
				((int[]) args[1])[(int) args[2] + i] = ++textures;
			}
		}
		Object[] call = new Object[args == null ? 1 : args.length + 1];
		call[0] = method.getName();
		for (int i = 1; i < call.length; i++) {
			// GLU hands over a shared matrix that it fills again at its next call.
			call[i] = args[i - 1] instanceof float[] ? ((float[]) args[i - 1]).clone() : args[i - 1];
		}
		calls.add(call);
		// Every call returns null, so a GL10 method with a primitive result, such as glGetError,
		// throws NullPointerException through this proxy, where the framework's GL returns a
		// value.
		return null;
	}

	/** The calls since the last take, each the method's name followed by its arguments. */
	public synchronized List<Object[]> takeCalls() {
		List<Object[]> taken = calls;
		calls = new ArrayList<>();
		return taken;
	}
}
