/*
 * Declares no constants or members of its own.
 */
package com.lanrato.riversdk.core.constant;

public class SDKConstants {
}
