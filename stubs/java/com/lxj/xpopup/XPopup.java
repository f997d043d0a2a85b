package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's entry point (library not served by the registries): its builder
 * {@link Builder} carries the popup options and applies them to a popup.
 */
public class XPopup {

    /** Collects popup options. */
    public static class Builder {
        private boolean dismissOnTouchOutside = true;

        /** The context is not kept: the popup shows in its own activity. */
        public Builder(Context context) {
        }

        /** Whether a tap outside the popup's content dismisses it. */
        public Builder dismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Applies the options to the popup and returns it, ready to show. */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.setDismissOnTouchOutside(dismissOnTouchOutside);
            return popup;
        }
    }
}
