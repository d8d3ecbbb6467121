// Stand-in for the caller-ID SDK's missing class com.calldorado.manual_search.CDOPhoneNumber: the
// number a manual search is asked for.
package com.calldorado.manual_search;

public class CDOPhoneNumber {
    public final String phoneNumber;

    public CDOPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
