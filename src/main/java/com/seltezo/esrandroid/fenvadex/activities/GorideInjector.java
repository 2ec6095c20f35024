package com.seltezo.esrandroid.fenvadex.activities;

public interface GorideInjector {
  void injectGoride(FenvaDexGoride goride);
}
