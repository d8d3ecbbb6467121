package phone;

import and.p2l.lib.resolve.EntryResolver;

import com.albevex.libs.resolvenumbers.ResolvedNumber;

/**
 * What the app knows of a phone number, as the after-call view shows it: its location from the
 * app's own lookup (EntryResolver); null when the number resolves to nothing.
 */
public final class PhoneNumberInfo {
    private final ResolvedNumber entry;

    private PhoneNumberInfo(ResolvedNumber entry) {
        this.entry = entry;
    }

    public static PhoneNumberInfo of(String number) {
        return new PhoneNumberInfo(number == null || number.isEmpty() ? null : EntryResolver.resolve(number));
    }

    public String getLocation() {
        return entry == null ? null : entry.getLocation();
    }
}
