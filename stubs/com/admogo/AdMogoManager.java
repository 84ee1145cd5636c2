package com.admogo;

/**
 * Stand-in for the ad service's manager, which is not rebuilt here: it shows no ads, and
 * clear() has nothing to release.
 */
public class AdMogoManager {
	public static void clear() {
	}
}
