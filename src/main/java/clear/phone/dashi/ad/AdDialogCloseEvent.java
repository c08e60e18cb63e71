package clear.phone.dashi.ad;

/**
 * Empty EventBus message that AdManager posts when the interstitial flow ends.
 */
public class AdDialogCloseEvent {
}
