/*
 * Checked exception from preview target calls; the preview surfaces catch and print it.
 */
package com.zenvinia.driver.scannerqr.camera3.cameracontroller;

public class CameraControllerException extends Exception {
	private static final long serialVersionUID = 7904697847749213106L;

}
