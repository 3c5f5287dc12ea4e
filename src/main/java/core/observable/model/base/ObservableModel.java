package core.observable.model.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model that tells its observers when it has changed.
 *
 * @param <T> the type that observers receive
 */
public abstract class ObservableModel<T> {

    /** Receives the changed model. */
    public interface Observer<T> {
        void onChanged(T model);
    }

    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    /**
     * Hands the changed model to every registered observer, in the order they were added.
     */
    protected void notifyChanged(T model) {
        for (Observer<T> observer : observers) {
            observer.onChanged(model);
        }
    }
}
