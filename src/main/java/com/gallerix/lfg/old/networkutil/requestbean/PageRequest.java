package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Paging body of the list requests; it has no fields of its own.
 */
public class PageRequest extends RequestBean {
}
