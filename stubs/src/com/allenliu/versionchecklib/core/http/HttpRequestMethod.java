// Stand-in for the versionchecklib library's HttpRequestMethod: how the params are sent.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    /** POST with the params as a JSON object body */
    POSTJSON
}
