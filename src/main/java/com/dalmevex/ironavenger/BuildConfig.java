package com.dalmevex.ironavenger;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
