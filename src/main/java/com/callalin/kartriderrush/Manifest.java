/*
 * Exposes permission name strings as compile-time constants in a nested class, so they can be
 * referenced by field.
 */
package com.callalin.kartriderrush;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
        public static final String INBILLING="com.tmoney.vending.INBILLING";
    }
}
