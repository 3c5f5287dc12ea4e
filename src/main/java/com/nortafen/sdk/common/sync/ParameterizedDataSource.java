package com.nortafen.sdk.common.sync;

import io.reactivex.Maybe;

/**
 * A data source read for one parameter, such as an id.
 */
public interface ParameterizedDataSource<T, P> {
  Maybe<T> get(P parameter);
}
