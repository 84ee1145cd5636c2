/*
 * Keeps process-wide static state: the application itself as a context, the current main activity,
 * and the screen size read when the application starts.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixrazo.app.uitl.Common;

public class RenApplication extends Application {
	/**
	 * Stays zero until onCreate runs.
	 */
	public static int screenWidth;
	public static int screenHeight;
	//当前运行的主Activity
	public static Activity mainActivity=null;
	public static Context context;
	public RenApplication(){
		super();
		context=this;
	}
	@Override
	public void onCreate() {
		screenWidth=Common.GetW(context);
		screenHeight=Common.GetH(context);
	}
}
