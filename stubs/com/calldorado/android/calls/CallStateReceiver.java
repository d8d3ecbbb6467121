// Stand-in for the caller-ID SDK's own call handling (missing): on the phone's call states
// (android.intent.action.PHONE_STATE) it keeps the call's state, starts the in-call overlay
// (WICController.start, setPhoneNumber, then the number and the search result: the phonebook
// name and the number's country, as no search server answers here) when a call rings, destroys
// it (and unmutes a ringer the overlay muted) when the call ends and opens the after-call screen
// (CallerIdActivity) with the search JSON of the number, the call's label, time and duration.
// Both follow the user settings the facade keeps (Calldorado.getSettings): the overlay the WIC setting
// (in contacts or not, as the SDK's Settings read it), the after-call screen the setting of the
// call's kind, a missed or a completed call's (in contacts or not), with a hidden number's (unknown
// caller). Whether the other side answered an outgoing call the phone states do not tell, so the
// redial settings are not read.
package com.calldorado.android.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;

public class CallStateReceiver extends BroadcastReceiver {
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE, number;
    private static long start, answered;
    private static boolean incoming;
    /** The SDK instance the call state belongs to (a new process starts from idle). */
    private static CalldoradoApplication owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoApplication sdk = CalldoradoApplication.getInstance(context);
        if (owner != sdk) {
            owner = sdk;
            lastState = TelephonyManager.EXTRA_STATE_IDLE;
            number = null;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String n = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (state == null || state.equals(lastState)) return;
        if (n != null && !n.isEmpty()) number = n;
        long now = System.currentTimeMillis();
        WICController wic = sdk.getWicController();
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            incoming = true;
            start = now;
            answered = 0;
            sdk.getCallData().setNumber(number);
            sdk.getCallData().setState(TelephonyManager.CALL_STATE_RINGING, true);
            if (sdk.getSettings().getWicSetting().enabled) {
                // the ringing call is not answered (yet): the overlay opens with its SMS and mute controls
                wic.start(context, true, 0, true);
                wic.setPhoneNumber(number);
                if (number != null) {
                    wic.setStatus(null, number);
                    wic.setWicReply(search(context, number));
                }
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
                incoming = false;
                start = now;
            }
            answered = now;
            sdk.getCallData().setState(TelephonyManager.CALL_STATE_OFFHOOK, incoming);
        } else {
            sdk.getCallData().setState(TelephonyManager.CALL_STATE_IDLE, incoming);
            core.CallSession.getInstance(context).reset();
            wic.destroy(false, "idle");
            String label = answered == 0 ? "Missed call" : incoming ? "Incoming call" : "Outgoing call";
            Search search = new Search();
            Search.applyNumber(number, search);
            if (afterCallOn(context, Calldorado.getSettings(context), answered == 0)) {
                context.startActivity(new Intent(context, CallerIdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("search", Search.toJson(search).toString()).putExtra("callType", label)
                        .putExtra("callTime", start).putExtra("callDuration", answered == 0 ? 0 : (now - answered) / 1000));
            }
            number = null;
        }
        lastState = state;
    }

    private static boolean inContacts(Context context) {
        return number != null && ContactApi.getInstance().getContactByNumber(context, number) != null;
    }

    /** The after-call setting of the call's kind (a missed or a completed call's), and a hidden number's with it. */
    private static boolean afterCallOn(Context context, Setting s, boolean missed) {
        if ((number == null || number.isEmpty()) && !s.unknownCaller) return false;
        if (missed) return inContacts(context) ? s.missedCallInContacts : s.missedCall;
        return inContacts(context) ? s.isCompletedCallInContacts() : s.completedCall;
    }

    /** The search result the overlay shows: the phonebook name and the number's country. */
    private static Search search(Context context, String number) {
        Search search = new Search();
        Search.applyNumber(number, search);
        Search.Item item = new Search.Item();
        Contact contact = ContactApi.getInstance().getContactByNumber(context, number);
        item.name = contact == null ? null : contact.name;
        item.source = contact == null ? "" : "contact";
        Phone phone = new Phone();
        phone.number = number;
        item.phones.add(phone);
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            String region = util.getRegionCodeForNumber(util.parse(number, "ZZ"));
            if (region != null) {
                Item.Address address = new Item.Address();
                address.countryIso = region;
                item.addresses.add(address);
            }
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            // a national number: no country known
        }
        search.contacts.add(item);
        return search;
    }
}
