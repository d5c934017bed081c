/*
 * Holds a single permission name constant, C2D_MESSAGE, scoped to this app package.
 */
package com.EvviVel.BlueArchive;

public final class Manifest {  
    public static final class permission {
        public static final String C2D_MESSAGE="com.EvviVel.BlueArchive.permission.C2D_MESSAGE";
    }
}
