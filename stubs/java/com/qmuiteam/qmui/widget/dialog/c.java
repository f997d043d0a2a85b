package com.qmuiteam.qmui.widget.dialog;

/**
 * Stand-in for QMUI's dialog action (library not served by the registries): one button of a
 * {@link com.qmuiteam.qmui.widget.dialog.b} dialog, with its icon, text, kind and listener.
 */
public class c {

    /** Kind of action whose text is shown in red. */
    public static final int PROP_NEGATIVE = 2;

    /** Called when an action button is clicked, with the dialog and the action's index. */
    public interface b {
        void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index);
    }

    final int iconRes;
    final String text;
    final int prop;
    final b listener;

    c(int iconRes, String text, int prop, b listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.prop = prop;
        this.listener = listener;
    }
}
