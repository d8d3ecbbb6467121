// Stand-in for the caller-ID SDK's missing class PriorityConfig: the server's priority settings (no
// member of it is read by the present code).
package storage;

public class PriorityConfig {
}
