package com.belnero;

public final class R {
    private R() {
        // Do nothing
    }

    public static final class string {
        public static final int hello = 0x7f0d0034;
        public static final int lib_name = 0x7f0d0035;

        private string() {
        }
    }
}
