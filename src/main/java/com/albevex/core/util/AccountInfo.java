package com.albevex.core.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class AccountInfo {

	private static String cachedAccountName;

	/**
	 * The first non-null name is cached for the life of the process. A null result is looked up
	 * again on each call, and exceptions are swallowed.
	 */
	public static String getAccountName(Context context) {
		try {
			if (cachedAccountName == null) {
				AccountManager manager = AccountManager.get(context);
				Account googleAccount = findGoogleAccount(manager);
				if (googleAccount == null) {
					cachedAccountName = null;
				} else {
					cachedAccountName = googleAccount.name;
				}
			}
		} catch (Exception e) {
		}

		return cachedAccountName;
	}

	/**
	 * Returns "" only when an exception escapes. Otherwise it returns what joinAccounts builds,
	 * which is null when there are no accounts.
	 */
	public static String getAllAccounts(Context context) {
		try {
			AccountManager manager = AccountManager.get(context);
			return joinAccounts(manager);
		} catch (Exception e) {
			return "";
		}
	}

	// prefer account with com.google account type
	private static Account findGoogleAccount(AccountManager manager) {
		try {
			Account[] accounts = manager.getAccountsByType("com.google");
			int len = accounts.length;
			if (len > 0) {
				// Takes the first com.google account in the order the manager returns them.
				return accounts[0];
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static String joinAccounts(AccountManager manager) {
		String result = null;
		try {
			Account[] accounts = manager.getAccounts();
			int len = accounts.length;
			if (len > 0) {
				for (Account account : accounts) {
					// Each account adds "::type:name".
					result = result + "::" + account.type + ":" + account.name;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
