// Stand-in for the AMap search SDK's PoiItemDetail: the detail of one place (never searched for here).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
