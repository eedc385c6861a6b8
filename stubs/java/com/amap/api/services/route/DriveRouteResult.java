/*
 * Stand-in for AMap's DriveRouteResult (search SDK): named by RouteSearch.OnRouteSearchListener only;
 * the stand-in plans ride routes alone, so no drive result is ever made.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
