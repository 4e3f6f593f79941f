/*
 * Declares an empty class with no fields or methods.
 */
package com.ixdalix.util;

public class CallbackOfCamera {
}
