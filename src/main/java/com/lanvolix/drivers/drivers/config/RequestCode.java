/*
 * Holds a single integer request code, computed as 1024 * 1024 + 1.
 */
package com.lanvolix.drivers.drivers.config;

public class RequestCode
{
    public static final int VERSION_SUCCESS = 1024 * 1024 + 1;
}
