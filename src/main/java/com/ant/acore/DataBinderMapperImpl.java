/*
 * Maps this module's four binding layouts to their generated binding classes. A layout resource id
 * is first turned into a local index from 1 to 4 through layoutIndexes. The root view's tag is
 * then matched against the expected "layout/..._0" string before that layout's binding class is
 * built. getLayoutId does the reverse lookup from tag to layout id, and convertBrIdToString turns
 * a variable id into its name. collectDependencies returns one further mapper, taken from the
 * androidx base-adapters library.
 */
package com.ant.acore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ant.acore.databinding.ActivityBrowserBindingImpl;
import com.ant.acore.databinding.ActivityPictureBrowserBindingImpl;
import com.ant.acore.databinding.DialogUpdateBindingImpl;
import com.ant.acore.databinding.FragmentWebTabBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so the local indexes start at 1 and 0 means
     * "not a layout of this module".
     */
    private static final SparseIntArray layoutIndexes = new SparseIntArray(4);

    static {
        layoutIndexes.put(LayoutIds.activity_browser, 1);
        layoutIndexes.put(LayoutIds.activity_picture_browser, 2);
        layoutIndexes.put(LayoutIds.dialog_update, 3);
        layoutIndexes.put(LayoutIds.fragment_web_tab, 4);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single dependency added below.
        ArrayList<DataBinderMapper> dataBinderMappers = new ArrayList<>(1);
        dataBinderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dataBinderMappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id from another module is absent, so this yields 0 and the method falls through
        // to return null rather than throwing.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A view with no tag was not inflated from one of these binding layouts, so this
            // throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // The tag must match exactly, because any other suffix or layout name reaches
                    // the IllegalArgumentException that names the layout and the tag received.
                    if ("layout/activity_browser_0".equals(tag)) {
                        return new ActivityBrowserBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_browser is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_picture_browser_0".equals(tag)) {
                        return new ActivityPictureBrowserBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_picture_browser is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/dialog_update_0".equals(tag)) {
                        return new DialogUpdateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_web_tab_0".equals(tag)) {
                        return new FragmentWebTabBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_web_tab is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup is done.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is read and checked for null; for these layouts the method
            // otherwise ends by returning null.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag returns 0, the same "not found" value used for layout ids above.
        Integer tmpVal = LayoutIdHolder.layoutTags.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than the two registered below.
        return BrIdHolder.brNames.get(localId);
    }

    /**
     * As a nested holder, its static map is built only when the class is first used, on the first
     * convertBrIdToString call.
     */
    private static class BrIdHolder {
        static final SparseArray<String> brNames = new SparseArray<String>(2);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "newVersion");
        }
    }

    /**
     * Holds the inverse of layoutIndexes: each tag string maps to its layout id, and these four
     * tags are the ones checked in getDataBinder.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(4);

        static {
            layoutTags.put("layout/activity_browser_0", LayoutIds.activity_browser);
            layoutTags.put("layout/activity_picture_browser_0", LayoutIds.activity_picture_browser);
            layoutTags.put("layout/dialog_update_0", LayoutIds.dialog_update);
            layoutTags.put("layout/fragment_web_tab_0", LayoutIds.fragment_web_tab);
        }
    }
}
