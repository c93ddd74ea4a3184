// Stand-in for the Umeng Community SDK's account Source enum (not served by any registry).
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT
}
