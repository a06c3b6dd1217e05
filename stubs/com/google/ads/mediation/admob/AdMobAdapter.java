/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, no ads. */
package com.google.ads.mediation.admob;

/** Names the AdMob network, whose extras ask for non-personalised ads. */
public class AdMobAdapter {
}
