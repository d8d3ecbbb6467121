/*
 * Empty final class with no fields, constructor or methods.
 */
package and.p2l.lib.holder;

final public class Stub {
}
