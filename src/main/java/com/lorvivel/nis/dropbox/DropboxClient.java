/*
 * Makes a new DbxClientV2 on each call, for the given access token, whose requests go through
 * whatever HTTP_REQUESTOR holds at that moment.
 */
package com.lorvivel.nis.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Builds the Dropbox client that MyService uploads with.
 */
public class DropboxClient {

    /**
     * The transport every new client uses. The default reaches Dropbox's own server.
     */
    public static HttpRequestor HTTP_REQUESTOR = StandardHttpRequestor.INSTANCE;

    /**
     * A client already built keeps its requestor, so HTTP_REQUESTOR must be replaced before
     * getClient is called.
     */
    public static DbxClientV2 getClient(String ACCESS_TOKEN) {
        DbxRequestConfig config = DbxRequestConfig.newBuilder("nis")
                .withHttpRequestor(HTTP_REQUESTOR)
                .build();
        return new DbxClientV2(config, ACCESS_TOKEN);
    }
}
