/*
 * Defines the package's custom permission names as string constants, grouped in a nested
 * permission class so code can refer to them without retyping the strings.
 */
package com.obbelix.easytransport;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.rexpq.truck.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.rexpq.truck.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.rexpq.truck.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.rexpq.truck.permission.PUSH_WRITE_PROVIDER";
    }
}
