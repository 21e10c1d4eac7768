/*
 * Holds the app's permission name as a string constant.
 */
package com.welrerio;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String welrerio="getui.permission.GetuiService.com.welrerio";
    }
}
