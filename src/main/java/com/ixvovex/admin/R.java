package com.ixvovex.admin;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_admin = 0x7f040000;
        private drawable() {}
    }

    public static final class style {
        public static int Theme_YuyuAdmin = 0x7f09000a;
        private style() {}
    }
}
