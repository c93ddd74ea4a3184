// Stand-in for the Baidu Trace SDK's LocationMode (not served by any registry).
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy,
    Battery_Saving,
    Device_Sensors
}
