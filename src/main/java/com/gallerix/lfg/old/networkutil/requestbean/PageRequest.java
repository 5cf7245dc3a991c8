package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Paging body of the list requests; nothing builds one yet, so its keys are unknown.
 */
public class PageRequest extends RequestBean {
}
