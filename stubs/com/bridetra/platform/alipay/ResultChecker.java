package com.bridetra.platform.alipay;

/**
 * Replacement for the Alipay result check: a result is valid only when Alipay reports success.
 */
public class ResultChecker {
    public static final int RESULT_INVALID = 1;
    public static final int RESULT_CHECK_OK = 2;

    private final String result;

    public ResultChecker(String result) {
        this.result = result;
    }

    public int check() {
        return result != null && result.contains("success=\"true\"") ? RESULT_CHECK_OK : RESULT_INVALID;
    }
}
