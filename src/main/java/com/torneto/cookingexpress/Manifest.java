/*
 * Holds a permission name string as a compile-time constant for code to reference.
 */
package com.torneto.cookingexpress;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.google.android.messaging.cookingexpress.permission.C2D_MESSAGE";
    }
}
