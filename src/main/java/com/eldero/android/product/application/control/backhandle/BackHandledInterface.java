/*
 * Implemented by host activities so that a BackHandledFragment can report itself as the selected
 * fragment.
 */
package com.eldero.android.product.application.control.backhandle;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
