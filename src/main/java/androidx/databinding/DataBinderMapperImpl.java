/*
 * Registers the app's own binding mapper in the merged mapper, so layout binding lookups can reach
 * the app's generated classes.
 */
package androidx.databinding;

import app.binding.AppDataBinderMapper;

/**
 * The mapper DataBindingUtil looks up by this name; it hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }
}
