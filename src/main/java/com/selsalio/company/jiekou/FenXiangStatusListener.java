/*
 * Callback reporting a share item's status: start (0) or complete (1).
 */
package com.selsalio.company.jiekou;

public interface FenXiangStatusListener {
    final int STATUS_START = 0;
    final int STATUS_COMPLETE = 1;
    void fenXiangStatus(int shareItem, int status);
}
