// Stand-in for the caller-ID SDK's missing class PackageEntry: one package of the server's
// package-info reply (its id, client id and app id).
package com.calldorado.data;

public class PackageEntry {
    public String id, clid, apid;
}
