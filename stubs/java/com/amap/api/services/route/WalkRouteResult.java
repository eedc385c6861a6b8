/*
 * Stand-in for AMap's WalkRouteResult (search SDK): named by RouteSearch.OnRouteSearchListener only;
 * the stand-in plans ride routes alone, so no walk result is ever made.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
