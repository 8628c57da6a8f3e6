/*
 * Holds the custom messaging permission name as a constant.
 */
package com.quatavio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quatavio.permission.C2D_MESSAGE";
    }
}
