package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of country/alllist, which reads no keys.
 */
public class RqAllCityList extends RequestBean {
}
