/*
 * Groups numeric status codes by area: generic success and error, initialization steps and IM
 * sending. RXIMStatusMapper combines these into type, action and error-code triples.
 */
package com.sollavo.im.sdk.config;

public class RXIMCodeTable {

    /**
     * Not final, unlike the nested codes. RXIMStatusMapper copies whatever value is present when
     * its constants initialize.
     */
    public static int RX_ERROR = -200;

    public static int RX_SUCCESS = 200;

    public static class Init {

        public static final int DB = 100001;

        public static final int OSS = 100100;

        /**
         * Shares the value 101002 with Login.ERROR_RESPONSE, so the number alone cannot tell the
         * two apart.
         */
        public static final int LOGIN_REFRESH_TOKEN = 101002;

        public static class Login {

            public static final int EMPTY_RESPONSE = 101001;

            public static final int ERROR_RESPONSE = 101002;
        }

        public static final int LOGIN = 101000;

        public static final int TYPE = 100000;
    }

    public static class IM {

        public static final int TYPE = 200000;

        public static final int SEND_SUCCESS = 200200;

        public static final int SEND_ERROR = 200401;
    }
}
