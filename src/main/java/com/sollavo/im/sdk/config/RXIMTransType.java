/*
 * Holds the two option sets for message encoding (protobuf or JSON) and for the kind of connection
 * carrying it. RXIMDefaultConfig defaults to ProtoBuf over TCP.
 */
package com.sollavo.im.sdk.config;

public class RXIMTransType {

    public enum TransportProtocol {

        ProtoBuf,

        Json
    }

    public enum CommunicationProtocol {

        TCP,

        SOCKET,

        WEB_SOCKET
    }
}
