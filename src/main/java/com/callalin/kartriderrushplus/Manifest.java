/*
 * Holds permission name constants: one for receiving cloud-to-device messages and one for in-app
 * billing.
 */
package com.callalin.kartriderrushplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
        public static final String INBILLING="com.tmoney.vending.INBILLING";
    }
}
