package clear.phone.dashi.ad;

/**
 * Empty EventBus message that AdManager posts when the full-screen ad flow ends.
 */
public class AdCloseEvent {
}
