/*
 * Callback reporting a view state as shown (true) or hidden (false).
 */
package com.selsalio.company.jiekou;

public interface XunFuViewStateChange {
    void stateChange(boolean isShow);
}
