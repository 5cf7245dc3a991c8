package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of city/{cityId}/guiders; it has no fields of its own.
 */
public class RqGuiderList extends RequestBean {
}
