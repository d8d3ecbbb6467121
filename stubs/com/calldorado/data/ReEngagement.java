// Stand-in for the caller-ID SDK's missing class ReEngagement: one re-engagement field the server sends (no
// member of it is read by the present code).
package com.calldorado.data;

public class ReEngagement {
}
