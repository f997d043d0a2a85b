package f.c.b;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's entry point (library not served by the registries): its builder
 * {@link a} carries the popup options and applies them to a popup.
 */
public class f_2 {

    /** Collects popup options. */
    public static class a {
        private boolean dismissOnTouchOutside = true;

        /** The context is not kept: the popup shows in its own activity. */
        public a(Context context) {
        }

        /** Whether a tap outside the popup's content dismisses it. */
        public a b(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Applies the options to the popup and returns it, ready to show. */
        public BasePopupView a(BasePopupView popup) {
            popup.setDismissOnTouchOutside(dismissOnTouchOutside);
            return popup;
        }
    }
}
