// Stand-in for the Baidu Trace SDK's OnStopTraceListener (not served by any registry).
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
