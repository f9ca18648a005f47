// Stand-in for Pinterest's Pin It SDK (not served by any registry here): what a pin reports.
package com.pinterest.pinit;

public class PinItListener {

	public void onStart() {}

	public void onComplete(boolean completed) {}

	public void onException(Exception e) {}
}
