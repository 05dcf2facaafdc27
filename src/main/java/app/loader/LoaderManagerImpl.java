/*
 * Per-owner loader manager that keeps its loaders in a LoaderViewModel taken from the owner's
 * ViewModelStore. It offers a text dump of the loaders and a toString identifying both itself and
 * its owner.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import app.net.HomeSearchController;

import java.io.PrintWriter;

import collection.ObjectMap;

public final class LoaderManagerImpl extends LoaderManagerFactory {

    public final Object owner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore store) {
        this.owner   = lifecycleOwner;
        // HomeSearchController is given the store and LoaderViewModel.FACTORY, and its get result
        // is cast to LoaderViewModel.
        this.viewModel = (LoaderViewModel)
                new HomeSearchController(store, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
    }

    /**
     * Prints nothing when no loaders are registered.
     */
    public final void dump(String prefix, PrintWriter writer) {
        ObjectMap loaders = viewModel.loaders;
        if (loaders.size > 0) {
            writer.print(prefix);
            writer.println("Loaders:");
            if (loaders.size > 0) {
                if (loaders.values[0] != null) throw new ClassCastException();
                writer.print(prefix);
                writer.print("  #");
                writer.print(loaders.keys[0]);
                writer.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        String simpleName = owner.getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes; the fallback keeps the text after the last
        // dot, so com.x.Outer$1 gives Outer$1, and a name with no dot is kept whole.
        if (simpleName.length() <= 0) {
            String fqn = owner.getClass().getName();
            int dot = fqn.lastIndexOf('.');
            simpleName = dot > 0 ? fqn.substring(dot + 1) : fqn;
        }
        // Example output is LoaderManager{1a2b3c in MainActivity{4d5e6f}}, where both hex values
        // come from identityHashCode.
        StringBuilder sb = new StringBuilder(128)
                .append("LoaderManager{")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" in ")
                .append(simpleName)
                .append('{')
                .append(Integer.toHexString(System.identityHashCode(owner)))
                .append("}}");
        return sb.toString();
    }
}
