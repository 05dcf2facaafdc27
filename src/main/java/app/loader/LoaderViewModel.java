/*
 * ViewModel that holds the loader map, so the map survives configuration changes of its owner, and
 * empties the map in onCleared.
 */
package app.loader;

import androidx.fragment.app.b0_2;
import androidx.lifecycle.ViewModel;

import collection.ObjectMap;

public class LoaderViewModel extends ViewModel {

    /**
     * Shared factory passed with the store when this view model is obtained.
     */
    public static final b0_2 FACTORY = new b0_2(1);

    public final ObjectMap loaders = new ObjectMap();

    @Override
    public final void onCleared() {
        ObjectMap loaders = this.loaders;
        if (loaders.size > 0) {
            loaders.values[0].getClass();
            throw new ClassCastException();
        }
        // Nulls each slot below size so cleared values are no longer referenced, then resets size
        // to zero.
        Object[] values = loaders.values;
        int i = 0;
        while (i < loaders.size) {
            values[i] = null;
            i++;
        }
        loaders.size = 0;
    }
}
