package com.seltezo.esrandroid.fenvadex.activities;

public interface NearbyInjector {
  void injectNearby(FenvaDexNearby nearby);
}
