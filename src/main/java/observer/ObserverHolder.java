package observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Observer holder for change state
 */
public abstract class ObserverHolder {
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * Unregister a previously registered DataSetObserver.
     *
     * @param observer the observer to unregister
     */
    public final void unregisterObserver(DataSetObserver observer) {
        // DataSetObservable throws IllegalArgumentException for null and IllegalStateException if
        // the observer was not registered.
        observable.unregisterObserver(observer);
    }
}
