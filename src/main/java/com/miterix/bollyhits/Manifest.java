/*
 * Holds a single permission name string as a nested-class constant.
 */
package com.miterix.bollyhits;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.miterix.geeth.permission.C2D_MESSAGE";
    }
}
