// Stand-in for Android data binding's DataBinderMapper: a mapper of generated bindings, which
// lists the mappers of the modules it depends on (none by default).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
