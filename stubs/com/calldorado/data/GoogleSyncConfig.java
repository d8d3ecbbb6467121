// Stand-in for the caller-ID SDK's missing class GoogleSyncConfig: the server's settings for the account sync service (no
// member of it is read by the present code).
package com.calldorado.data;

public class GoogleSyncConfig {
}
