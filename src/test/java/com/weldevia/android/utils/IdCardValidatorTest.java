/*
 * Checks IdCardValidator.isValid on 18-character and 15-character ID numbers. Valid ones need a
 * real birth date that is not in the future. The 18-character form also needs the right check
 * character, with x in lower case.
 */
package com.weldevia.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The national ID check the real-name screen applies, given lower-cased input. */
public class IdCardValidatorTest {

	@Test
	public void acceptsBothFormsWithARealBirthDateAndTheRightCheckCharacter() {
		assertTrue(IdCardValidator.isValid("11010519491231002x"));
		assertTrue(IdCardValidator.isValid("440304199001011233"));
		assertTrue(IdCardValidator.isValid("440304200002291236"));
		assertTrue(IdCardValidator.isValid("110105491231002"));
	}

	@Test
	public void refusesAWrongCheckCharacterLengthCharacterOrBirthDate() {
		assertFalse(IdCardValidator.isValid("110105194912310021"));
		// The same number as the first valid one, but with an upper-case X, is refused, so callers
		// must lower-case the input first.
		assertFalse(IdCardValidator.isValid("11010519491231002X"));
		assertFalse(IdCardValidator.isValid("1101051949123100"));
		assertFalse(IdCardValidator.isValid("11010519a91231002x"));
		assertFalse(IdCardValidator.isValid(null));
		// 29 February 1900, month 13, a birth date to come, 32 December (old form).
		assertFalse(IdCardValidator.isValid("44030419000229123x"));
		assertFalse(IdCardValidator.isValid("440304199013011230"));
		assertFalse(IdCardValidator.isValid("110105209912310029"));
		assertFalse(IdCardValidator.isValid("110105491232002"));
	}
}
