/*
 * Maps two layout resources to their binding classes for the data binding library. A layout id is
 * first turned into a small local number. For a known layout, the view's tag must match the
 * expected string or an exception is thrown, and any other layout returns null. getLayoutId
 * performs the reverse lookup from tag to layout, and collectDependencies adds the library's base
 * adapters mapper.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cylebex.france.sayfrance.R;

import app.binding2.GifDialogBinding;
import app.binding2.WebViewBinding;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout is not handled here.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(2);

    static {
        LAYOUT_IDS.put(R.layout.activity_peroverlay, 1);
        LAYOUT_IDS.put(R.layout.layout_webview, 2);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag check confirms the view is the root of the expected layout: a null tag
            // throws RuntimeException, and a different tag throws IllegalArgumentException naming
            // the tag it received.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/activity_peroverlay_0".equals(tag)) {
                        return new GifDialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_peroverlay is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/layout_webview_0".equals(tag)) {
                        return new WebViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_peroverlay_0".equals(tag)) return R.layout.activity_peroverlay;
        if ("layout/layout_webview_0".equals(tag)) return R.layout.layout_webview;
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only local id 0 has a name, "_all"; every other id maps to null.
        return localId == 0 ? "_all" : null;
    }
}
