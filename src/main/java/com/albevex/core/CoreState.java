package com.albevex.core;

/** App-wide flags the drawer reads: premium unlocked (billing answers unpaid) and invites on. */
public final class CoreState {
    public static boolean isPremium = false;
    public static boolean inviteEnabled = false;
}
