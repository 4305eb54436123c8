/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrivel.hxct;

public class Configs {
}
