// Stand-in for data binding's baseAdapters DataBinderMapperImpl: the mapper of the data binding
// library module, which depends on no other mapper.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
