/* Stand-in for the AdMob SDK's AdRequest: a request for one ad, with no targeting. */
package com.google.ads;

public class AdRequest {
}
