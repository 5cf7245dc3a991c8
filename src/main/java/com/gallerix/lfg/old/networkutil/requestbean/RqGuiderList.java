package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of city/{cityId}/guiders; nothing builds one yet, so its keys are unknown.
 */
public class RqGuiderList extends RequestBean {
}
