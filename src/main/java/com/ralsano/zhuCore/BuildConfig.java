package com.ralsano.zhuCore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
