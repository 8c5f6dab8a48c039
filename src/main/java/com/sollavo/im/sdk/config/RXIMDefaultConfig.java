/*
 * Collects compile-time defaults for the SDK: connection, heartbeat, reconnect and resend
 * settings, transport choices, local media subfolders and the server route table. RequestRouteDic
 * pairs each operation with a raw route and a business route. Entries with a null raw route exist
 * only as business routes, so getRawUrl returns null for them.
 */
package com.sollavo.im.sdk.config;

public class RXIMDefaultConfig {

    public static final boolean AUTO_RESEND = true;

    /**
     * Intervals and timeouts are in milliseconds: 30 * 1000 gives 30 seconds in the background,
     * versus 8 seconds in the foreground.
     */
    public static final int BACKGROUND_HEARTBEAT_INTERVAL = 30 * 1000;

    public static final int CONNECT_TIMEOUT = 10 * 1000;

    public static final RXIMTransType.CommunicationProtocol COMMUNICATION_PROTOCOL = RXIMTransType.CommunicationProtocol.TCP;

    public static final int FOREGROUND_HEARTBEAT_INTERVAL = 8 * 1000;

    public static final int RECONNECT_INTERVAL = 8 * 1000;

    /**
     * RECONNECT_COUNT and RESEND_COUNT are attempt counts, not milliseconds, unlike the
     * neighbouring INTERVAL values.
     */
    public static final int RECONNECT_COUNT = 3;

    public static final int RESEND_COUNT = 1;

    public static final int RESEND_INTERVAL = 3 * 1000;

    public static final RXIMTransType.TransportProtocol TRANSPORT_PROTOCOL = RXIMTransType.TransportProtocol.ProtoBuf;

    public static final class Constant {

        /**
         * Starts with a slash. RXLoginNecessaryArgs.getHostUrl strips one trailing slash from the
         * host, so joining the host and this route gives a single slash.
         */
        public static final String OSS_TOKEN = "/v1/ims/media/getststoken";

        public static final String TAG = "rx_ims";
    }

    public static class LocalRoute {

        /**
         * Every route below is PARENT plus a subfolder with leading and trailing slashes, so a
         * file name can be appended directly. The path getters in RXLoginNecessaryArgs prefix
         * these with the app's external files directory.
         */
        private static final String PARENT = "/message";

        public static final String DOWNLOAD = PARENT + "/download/";

        public static final String AUDIO = PARENT + "/audio/";

        public static final String FILE = PARENT + "/file/";

        public static final String IMG = PARENT + "/pic/";

        //阿里oss专用录制地址
        public static final String OSS_RECORD = PARENT + "/video/";

        /**
         * Same value as OSS_RECORD, so both names resolve to /message/video/.
         */
        public static final String VIDEO = PARENT + "/video/";
    }

    /**
     * Each operation has a raw route and a business route. From UPDATE_MSG_EXT onward the raw
     * route is null because those operations exist only on the business side.
     */
    public enum RequestRouteDic {

        CREATE_CONVERSATION(
                "/v1/ims/conversation/create",
                "/v1/imsbusiness/createconversation"
        ),

        UPDATE_CONVERSATION(
                "/v1/ims/conversation/update",
                "/v1/imsbusiness/updateconversation"
        ),

        DELETE_CONVERSATION(
                "/v1/ims/conversation/delete",
                "/v1/imsbusiness/deleteconversation"
        ),

        FETCH_CONVERSATION_INFO(
                "/v1/ims/conversation/get",
                "/v1/imsbusiness/getconversation"
        ),

        JOIN_CONVERSATION(
                "/v1/ims/conversation/join",
                "/v1/imsbusiness/joinconversation"
        ),

        LEAVE_CONVERSATION(
                "/v1/ims/conversation/leave",
                "/v1/imsbusiness/leaveconversation"
        ),

        UPDATE_INFO_IN_CONVERSATION(
                "/v1/ims/conversation/updateuserdata",
                "/v1/imsbusiness/updateuserdata"
        ),

        FETCH_CONVERSATIONS_LIST(
                "/v1/ims/conversation/list",
                "/v1/imsbusiness/conversationlist"
        ),

        DELETE_SERVER_MSG(
                "/v1/ims/conversation/deletemsg",
                "/v1/imsbusiness/deletemsg"
        ),

        UPDATE_MSG_EXT(
                null,
                "/v1/imsbusiness/updatemsg"
        ),

        SET_TOP_MESSAGE_IN_CONVERSATION(
                null,
                "/v1/imsbusiness/conversationtopmsg"
        ),

        UPDATE_MANAGER(
                null,
                "/v1/imsbusiness/setmanager"
        ),

        UPDATE_GROUP_NAME(
                null,
                "/v1/imsbusiness/setconvername"
        ),

        UPDATE_GROUP_DESC(
                null,
                "/v1/imsbusiness/setconverdesc"
        ),

        KICK_MEMBERS(
                null,
                "/v1/imsbusiness/kickmember"
        ),

        INVITE_MEMBERS(
                null,
                "/v1/imsbusiness/invite"
        ),

        ADD_COLLECTION(
                null,
                "/v1/imsbusiness/addcollection"
        ),

        DELETE_COLLECTION(
                null,
                "/v1/imsbusiness/delcollection"
        ),

        FETCH_COLLECTIONS_LIST(
                null,
                "/v1/imsbusiness/collectionlist"
        ),

        FETCH_COLLECTION_ITEMS_INFO(
                null,
                "/v1/imsbusiness/collectionmsg"
        ),

        UPDATE_NICKNAME_IN_CONVERSATION(
                null,
                "/v1/imsbusiness/updatename"
        ),

        FETCH_RTC_INFO(
                null,
                "/v1/imsbusiness/getrtctoken"
        ),

        SEARCH_MESSAGES(
                null,
                "/v1/ruixuees/ims/search"
        );


        private String rawUrl;

        private String businessUrl;

        /**
         * Either route may be null; the constructor stores both without checks.
         */
        RequestRouteDic(String rawUrl, String businessUrl) {
            this.businessUrl = businessUrl;
            this.rawUrl = rawUrl;
        }

        public String getRawUrl() {
            return rawUrl;
        }

        public String getBusinessUrl() {
            return businessUrl;
        }
    }

    public static class Ali {

        /**
         * BUCKET_NAME and OSS_ENDPOINT are mutable statics that can be overwritten at runtime,
         * while OSS_SHOW_URL is final.
         */
        public static String BUCKET_NAME = "YOUR_BUCKET_NAME";

        public static String OSS_ENDPOINT = "https://oss-accelerate.aliyuncs.com";

        public static final String OSS_SHOW_URL = "https://cloud-img.media-host.example/";
    }


}
