// Stand-in for the caller-ID SDK's missing class PackageInfoReply: the server's reply on installed
// packages.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoReply {
    public final List<PackageEntry> packages = new ArrayList<>();

    public List<PackageEntry> getPackageList() { return packages; }
}
