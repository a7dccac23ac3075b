package com.norteria.dalansdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131361832;
        public static final int hours_ago = 2131361834;
        public static final int just_now = 2131361884;
        public static final int minutes_ago = 2131361886;
    }
}
