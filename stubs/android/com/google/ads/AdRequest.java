// Stand-in for an ad request of the ads SDK: it takes the testing flag and sends nothing.
package com.google.ads;

public class AdRequest {

	public void setTesting(boolean testing) {
	}
}
