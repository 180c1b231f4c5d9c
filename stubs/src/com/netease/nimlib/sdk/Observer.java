// Stand-in for the NetEase IM SDK's Observer: hears one kind of change.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
