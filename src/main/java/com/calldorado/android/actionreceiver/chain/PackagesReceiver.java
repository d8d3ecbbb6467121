/*
 * Processes PACEMAKER broadcasts sent by other clients. The payload and companion bytes are read
 * from extras, the sender's clid is compared with this client's own, the sender's entry gets a
 * fresh timestamp, and the payload is decrypted with PayloadCipher using strings built by
 * decodeKeys. The JSON is parsed into a PriorityPayload. Its priority list goes through
 * applyPackages, and its client list replaces the stored one only when it is newer. The static
 * flowCounter and flowMirror are rewritten throughout and steer which branch of several paired
 * branches runs.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.prefs.BlockCipher;
import app.prefs.PayloadCipher;
import app.prefs.PriorityStore;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.data.ClientEntry;
import com.calldorado.data.ClientList;
import com.calldorado.data.PriorityEntry;
import com.calldorado.data.PriorityList;
import com.calldorado.data.PriorityPayload;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagesReceiver extends IntentChainHandler {
    /**
     * Cloned for each decodeKeys call, so BlockCipher.process works on a copy and this array is
     * left as loaded.
     */
    private static int[] keys;
    // State that steers the opaque branches below.
    private static int flowMirror;
    /**
     * Offset table read by decodeString, set once in the static block.
     */
    private static byte[] encodedKey;
    /**
     * The static block sets this to 75, and applyPackages masks it with 5 to get a class-name seed
     * of 1.
     */
    private static int decodeSeed;
    private static final String TAG;
    /**
     * Starts at 1. Every update is a sum of non-negative values taken modulo 128, so it stays
     * within 0..127.
     */
    private static int flowCounter;

    static {
        flowCounter = 1;
        keys = new int[]{-1764774692, 730015898, 1789757354, 1811619551, 2059234179, -1415564827, 2041543766, 899842464,
                -1278658040, 2089774725, -1448447375, 1692590900, -1460188714, 1059890618, 1793551052, 638967382,
                195481716, -1186993259};
        // seed is 28, which is even, so the first branch runs and decodeSeed becomes 75.
        // flowMirror starts at 28, and flowCounter ends at 35.
        int seed = 1 + 27;
        flowMirror = seed % 128;
        int chosenSeed;
        if ((seed % 2 == 0 ? 0 : 1) != 1) {
            encodedKey = new byte[]{85, 8, 121, -59, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7,
                    27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
            chosenSeed = 75;
        } else {
            encodedKey = new byte[]{85, 8, 121, -59, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7,
                    27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
            chosenSeed = 31;
        }
        decodeSeed = chosenSeed;
        TAG = PackagesReceiver.class.getSimpleName();
        int step = flowMirror + 7;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    public PackagesReceiver(Context context) {
        super(context);
    }

    /**
     * Matching uses two labelled blocks. break actionCheck jumps to the enabled check when the
     * action is the full PACEMAKER name or the bare "PACEMAKER", while break processing skips
     * straight to forwarding. A matching intent that arrives while disabled also ends up at the
     * forwarding code.
     */
    @Override
    public final void handleIntent(Intent intent) {
        int step = flowCounter + 83;
        flowMirror = step % 128;
        processing: {
            actionCheck: {
                if ((step % 2 == 0 ? 1 : 0) != 0) {
                    if (intent.getAction().equals("com.calldorado.android.intent.PACEMAKER")) {
                        break actionCheck;
                    }
                } else {
                    boolean equals = intent.getAction().equals("com.calldorado.android.intent.PACEMAKER");
                    int isPacemaker;
                    try {
                        ((PackagesReceiver) null).superHashCode();
                        isPacemaker = equals ? 1 : 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (isPacemaker != 0) {
                        break actionCheck;
                    }
                }
                int step2 = flowCounter + 101;
                flowMirror = step2 % 128;
                int parity2 = step2 % 2;
                // Accepts the short action name as well as the prefixed one.
                if (!intent.getAction().equals("PACEMAKER")) {
                    break processing;
                }
            }
            if (enabled) {
                int step3 = flowMirror + 103;
                flowCounter = step3 % 128;
                int parity3 = step3 % 2;
                Logger.debug(TAG, " processing intent ...");
                this.intent = intent;
                // Expects the intent to carry extras. For each of the three extras, the
                // CALLDORADO_-prefixed key wins and the plain key is the fallback.
                byte[] byteArray = this.intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA");
                if ((byteArray != null ? 1 : 0) == 0) {
                    byteArray = this.intent.getExtras().getByteArray("PACKAGES_EXTRA");
                }
                byte[] byteArray2 = this.intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA_2");
                if (byteArray2 == null) {
                    byteArray2 = this.intent.getExtras().getByteArray("PACKAGES_EXTRA_2");
                }
                String stringExtra = this.intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3");
                if (stringExtra == null) {
                    int step4 = flowCounter + 59;
                    flowMirror = step4 % 128;
                    int parity4 = step4 % 2;
                    stringExtra = this.intent.getStringExtra("PACKAGES_EXTRA_3");
                }
                ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
                Logger.info(TAG, "Broadcast received from clid: ".concat(String.valueOf(stringExtra)));
                // Broadcasts carrying this client's own clid are ignored so it never applies its
                // own payload; a null clid does not count as self.
                if (stringExtra != null && stringExtra.equals(config.getClid())) {
                    Logger.info(TAG, "Broadcast received from self...returning");
                    int step5 = flowCounter + 5;
                    flowMirror = step5 % 128;
                    int parity5 = step5 % 2;
                    return;
                }
                ClientList clientList = config.getClientList();
                if ((clientList == null ? 0 : 1) != 0) {
                    // The sender is marked as seen before decryption, so even a payload that fails
                    // to decrypt refreshes its timestamp.
                    ClientEntry clientEntry = clientList.findByClid(stringExtra);
                    if (clientEntry != null) {
                        clientEntry.timestamp = System.currentTimeMillis();
                        config.setClientList(clientList);
                    }
                }
                String str;
                try {
                    // Two 24-char strings from decodeKeys are passed as PayloadCipher's first and
                    // second arguments, the second as bytes, with byteArray2 as the third;
                    // byteArray is then decrypted.
                    byte[] decrypted = PayloadCipher.create(decodeKeys(new int[]{-1717846100, 1763784277, 2111115609, 1796987621, 1928510192, -2033579104, -1882616767, 1012283669, 128947055, -896810978, -824440945, -1082306039}).intern(), decodeKeys(new int[]{-483133803, 1033021052, 1001772016, -303224443, 2029230805, -120723888, -349047089, -345522817, -1371413002, -1449146693, -513570165, 1324504415}).intern().getBytes(), byteArray2).decrypt(byteArray);
                    if (decrypted != null) {
                        str = new String(decrypted, 0, decrypted.length, "UTF-8");
                    } else {
                        str = null;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    str = null;
                }
                // A null decryption result or invalid JSON ends handling without touching priority
                // or client data.
                if (str == null) {
                    return;
                }
                Logger.debug(TAG, "rawJsonStr".concat(String.valueOf(str)));
                JSONObject jSONObject;
                try {
                    jSONObject = new JSONObject(str);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    jSONObject = null;
                }
                if (jSONObject == null) {
                    return;
                }
                int step6 = flowMirror + 65;
                flowCounter = step6 % 128;
                int parity6 = step6 % 2;
                CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
                // applyPackages runs before the client-list check, so the priority list is applied
                // even when the payload carries no client list.
                PriorityPayload payload = PriorityPayload.fromJson(jSONObject);
                applyPackages(calldoradoApplication, payload.priorityList);
                ClientList receivedList = payload.clientList;
                if (receivedList == null) {
                    return;
                }
                int step7 = flowCounter + 27;
                flowMirror = step7 % 128;
                timestampCheck: {
                    ClientList currentList;
                    if ((step7 % 2 == 0 ? 23 : 17) != 17) {
                        currentList = calldoradoApplication.getClientConfig().getClientList();
                        if (currentList == null) {
                            break timestampCheck;
                        }
                    } else {
                        currentList = calldoradoApplication.getClientConfig().getClientList();
                        try {
                            ((PackagesReceiver) null).superHashCode();
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (currentList == null) {
                            break timestampCheck;
                        }
                    }
                    // The client list is replaced only when it is strictly newer, so equal
                    // timestamps keep the current list. When no list is stored, break
                    // timestampCheck skips the comparison and the received list is saved.
                    if (!receivedList.getTimestamp().after(currentList.getTimestamp())) {
                        return;
                    }
                }
                calldoradoApplication.getClientConfig().setClientList(receivedList);
                int step8 = flowCounter + 17;
                flowMirror = step8 % 128;
                if (step8 % 2 != 0) {
                }
                // A handled PACEMAKER intent is never forwarded to next.
                return;
            }
        }
        if (next == null) {
            return;
        }
        next.handleIntent(intent);
        int step9 = flowMirror + 85;
        flowCounter = step9 % 128;
        int parity9 = step9 % 2;
    }

    /**
     * Stores the received priority list only when none is stored or the received one is strictly
     * newer, then walks its entries. Each entry whose package name matches, ignoring case, the
     * string from a reflective no-argument call on context sets this client's priority, so if
     * several match, the last one wins. The first entry's package becomes the priority package and
     * an "inforeceiver" event is reported.
     */
    private void applyPackages(CalldoradoApplication calldoradoApplication, PriorityList priorityList) {
        try {
            int step = flowCounter + 19;
            flowMirror = step % 128;
            if ((step % 2 == 0 ? 0 : 1) != 1) {
                if (priorityList == null) {
                    return;
                }
            } else {
                try {
                    ((PackagesReceiver) null).superHashCode();
                } catch (Throwable e) {
                    throw e;
                }
                if (priorityList == null) {
                    return;
                }
            }
            PriorityStore priorityStore = calldoradoApplication.getPriorityStore();
            // For example, stored timestamp T and received timestamp T make after() false, so
            // nothing changes.
            if (priorityStore.getPriorityList() != null && !priorityList.getTimestamp().after(priorityStore.getPriorityList().getTimestamp())) {
                return;
            }
            calldoradoApplication.getPriorityStore().setPriorityList(priorityList);
            Iterator<PriorityEntry> iterator = priorityList.entries.iterator();
            int index = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                PriorityEntry entry = iterator.next();
                Context context = this.context;
                int step2 = flowMirror + 85;
                flowCounter = step2 % 128;
                int parity2 = step2 % 2;
                String packageName;
                try {
                    // With decodeSeed at 75, this seed is 75 & 5 = 1.
                    byte classSeed = (byte) (decodeSeed & 5);
                    byte classLength = (byte) encodedKey[38];
                    Class<?> target = Class.forName(decodeString(classSeed, classLength, (byte) classLength));
                    byte methodSeed = (byte) encodedKey[38];
                    byte methodLength = (byte) (methodSeed + 1);
                    // The reflective lookup is repeated for every entry, and its failure cause is
                    // rethrown as in applyDevSettings.
                    packageName = (String) target.getMethod(decodeString(methodSeed, methodLength, (byte) methodLength), (Class[]) null).invoke((Object) context, (Object[]) null);
                } catch (Throwable invokeException) {
                    Throwable targetException = invokeException.getCause();
                    if (targetException != null) {
                        throw targetException;
                    }
                    throw invokeException;
                }
                // equalsIgnoreCase returns false for a null entry.packageName, so such an entry
                // never sets the priority.
                if ((!packageName.equalsIgnoreCase(entry.packageName) ? 0 : 1) == 1) {
                    calldoradoApplication.getClientConfig().setPriority(entry.priority);
                }
                // index counts visited entries, so only the first entry in iteration order sets
                // the priority package and reports the event, whether or not it matched.
                if (index == 0) {
                    int step3 = flowCounter + 45;
                    flowMirror = step3 % 128;
                    ClientConfig config;
                    String firstPackage;
                    if (step3 % 2 != 0) {
                        config = calldoradoApplication.getClientConfig();
                        firstPackage = entry.packageName;
                    } else {
                        config = calldoradoApplication.getClientConfig();
                        firstPackage = entry.packageName;
                    }
                    config.setPriorityPackage(firstPackage);
                    calldoradoApplication.getEventReporter().report(this.context, "inforeceiver");
                }
                index++;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts pairs of packed ints with a copy of keys into a 24-char string.
    private static String decodeKeys(int[] iArr) {
        // Each pass unpacks two ints into four 16-bit chars, high half then low half, runs them
        // through BlockCipher.process with the key copy, and writes them at offset 2*i. As i steps
        // by 2 from 0 to 10, this fills 24 chars; for example, i=4 writes chars 8..11.
        int step = flowCounter + 3;
        flowMirror = step % 128;
        char[] cArr;
        char[] cArr2;
        int[] iArr2;
        int i;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            cArr = new char[4];
            cArr2 = new char[6];
            iArr2 = (int[]) keys.clone();
            i = 1;
        } else {
            cArr = new char[4];
            cArr2 = new char[24];
            iArr2 = (int[]) keys.clone();
            i = 0;
        }
        // The loop condition is simply i < 12.
        while ((i >= 12 ? 25 : 63) != 25) {
            cArr[0] = (char) (iArr[i] >> 16);
            cArr[1] = (char) iArr[i];
            int i2 = i + 1;
            cArr[2] = (char) (iArr[i2] >> 16);
            cArr[3] = (char) iArr[i2];
            BlockCipher.process(cArr, iArr2, false);
            int offset = i << 1;
            cArr2[offset] = cArr[0];
            cArr2[offset + 1] = cArr[1];
            cArr2[offset + 2] = cArr[2];
            cArr2[offset + 3] = cArr[3];
            i += 2;
            int step2 = flowCounter + 7;
            flowMirror = step2 % 128;
            int parity2 = step2 % 2;
        }
        return new String(cArr2, 0, 24);
    }

    // Builds a string byte by byte from the offsets stored in encodedKey.
    private static String decodeString(int seed, short length, int secondSeed) {
        // The parity of flowMirror+125 picks how the start value, start index and size derive from
        // the arguments. In either case each byte after the first adds table[index]-8 to the
        // previous value, and the loop stops after writing position last. In the odd case the
        // value starts at secondSeed*6+97, reads start at 26-seed*22, and the size is 23-length*9,
        // so length 1 gives 14 bytes.
        int step = flowMirror + 125;
        flowCounter = step % 128;
        int branch = step % 2 != 0 ? 5 : 51;
        int count = -1;
        int value;
        int index;
        byte[] table;
        byte[] dest;
        int last;
        if (branch != 5) {
            value = (119 >>> secondSeed) + 33;
            index = (126 >> seed) + 42;
            table = encodedKey;
            int size = length + 62 + 111;
            dest = new byte[size];
            last = size + 126;
            if (table == null) {
                value = value + index - 8;
                index++;
            }
        } else {
            value = secondSeed * 6 + 97;
            index = 26 - seed * 22;
            table = encodedKey;
            int size = 23 - length * 9;
            dest = new byte[size];
            last = size - 1;
            if ((table != null ? 0 : 1) != 0) {
                value = value + index - 8;
                index++;
            }
        }
        while (true) {
            count++;
            dest[count] = (byte) value;
            if (count == last) {
                return new String(dest, 0);
            }
            byte offset = table[index];
            int step2 = flowCounter + 117;
            flowMirror = step2 % 128;
            int parity2 = step2 % 2;
            value = value + offset - 8;
            index++;
        }
    }

    /**
     * Rethrows any throwable unchecked. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
