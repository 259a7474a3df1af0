/*
 * Builds random strings from a 62-character alphabet of digits and letters using java.util.Random.
 * For example, generate(8) returns eight characters, each picked by nextInt(62).
 */
package com.didi.it.vc.Ayra.connection;

import java.util.Random;

public class RandomStringGenerator {

	final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	final Random random = new Random();

	public RandomStringGenerator() {

	}

	public String generate(final Integer length) {

		final StringBuilder result = new StringBuilder(length.intValue());

		for (int i = 0; i < length.intValue(); i++) {

			result.append(this.alphabet.charAt(this.random.nextInt(this.alphabet
					.length())));
		}
		return result.toString();
	}

}
