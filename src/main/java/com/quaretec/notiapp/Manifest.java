/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.quaretec.notiapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quaretec.notiapp.permission.C2D_MESSAGE";
    }
}
