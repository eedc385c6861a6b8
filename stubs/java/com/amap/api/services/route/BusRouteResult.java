/*
 * Stand-in for AMap's BusRouteResult (search SDK): named by RouteSearch.OnRouteSearchListener only;
 * the stand-in plans ride routes alone, so no bus result is ever made.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
