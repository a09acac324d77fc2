/*
 * Gives fragments a base that registers with a host activity implementing BackHandledInterface.
 * Each subclass registers itself as the selected fragment whenever it starts, and supplies its own
 * handleBackPressed.
 */
package com.eldero.android.product.application.control.backhandle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {
	protected BackHandledInterface	backHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails fast in onCreate with ClassCastException if the host does not implement the
		// interface, so onStart can call backHandler without a check.
		if(!(getActivity() instanceof BackHandledInterface)){
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		}else{
			this.backHandler = (BackHandledInterface) getActivity();
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // mark this as the selected Fragment
	    backHandler.setSelectedFragment(this);
	}
	
	public abstract boolean handleBackPressed();
}
