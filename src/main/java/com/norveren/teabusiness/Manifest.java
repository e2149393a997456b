/*
 * Defines a permission name constant for the push message permission, nested under Manifest.
 */
package com.norveren.teabusiness;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE =    "com.norveren.teabusiness.permission.JPUSH_MESSAGE";
  }
}
