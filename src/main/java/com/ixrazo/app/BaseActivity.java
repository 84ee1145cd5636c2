package com.ixrazo.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen: onCreate runs AppInit, ViewInit, ViewListen and DataInit in that order.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: subclasses set the layout in AppInit and find views in ViewInit before
		// listeners are attached and data starts.
		AppInit();
		ViewInit();
		ViewListen();
		DataInit();
	}

	protected abstract void AppInit();

	protected abstract void ViewInit();

	protected abstract void ViewListen();

	protected abstract void DataInit();
}
