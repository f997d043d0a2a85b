package androidx.databinding;

import java.util.List;

/**
 * Stand-in for data binding's mapper base class (the generated mappers of the release build;
 * the app binds no data, so only the shape is kept). The one in androidx.databinding's
 * databinding-runtime also has abstract getDataBinder, getLayoutId and convertBrIdToString,
 * which the app's mapper does not implement.
 */
public abstract class DataBinderMapper {

    /** The mappers this one brings in. */
    public abstract List<DataBinderMapper> collectDependencies();
}
