package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of tourist (register) and userpass (forgotten password); it has no fields of its own.
 */
public class RqRegisterAndForgotPW extends RequestBean {
}
