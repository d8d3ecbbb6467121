// Stand-in for the caller-ID SDK's missing interface com.calldorado.manual_search.CDOSearchProcessListener:
// the callbacks of a manual search.
package com.calldorado.manual_search;

public interface CDOSearchProcessListener {
    void onSearchSent();

    void onSearchSuccess();

    void onSearchFailed(String error);
}
