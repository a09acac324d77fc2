/*
 * Only theme value that MaterialDialog.Builder.theme accepts; the builder ignores it.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

public enum Theme {
    LIGHT
}
