/*
 * Declares a public class with no fields, constants or methods.
 */
package com.cyvorio.rc.commons.payment;

public class PaymentConstant {
}
