/*
 * An empty class with no state, so only its type carries meaning.
 */
package com.teldalix.javabean;

public class SendMyCircuitRefresh {
}
