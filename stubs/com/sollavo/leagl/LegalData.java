package com.sollavo.leagl;

/** Stand-in for the account SDK (not the real SDK): the addresses of the legal statements. */
public class LegalData {
    public String agreement;
    public String privacy;
}
