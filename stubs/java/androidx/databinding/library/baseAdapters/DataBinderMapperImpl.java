package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data binding library's generated mapper: it has no bindings and brings in no
 * other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>();
    }
}
