/*
 * Two empty nested classes with no fields or behavior.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

public class Tester {
    public static class TEST_ONLINE_HTTP_BACKUP {
    }

    public static class TEST_IP_PORT2_BACKUP {
    }
}
