// Stand-in for AdMob's InitializationStatus (an ad service that is not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
