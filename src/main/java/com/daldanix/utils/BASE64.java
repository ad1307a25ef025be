/*
 * Declares a public class BASE64 that holds no fields or methods.
 */
package com.daldanix.utils;

public class BASE64 {
}
