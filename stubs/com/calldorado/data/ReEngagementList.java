// Stand-in for the caller-ID SDK's missing class ReEngagementList: the re-engagement fields the
// server sends and the reply's status.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class ReEngagementList {
    public final List<ReEngagement> reEngagements = new ArrayList<>();
    public String status = "1";
}
