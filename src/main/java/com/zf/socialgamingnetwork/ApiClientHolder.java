package com.zf.socialgamingnetwork;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the Google API client that ZGooglePlus works through.
 */
public class ApiClientHolder {
    private final GoogleApiClient client;

    public ApiClientHolder(GoogleApiClient client) {
        this.client = client;
    }

    public GoogleApiClient getClient() {
        return client;
    }
}
