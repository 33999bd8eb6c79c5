package com.elberex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elberex.tissen_croupp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Elberex_tissen_crouppNoConf";
  public static final int VERSION_CODE = 2021100708;
  public static final String VERSION_NAME = "9.9.2";
  // Field from product flavor: Elberex_tissen_croupp
  public static final String FLAVOR_company = "Elberex_tissen_croupp";
  // Field from product flavor: noConf
  public static final String FLAVOR_conference = "noConf";
}
