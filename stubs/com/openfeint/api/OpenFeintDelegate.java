/* Stand-in for OpenFeint's OpenFeintDelegate: the game may override its hooks; it overrides none. */
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
