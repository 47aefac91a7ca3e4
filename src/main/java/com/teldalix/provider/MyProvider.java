/*
 * Subclasses FileProvider unchanged, giving a distinct class name for a provider declaration.
 */
package com.teldalix.provider;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
