package com.sollavo.net;

/** Stand-in for the account SDK (not the real SDK): the method of a custom request. */
public enum HttpMethod {
    GET, POST
}
