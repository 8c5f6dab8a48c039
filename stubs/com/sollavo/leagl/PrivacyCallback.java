package com.sollavo.leagl;

/** Stand-in for the account SDK (not the real SDK): told when privacy consent is recorded. */
public interface PrivacyCallback {
    void onPrivacyAgree(boolean agreed);
}
