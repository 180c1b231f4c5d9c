// Stand-in for an AMap navigation view helper type: a frame handed to the navigation view.
package com.amap.api.col.navview;

public class co {
}
