/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the device account's email, when one may be read. */
package com.app.pokktsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class AccountUtil {
    private AccountUtil() {
    }

    public static String getAccountEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
