/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package net.telreren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.telreren.permission.C2D_MESSAGE";
    }
}
