/*
 * Declares a class whose single method, test, takes no arguments and does nothing.
 */
package com.daldanix.utils;

public class ObjectSizeFetcher {
	
	public void test(){
	}
}
