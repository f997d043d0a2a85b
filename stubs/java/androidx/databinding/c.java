package androidx.databinding;

import java.util.List;

/**
 * Stand-in for data binding's mapper base class (the generated mappers of the release build;
 * the app binds no data, so only the shape is kept).
 */
public abstract class c {

    /** The mappers this one brings in. */
    public abstract List<c> a();
}
