package com.gallerix.lfg.ui.linedetails.ui;

/**
 * The "guide" object of a line's JSON. Nothing in the player reads its fields, so fastjson fills
 * none.
 */
public class GuiderBean {
}
