/*
 * Exposes the package's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.taltano.slots.android.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltano.slots.android.free.permission.C2D_MESSAGE";
    }
}
