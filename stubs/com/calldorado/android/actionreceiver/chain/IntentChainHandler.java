// Stand-in for the caller-ID SDK's missing class IntentChainHandler: the base of its intent
// chain. Each handler acts on its own action and otherwise hands the intent on to next.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class IntentChainHandler {
    protected final Context context;
    protected final CalldoradoApplication application;
    protected Intent intent;
    protected IntentChainHandler next;
    protected boolean enabled = true;
    /** Guards a running search; waiters are woken when its reply arrives. */
    protected final ReentrantLock lock = new ReentrantLock();
    protected boolean searchActive;
    protected final List<Thread> waitingThreads = new ArrayList<>();
    /** The SDK's activation delay: unset (Long.MAX_VALUE) until a server config sets it from startDate. */
    protected Date delayUntil = new Date(Long.MAX_VALUE);
    protected Date startDate = new Date();
    protected boolean delayExpired;

    public IntentChainHandler(Context context) {
        this.context = context;
        this.application = CalldoradoApplication.getInstance(context);
    }

    public abstract void handleIntent(Intent intent);

    /** Links the next handler; returns it so that chains read left to right. */
    public IntentChainHandler setNext(IntentChainHandler next) {
        this.next = next;
        return next;
    }

    /** The request bundle the communication service reads: its request type. */
    protected Bundle createBundle(String request) {
        Bundle bundle = new Bundle();
        bundle.putString("request", request);
        return bundle;
    }
}
