// Stand-in for the caller-ID SDK's missing class internal.InsightConfig: the network-insight SDK's
// project configuration, which is not part of this copy (empty).
package internal;

public class InsightConfig {
    public static final String PROJECT_CONFIG = "";
}
