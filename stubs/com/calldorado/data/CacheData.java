// Stand-in for the caller-ID SDK's missing class CacheData: numbers the server sends for the
// SDK's search cache.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class CacheData {
    public final List<String> items = new ArrayList<>();
}
