/*
 * One method, onBackPressed, that takes nothing and returns a boolean.
 */
package com.miterix.bollyhits.utilities;

public interface OnBackPressListener {
    boolean onBackPressed();
}
