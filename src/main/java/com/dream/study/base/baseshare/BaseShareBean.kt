/*
 * Holds one share target as a drawable resource id and an optional label.
 */
package com.dream.study.base.baseshare

class BaseShareBean(var resid: Int, var title: String?)
