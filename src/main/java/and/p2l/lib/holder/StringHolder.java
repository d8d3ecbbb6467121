/*
 * Holds one String in a public field that can be reassigned.
 */
package and.p2l.lib.holder;

public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
