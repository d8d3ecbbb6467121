package and.p2l.lib.state;

/**
 * State the older screens share: BaseActivity makes one when the first of them is created. None of
 * its members is called.
 */
public final class SharedState {
}
