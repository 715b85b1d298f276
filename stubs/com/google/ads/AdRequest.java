// Stand-in for the old AdMob SDK's ad request: it keeps nothing and asks for nothing.
package com.google.ads;

import android.location.Location;

public class AdRequest {

	public void setLocation(Location location) {
	}
}
