// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// the result of an accepted upload; the callers read nothing from it.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
