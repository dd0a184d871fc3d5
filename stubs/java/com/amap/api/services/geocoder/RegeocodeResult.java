package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK: the answer type of a reverse geocode search. The callers
 * never search in reverse, so it carries nothing.
 */
public class RegeocodeResult {
}
