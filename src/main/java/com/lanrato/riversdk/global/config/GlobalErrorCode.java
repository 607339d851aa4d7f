/*
 * Error codes for the global variant, added to the base error code set; all are negative values in
 * the -900xxx range.
 */
package com.lanrato.riversdk.global.config;

import com.lanrato.riversdk.core.constant.BaseErrorCode;

public class GlobalErrorCode extends BaseErrorCode {
    public static int ERROR_CODE_PRIMARY = -900101;
    public static int ERROR_CODE_SECONDARY = -900111;
    public static int ERROR_CODE_TERTIARY = -900200;
}
