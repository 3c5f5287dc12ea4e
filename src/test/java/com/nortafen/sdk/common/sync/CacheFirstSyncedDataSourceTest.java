/*
 * Checks that the cache-first factory emits what each store holds before the source's value, and
 * then writes that value back to the store. The stores are read from the last one passed to the
 * first. An empty store adds no event, and an error from the source reaches the subscriber. Each
 * stream is run through await, which waits for it to finish before the assertions read its events.
 */
package com.nortafen.sdk.common.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache first, then the source, whose value is written back to the stores. */
@RunWith(RobolectricTestRunner.class)
public class CacheFirstSyncedDataSourceTest {

    /**
     * Polls up to 200 times at 10 ms, about two seconds, and stops at the first completion or
     * error. Each round idles the main looper so anything posted to it gets run. The observer is
     * returned even on timeout, so a stream that hangs shows up as a failed assertion afterwards.
     */
    private static <T> TestObserver<DataEvent<T>> await(TestObserver<DataEvent<T>> observer) throws Exception {
        for (int i = 0; i < 200 && observer.completions() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    @Test
    public void storeComesFirstThenTheSourceWhichIsStored() throws Exception {
        MemoryDataStore<String> cache = new MemoryDataStore<>();
        // The seed write is awaited so the cache already holds a value when the factory first
        // reads it.
        cache.store(Collections.singletonList("cached")).blockingAwait();
        DataSource<List<String>> network = () -> Maybe.just(Arrays.asList("fresh", "new"));

        TestObserver<DataEvent<List<String>>> events =
                await(new CacheFirstSyncedDataSourceObservableFactory().make(network, cache).test());

        events.assertComplete();
        // One event from the store and one from the source, in that order.
        assertEquals(2, events.valueCount());
        assertEquals(SyncedDataSourceObservableFactory.From.STORE, events.values().get(0).getFrom());
        assertEquals(SyncedDataSourceObservableFactory.From.SOURCE, events.values().get(1).getFrom());
        // The source's two-element list has replaced the cached one-element list, so the fresh
        // value was written back.
        assertEquals(Arrays.asList("fresh", "new"), cache.get().blockingGet());
    }

    @Test
    public void laterStoreIsReadFirstAndErrorsAndEmptyStoresPassThrough() throws Exception {
        // These stores return fixed Maybes and their store() keeps nothing, so the order of events
        // reflects only the reads.
        DataStore<String> first = store(Maybe.just("first"));
        DataStore<String> second = store(Maybe.empty());
        DataStore<String> third = store(Maybe.just("third"));

        TestObserver<DataEvent<String>> events = await(new CacheFirstSyncedDataSourceObservableFactory()
                .make(() -> Maybe.just("fresh"), first, third).test());
        // Expected order: third, passed last, is read first; then first; then the source's value.
        assertEquals("third", events.values().get(0).getData());
        assertEquals("first", events.values().get(1).getData());
        assertEquals("fresh", events.values().get(2).getData());

        // The store still yields a value first, but the source's IOException ends the stream as an
        // error.
        await(new CacheFirstSyncedDataSourceObservableFactory()
                .make(() -> Maybe.error(new IOException("offline")), first).test())
                .assertError(IOException.class);

        // The empty store contributes no event, so the source's value is the only one.
        TestObserver<DataEvent<String>> emptyCache = await(new CacheFirstSyncedDataSourceObservableFactory()
                .make(() -> Maybe.just("fresh"), second).test());
        emptyCache.assertComplete();
        assertEquals(1, emptyCache.valueCount());
        assertEquals(SyncedDataSourceObservableFactory.From.SOURCE, emptyCache.values().get(0).getFrom());
    }

    /**
     * get() hands back the same Maybe every time, and store() completes without recording
     * anything.
     */
    private static DataStore<String> store(Maybe<String> contents) {
        return new DataStore<String>() {
            @Override
            public Maybe<String> get() {
                return contents;
            }

            @Override
            public Completable store(String data) {
                return Completable.complete();
            }
        };
    }
}
