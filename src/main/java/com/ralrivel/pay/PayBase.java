/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrivel.pay;

public class PayBase {
}
