/*
 * Serializable base for beans that supply an image URL through the abstract getter.
 */
package com.gallerix.lfg.ui.check_image;

import java.io.Serializable;

public abstract  class CheckImageBean implements Serializable {

     public abstract  String getCheck_url();

     private  String check_url;



}
