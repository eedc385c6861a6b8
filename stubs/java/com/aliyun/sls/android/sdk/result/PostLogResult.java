/* Stand-in for the Aliyun log service SDK (see LOGClient): a successful post. */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
