// Stand-in for the Tencent Open SDK's UiError.
package com.tencent.tauth;

/**
 * Tencent's UiError carries errorCode, errorMessage and errorDetail; this one carries nothing.
 */
public class UiError {
}
