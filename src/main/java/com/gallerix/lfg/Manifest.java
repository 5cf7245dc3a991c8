/*
 * Holds the platform permission-group name used for location access.
 */
package com.gallerix.lfg;

public final class Manifest {

    public static final class permission_group {
        public static final String LOCATION = "android.permission-group.LOCATION";
    }

}
