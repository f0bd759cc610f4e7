/*
 * Registers the app package's binding mapper with the merged mapper.
 */
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.velnovel.singular.mobile.DataBinderMapperImpl());
  }
}
