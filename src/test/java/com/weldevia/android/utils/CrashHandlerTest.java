/*
 * Checks that an exception thrown and not caught on a background thread is written to
 * weldevia_log.txt under PreferenceManager.logFile. The log must hold the exception's message and
 * a stack frame naming this test.
 */
package com.weldevia.android.utils;

import static org.junit.Assert.assertTrue;

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.utils.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An exception nothing catches is written to the app's log file. */
@RunWith(FreshProcessRunner.class)
public class CrashHandlerTest {

	@Test
	public void writesTheUncaughtExceptionToTheLogFile() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("nobody caught this");
		});
		thread.start();
		// The uncaught-exception handler runs on the dying thread itself, so join makes sure it
		// has written the file before it is read.
		thread.join();
		File log = new File(PreferenceManager.logFile, "weldevia_log.txt");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("java.lang.IllegalStateException: nobody caught this"));
		assertTrue(text, text.contains("CrashHandlerTest"));
	}
}
