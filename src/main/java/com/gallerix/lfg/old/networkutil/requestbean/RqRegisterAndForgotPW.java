package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * Body of tourist (register) and userpass (forgotten password); nothing builds one yet, so its
 * keys are unknown.
 */
public class RqRegisterAndForgotPW extends RequestBean {
}
