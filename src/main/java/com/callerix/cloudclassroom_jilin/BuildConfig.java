package com.callerix.cloudclassroom_jilin;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
