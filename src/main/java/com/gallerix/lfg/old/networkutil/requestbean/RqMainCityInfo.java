package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of homepage/geo; nothing builds one yet, so its keys are unknown.
 */
public class RqMainCityInfo extends RequestBean {
}
