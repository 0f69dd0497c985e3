/*
 * Holds the custom permission name string as a constant under a nested permission class.
 */
package com.renvabex.truckgo.mi;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.renvabex.truckgo.mi.openadsdk.permission.TT_PANGOLIN";
    }
}
