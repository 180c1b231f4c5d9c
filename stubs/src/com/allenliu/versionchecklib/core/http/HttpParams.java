// Stand-in for the versionchecklib library's HttpParams: the request parameters of a version check.
package com.allenliu.versionchecklib.core.http;

import java.util.HashMap;

public class HttpParams extends HashMap<String, Object> {
}
