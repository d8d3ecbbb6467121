/*
 * Gathers what the device reports about its mobile networks into static lists: registered serving
 * cells, active SIM subscriptions, the current network operator and carrier names.
 * collectNetworkInfo() reads the static context and the instance telephonyManager, so the caller
 * must set both beforehand. It skips each source whose permission is missing. cells, operators and
 * subscriptions are replaced with new lists on every call, while carriers keeps growing across
 * calls. One shared instance is reached through getInstance().
 */
package com.albevex.core.libs.telephony;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.albevex.data.api.model.CellNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public final class TelephonyInfoCollector {
    public static Context context;
    public static ArrayList<CellNetworkInfo> cells;
    public static ArrayList<CellNetworkInfo> operators;
    /**
     * Created once and never cleared here, so repeated collections append duplicate carrier names.
     */
    public static ArrayList<String> carriers = new ArrayList<>();
    public static ArrayList<CellNetworkInfo> subscriptions;
    /**
     * Stays -1 until collectNetworkInfo runs on API 23 or later; on older versions it remains -1.
     */
    public static int phoneCount = -1;

    private static final TelephonyInfoCollector instance = new TelephonyInfoCollector();

    public TelephonyManager telephonyManager;

    public boolean ready = false;

    private TelephonyInfoCollector() {
    }

    public static TelephonyInfoCollector getInstance() {
        return instance;
    }


    public final void collectNetworkInfo() {
        // Each call creates fresh lists, so code still holding the old references keeps the
        // previous results.
        operators = new ArrayList<>();
        subscriptions = new ArrayList<>();
        cells = new ArrayList<>();

        CellNetworkInfo networkOperatorInfo = new CellNetworkInfo();

        // Registered cells of all SIMs
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Below API 23, permissions are granted at install time, so the check above applies
            // only from API 23 on; getAllCellInfo needs API 17.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                if(allCellInfo != null) {
                    // FOR ALL SIM cells
                    for (CellInfo cell : allCellInfo) {
                        if (cell == null) continue;
                        // Neighbouring cells are skipped; only cells the device is registered to
                        // are kept.
                        if(!cell.isRegistered()) continue;
                        CellNetworkInfo networkInfo = new CellNetworkInfo();
                        if (cell instanceof CellInfoGsm) {
                            CellIdentityGsm cellInfo = ((CellInfoGsm) cell).getCellIdentity();
                            if(cellInfo != null) {
                                networkInfo.mcc = cellInfo.getMcc();
                                networkInfo.mnc = cellInfo.getMnc();
                                networkInfo.cid = cellInfo.getCid();
                                networkInfo.lac = cellInfo.getLac();
                                cells.add(networkInfo);
                            }
                        } else if (cell instanceof CellInfoWcdma) {
                            // WCDMA cell identity is read only from API 18; on API 17, such cells
                            // are dropped.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                CellIdentityWcdma cellInfo = ((CellInfoWcdma) cell).getCellIdentity();
                                if(cellInfo != null) {
                                    networkInfo.mcc = cellInfo.getMcc();
                                    networkInfo.mnc = cellInfo.getMnc();
                                    networkInfo.cid = cellInfo.getCid();
                                    networkInfo.lac = cellInfo.getLac();
                                    cells.add(networkInfo);
                                }
                            }
                        } else if (cell instanceof CellInfoLte) {
                            CellIdentityLte cellInfo = ((CellInfoLte) cell).getCellIdentity();
                            if (cellInfo != null) {
                                networkInfo.mcc = cellInfo.getMcc();
                                networkInfo.mnc = cellInfo.getMnc();
                                // For LTE, the cell identity and the tracking area code fill the
                                // same cid and lac fields used for GSM and WCDMA.
                                networkInfo.cid = cellInfo.getCi();
                                networkInfo.lac = cellInfo.getTac();
                                cells.add(networkInfo);
                            }
                        } else if (cell instanceof CellInfoCdma) {
                            CellIdentityCdma cellInfo = ((CellInfoCdma) cell).getCellIdentity();
                            if (cellInfo != null) {
                                int latitude = cellInfo.getLatitude();
                                int longitude = cellInfo.getLongitude();
                            }
                        }
                    }
                }
            }
        }

        // For ALL SIM carriers
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Generate subscriptions list from device.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // SubscriptionManager.from requires API 22, hence the version gate. The returned
                // list can be null when no subscription is active.
                SubscriptionManager subscps = SubscriptionManager.from(context);
                List<SubscriptionInfo> list = subscps.getActiveSubscriptionInfoList();
                if(list != null) {
                    for (SubscriptionInfo subscription : list) {
                        if(subscription == null) continue;
                        CellNetworkInfo networkInfo = new CellNetworkInfo();
                        if(subscription.getCarrierName() != null) {
                            networkInfo.carrier = subscription.getCarrierName().toString();
                            // Each SIM carrier name goes into carriers alongside the network
                            // operator name added at the end, so the same name may appear twice.
                            carriers.add(networkInfo.carrier);
                        }

                        networkInfo.mcc = subscription.getMcc();
                        networkInfo.mnc = subscription.getMnc();

                        subscriptions.add(networkInfo);
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getPhoneCount needs API 23; it reports the number of phone slots.
            phoneCount = telephonyManager.getPhoneCount();
        }

        String networkOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            try{
                // The operator string is the MCC followed by the MNC: for "12345", the first three
                // digits give mcc 123 and the rest give mnc 45. A malformed or short value is
                // logged and leaves those fields unset.
                networkOperatorInfo.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                networkOperatorInfo.mnc = Integer.parseInt(networkOperator.substring(3));
            }catch(Exception e){e.printStackTrace();}
        }
        // Added even when the name is null or empty, so operators holds exactly one entry after
        // each call.
        networkOperatorInfo.carrier = telephonyManager.getNetworkOperatorName();
        carriers.add(networkOperatorInfo.carrier);
        operators.add(networkOperatorInfo);
    }
}
