package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of homepage/geo; it has no fields of its own.
 */
public class RqMainCityInfo extends RequestBean {
}
