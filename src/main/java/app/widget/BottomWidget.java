package app.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.categories.CategoryCache;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The request managers below one fragment manager: those the cache holds for each nested child
 * fragment's lifecycle, at any depth.
 */
public final class BottomWidget implements RequestManagerTreeNode {
    private final CategoryCache cache;
    private final FragmentManager fragmentManager;

    public BottomWidget(CategoryCache cache, FragmentManager fragmentManager) {
        this.cache = cache;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Set<RequestManager> getDescendants() {
        Set<RequestManager> result = new HashSet<>();
        collect(fragmentManager, result);
        return result;
    }

    private void collect(FragmentManager manager, Set<RequestManager> result) {
        for (Fragment child : manager.getFragments()) {
            collect(child.getChildFragmentManager(), result);
            RequestManager requestManager = (RequestManager) ((Map) cache.primary).get(child.getLifecycle());
            if (requestManager != null) {
                result.add(requestManager);
            }
        }
    }
}
