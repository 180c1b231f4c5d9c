// Stand-in for an AMap navigation view helper type: the gesture listener of the navigation view.
package com.amap.api.col.navview;

public interface an {
}
