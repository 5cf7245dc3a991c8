/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

public interface NetBean {
}
