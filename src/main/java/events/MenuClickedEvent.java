package events;

/** Posted on the EventBus when a drawer row (other than Switch Theme) was tapped. */
public final class MenuClickedEvent {
}
