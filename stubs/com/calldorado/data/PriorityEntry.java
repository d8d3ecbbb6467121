// Stand-in for the caller-ID SDK's missing class com.calldorado.data.PriorityEntry: one package
// of a PriorityList and its priority.
package com.calldorado.data;

public class PriorityEntry {
    public final String packageName;
    public final int priority;

    public PriorityEntry(String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
    }
}
