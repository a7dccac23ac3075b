/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.norteria.h5sdk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dlwstl.cqsf.permission.JPUSH_MESSAGE";
    }
}
