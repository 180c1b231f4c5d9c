/*
 * Declares the app's custom permission name as a string constant.
 */
package com.velbefen.product.newk;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.velbefen.product.newk.permission.RECEIVE_MSG";
  }
}
