// Stand-in for the caller-ID SDK's missing class com.calldorado.data.Search: the result of a
// number search (the SDK server's reply) as its callers read it. JSON: {"ret": n, "name": s,
// "number": s, "formattedNumber": s, "rawNumber": s, "searchNumber": s, "scrappingAllowed": b,
// "spam": b, "contacts": [{"type": s, "name": s, "source": s, "hasImage": b, "phones": [s], "addresses":
// [{"city": s, "countryIso": s, "country": s}]}, ...]}.
package com.calldorado.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public static class Item extends com.calldorado.data.Item {
    }

    public int ret;
    public boolean scrappingAllowed, manualSearch, spam;
    public final List<Item> contacts = new ArrayList<>();
    /** The same contacts, as the overlay reads them. */
    public final List<? extends com.calldorado.data.Item> items = contacts;

    public boolean isSpam() { return spam; }
    public String getPhone() { return number; }
    public String getFormattedPhone() { return formattedNumber; }
    public String getSubtitle() { return contacts.isEmpty() || !contacts.get(0).hasAddress() ? null : contacts.get(0).addresses.get(0).city; }
    public static boolean hasContacts(Search s) { return s != null && !s.contacts.isEmpty(); }
    private String name, number, formattedNumber, rawNumber, searchNumber;

    public String getName() { return name; }
    public String getNumber() { return number; }
    public String getFormattedNumber() { return formattedNumber; }
    public String getRawNumber() { return rawNumber; }
    public String getSearchNumber() { return searchNumber; }

    /** Sets the searched-for number as the result's number. */
    public static void applyNumber(String number, Search search) {
        if (search != null) {
            search.number = number;
            search.searchNumber = number;
        }
    }

    /** Tells the SDK a search finished: here it is noted in the SDK's preferences. */
    public static void onSearchReady(Context context) {
        context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).edit().putLong("searchReady", System.currentTimeMillis()).apply();
    }

    public static Search fromJson(JSONObject json) {
        Search s = new Search();
        s.ret = json.optInt("ret");
        s.scrappingAllowed = json.optBoolean("scrappingAllowed");
        s.spam = json.optBoolean("spam");
        s.name = json.optString("name", null);
        s.number = json.optString("number", null);
        s.formattedNumber = json.optString("formattedNumber", null);
        s.rawNumber = json.optString("rawNumber", null);
        s.searchNumber = json.optString("searchNumber", null);
        JSONArray array = json.optJSONArray("contacts");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Item item = new Item();
            item.type = o.optString("type", null);
            item.name = o.optString("name", null);
            item.source = o.optString("source", "");
            item.hasImage = o.optBoolean("hasImage");
            JSONArray phones = o.optJSONArray("phones");
            for (int j = 0; phones != null && j < phones.length(); j++) {
                Phone p = new Phone();
                p.number = phones.optString(j);
                item.phones.add(p);
            }
            JSONArray addresses = o.optJSONArray("addresses");
            for (int j = 0; addresses != null && j < addresses.length(); j++) {
                JSONObject a = addresses.optJSONObject(j);
                Item.Address address = new Item.Address();
                address.city = a.optString("city", null);
                address.countryIso = a.optString("countryIso", null);
                address.country = a.optString("country", null);
                item.addresses.add(address);
            }
            s.contacts.add(item);
        }
        return s;
    }

    public static JSONObject toJson(Search s) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", s.ret).put("scrappingAllowed", s.scrappingAllowed).put("spam", s.spam).put("name", s.name).put("number", s.number)
                    .put("formattedNumber", s.formattedNumber).put("rawNumber", s.rawNumber).put("searchNumber", s.searchNumber);
            JSONArray array = new JSONArray();
            for (Item item : s.contacts) {
                JSONArray phones = new JSONArray(), addresses = new JSONArray();
                for (Phone p : item.phones) phones.put(p.number);
                for (Item.Address a : item.addresses) addresses.put(new JSONObject().put("city", a.city).put("countryIso", a.countryIso).put("country", a.country));
                array.put(new JSONObject().put("type", item.type).put("name", item.name).put("source", item.source)
                        .put("hasImage", item.hasImage).put("phones", phones).put("addresses", addresses));
            }
            json.put("contacts", array);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() { return toJson(this).toString(); }
}
