/*
 * Holds one shared, reassignable static default limit of 50.
 */
package com.sydevia.xuesong;

public class Constants {

    public static int defaultLimit = 50;

}
