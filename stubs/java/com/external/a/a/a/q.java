// Stand-in for the obfuscated class com.external.a.a.a.q (request params of a shrunk HTTP library, not served by
// any registry). Callers only use it as the type of a null argument to pick an overload, so it has no members.
package com.external.a.a.a;

public class q {
}
