// Stand-in for the caller-ID SDK's missing class PrioritySet: the priority set of the server's
// client id (sclid) and its items.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class PrioritySet {
    public int sclid;
    public List<String> items = new ArrayList<>();
}
