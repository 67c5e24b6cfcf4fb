/*
 * Holds one shared, mutable pay type string, empty until assigned.
 */
package com.weltanor.libs.pay;

public class PayType {
    public static String payType = "";
}
