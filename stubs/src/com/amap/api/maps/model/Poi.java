// Stand-in for the AMap SDK's Poi: a point of interest tapped on the map (no map is rendered here).
package com.amap.api.maps.model;

public class Poi {
}
