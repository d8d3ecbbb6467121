/*
 * Mutable holder for two int values kept in public fields.
 */
package and.p2l.lib.holder;

final public class IntPair {

    public int first;

    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
