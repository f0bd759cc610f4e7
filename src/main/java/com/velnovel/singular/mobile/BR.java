/*
 * Integer ids for the bindable properties, equal to the ids DataBinderMapperImpl maps to names.
 */
package com.velnovel.singular.mobile;

public class BR {
  public static final int _all = 0;

  public static final int bean = 3;

  public static final int explanation = 2;

  public static final int weightHistory = 1;
}
