/*
 * Stand-in for the TapTap login SDK's token (a sign-in service no registry serves): the key id and
 * MAC key that the SDK server checks.
 */
package com.taptap.sdk;

public class AccessToken {
    public final String kid;
    public final String mac_key;

    AccessToken(String kid, String mac_key) {
        this.kid = kid;
        this.mac_key = mac_key;
    }
}
