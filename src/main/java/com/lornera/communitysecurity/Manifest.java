/*
 * Holds the app's C2D_MESSAGE permission name as a single string constant.
 */
package com.lornera.communitysecurity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lornera.communitysecurity.permission.C2D_MESSAGE";
    }
}
