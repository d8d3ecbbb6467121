// Stand-in for the caller-ID SDK's missing class SegmentInfo: the user segment the server
// assigns (its return code and the segment name).
package com.calldorado.data;

public class SegmentInfo {
    public int ret;
    public String segment;
}
