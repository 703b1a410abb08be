// Stand-in for AdMob's AdMobAdapter (an ad service that is not rebuilt here): the key under which
// AdMob's network extras go with a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
