package and.p2l.lib.blocking;

import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.lib.provider.BlockedNumberManager;

import com.android.internal.telephony.ITelephony;

import java.util.Observable;
import java.util.regex.Pattern;

/**
 * this class blocks and unblocks numbers and notifies observers of changes.
 */
final public class BlockedNumbers {

    private static final BlockedNumbers INSTANCE = new BlockedNumbers();

    public ITelephony telephony = null;

    Notifier notifier = new Notifier();

    private BlockedNumbers() {
        loadBlockedNumbers();
    }

    public static BlockedNumbers getInstance() {
        return INSTANCE;
    }

    /**
     * add a number to the block list and notify the observers
     */
    final public void blockNumber(final String number) {
        if (number != null) {
            BlockedNumberManager.getInstance().addNumber(number);
            if (notifier != null) notifier.notifyChanged();
        }
    }

    /**
     * remove a number from the block list and notify the observers
     */
    final public void unblockNumber(final String number) {
        if (number != null) {
            BlockedNumberManager.getInstance().removeNumber(number);
            if (notifier != null) notifier.notifyChanged();
        }
    }

    /**
     * @return <code>true</code> if the number is blocked, in other conditions return false
     */
    public static boolean isBlocked(final String number) {
        if (number != null) return BlockedNumberManager.getInstance().containsNumber(number);
        else return false;
    }

    private static final String BLOCKED_NUMBERS = "BLOCKED_NUMBERS";

    /**
     * moves the numbers stored in the settings into the block list and removes the setting
     */
    private void loadBlockedNumbers() {
        String numbers = DefaultSettings.getInstance().getStringOrDefault(BLOCKED_NUMBERS, "");

        if (!numbers.equals("")) {
            String[] items = numbers.split(Pattern.quote("#$@"));
            for (String item : items) {
                if (!item.equals("")) blockNumber(item);
            }

            DefaultSettings.getInstance().remove2(BLOCKED_NUMBERS);
        }
    }

    public final class Notifier extends Observable {

        public final void notifyChanged() {
            setChanged();
            notifyObservers();
        }
    }
}
