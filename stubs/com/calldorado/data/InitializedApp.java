// Stand-in for the caller-ID SDK's missing class InitializedApp: one host app the server knows has
// started the SDK on this device, with its priority.
package com.calldorado.data;

public class InitializedApp {
    public String packageName;
    public int priority;
}
