package com.qmuiteam.qmui.widget.dialog;

/**
 * Stand-in for QMUI's QMUIDialogAction (library not served by the registries): one button of a
 * {@link QMUIDialog}, with its icon, text, kind and listener.
 */
public class QMUIDialogAction {

    /** Kind of action whose text is shown in red. */
    public static final int ACTION_PROP_NEGATIVE = 2;

    /** Called when an action button is clicked, with the dialog and the action's index. */
    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    final int iconRes;
    final CharSequence text;
    final int prop;
    final ActionListener listener;

    QMUIDialogAction(int iconRes, CharSequence text, int prop, ActionListener listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.prop = prop;
        this.listener = listener;
    }
}
