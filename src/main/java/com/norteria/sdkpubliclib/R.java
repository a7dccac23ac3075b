package com.norteria.sdkpubliclib;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int lib_name = 2131361885;
    }
}
