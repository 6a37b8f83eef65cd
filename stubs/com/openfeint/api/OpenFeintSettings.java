/* Stand-in for OpenFeint's OpenFeintSettings: the game's name and keys. */
package com.openfeint.api;

public class OpenFeintSettings {
	final String name;

	public OpenFeintSettings(final String name, final String key, final String secret, final String id) {
		this.name = name;
	}
}
