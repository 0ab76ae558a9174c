package com.synoria.wall.Wall6ButterflyMonth;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs tests under Robolectric with the GPU stand-in of stubs/ shared with the sandbox, so that a
 * test can read the GL calls that the wallpaper makes.
 */
public class StandInGpuRunner extends RobolectricTestRunner {
	public StandInGpuRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// A package that is not acquired is loaded uninstrumented by the parent loader, so test
		// and sandboxed code share one EGLImpl class.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.google.android.gles_jni").build();
	}
}
