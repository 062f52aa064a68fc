/*
 * Subclasses inherit FreshProcessRunner, so each test gets its own class loader, and the backend
 * is started before and stopped after every test.
 */
package com.weldevia.android;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** A test of the app against the backend stand-in: each test runs in a fresh process with the stand-in up. */
@RunWith(FreshProcessRunner.class)
public abstract class BackendTest {

	@Before
	public void startBackend() throws Exception {
		Host.startBackend();
	}

	@After
	public void stopBackend() {
		Host.stopBackend();
	}
}
