/*
 * Holds the custom permission string constant declared for push messaging.
 */
package com.synorio.www;

public final class Manifest {
  public static final class permission {
    /** 
             Used for JPush service.
         */
    public static final String JPUSH_MESSAGE="com.synorio.www.permission.JPUSH_MESSAGE";
  }
}
