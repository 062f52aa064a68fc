/*
 * Gives each test method a class-loader configuration no other test shares, so Robolectric builds
 * a new sandbox for it instead of reusing one, and the app's static fields load anew.
 */
package com.weldevia.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each test in a class loader of its own, as a device starts each run of the app in a new
 * process: the app's static state (preferences, database helper, singletons) starts empty.
 */
public class FreshProcessRunner extends RobolectricTestRunner {

	/**
	 * Shared by every test in the JVM, so each call gets a number no earlier call got: 1, 2, 3 and
	 * so on.
	 */
	private static final AtomicInteger runs = new AtomicInteger();

	public FreshProcessRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Adding a package name unique to this call makes the configuration differ from every
		// earlier one, while the rest of Robolectric's default configuration is kept as it is.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedPackage("process" + runs.incrementAndGet())
				.build();
	}
}
