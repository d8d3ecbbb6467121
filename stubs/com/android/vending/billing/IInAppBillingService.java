// Stand-in for the Play Store's in-app billing service interface (an AIDL interface bound from
// the Play Store app, which is not on this host), with the one call UnlockPremiumActivity makes
// on InAppBillingHelper.service. The billing stand-in's implementation answers that billing is
// unavailable.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;
}
