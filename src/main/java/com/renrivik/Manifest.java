package com.renrivik;

public final class Manifest {
    public static final class permission {
        /**
         * JPush message permission, named after the app package com.renrivik.
         */
        public static final String JPUSH_MESSAGE="com.renrivik.permission.JPUSH_MESSAGE";
    }
}
