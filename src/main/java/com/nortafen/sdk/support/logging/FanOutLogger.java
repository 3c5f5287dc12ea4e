/*
 * Broadcasts each logging call to every logger in Unilog.loggers. Each shown entry point of
 * Unilog.Logger is overridden with a loop that calls the same overload, with the same arguments,
 * on each registered logger. No state is held here, and the list is read fresh on every call.
 * Loggers added or removed take effect from the next call, and an empty list makes each call do
 * nothing. Formatting, tagging and level filtering are left to the receiving loggers.
 */
package com.nortafen.sdk.support.logging;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards every logging call to each of the registered loggers.
 */
final class FanOutLogger extends Unilog.Logger {

    /**
     * The overrides below forward rather than funnel into write, so this instance never formats
     * output itself; any call that does reach write fails fast with an AssertionError instead of
     * silently dropping the message.
     */
    @Override
    protected void write(final int level, final String tag, @NotNull final String message, final Throwable t) {
        throw new AssertionError("Missing override for log method.");
    }

    /**
     * Loggers are called in the list's iteration order; if one throws, the exception propagates
     * and the loggers after it receive nothing for this call.
     */
    @Override
    public void log(final int priority, final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.log(priority, exception);
        }
    }

    /**
     * One pass over the list per call: with three registered loggers, each call here makes three
     * forwarded calls, and nothing is buffered or retried.
     */
    @Override
    public void log(final int priority, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            // values is passed on as the same array rather than re-wrapped, because Java hands an
            // Object[] straight to a varargs parameter; a null or empty values array reaches each
            // logger exactly as it came.
            logger.log(priority, key, values);
        }
    }

    @Override
    public void log(final int priority, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.log(priority, exception, key, values);
        }
    }

    /**
     * The Tag overloads keep tagSource in the forwarded call, so tag handling stays with each
     * receiving logger rather than being settled here.
     */
    @Override
    public void log(final Unilog.Tag tagSource, final int priority, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.log(tagSource, priority, key, values);
        }
    }

    /**
     * The log overloads take priority as a raw int and pass it through untouched; no range check
     * or mapping happens here, so any value reaches the loggers as given.
     */
    @Override
    public void log(final Unilog.Tag tagSource, final int priority, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.log(tagSource, priority, exception, key, values);
        }
    }

    /**
     * Each level-specific method forwards to the same level method, not to log with a priority, so
     * a logger that overrides verbose separately still sees the call through that override.
     */
    @Override
    public void verbose(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.verbose(tagSource, key, values);
        }
    }

    @Override
    public void verbose(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.verbose(tagSource, exception, key, values);
        }
    }

    @Override
    public void verbose(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.verbose(key, values);
        }
    }

    @Override
    public void verbose(final Throwable exception) {
        // Exception-only overloads pass exception as given; a null exception is forwarded
        // unchanged.
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.verbose(exception);
        }
    }

    @Override
    public void verbose(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.verbose(exception, key, values);
        }
    }

    @Override
    public void debug(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.debug(tagSource, key, values);
        }
    }

    @Override
    public void debug(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.debug(tagSource, exception, key, values);
        }
    }

    @Override
    public void debug(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.debug(key, values);
        }
    }

    @Override
    public void debug(final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.debug(exception);
        }
    }

    @Override
    public void debug(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.debug(exception, key, values);
        }
    }

    @Override
    public void info(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.info(tagSource, key, values);
        }
    }

    @Override
    public void info(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.info(tagSource, exception, key, values);
        }
    }

    @Override
    public void info(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.info(key, values);
        }
    }

    @Override
    public void info(final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.info(exception);
        }
    }

    @Override
    public void info(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.info(exception, key, values);
        }
    }

    @Override
    public void warn(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.warn(tagSource, key, values);
        }
    }

    @Override
    public void warn(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.warn(tagSource, exception, key, values);
        }
    }

    @Override
    public void warn(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.warn(key, values);
        }
    }

    @Override
    public void warn(final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.warn(exception);
        }
    }

    @Override
    public void warn(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.warn(exception, key, values);
        }
    }

    @Override
    public void error(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.error(tagSource, key, values);
        }
    }

    @Override
    public void error(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.error(tagSource, exception, key, values);
        }
    }

    @Override
    public void error(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.error(key, values);
        }
    }

    @Override
    public void error(final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.error(exception);
        }
    }

    @Override
    public void error(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.error(exception, key, values);
        }
    }

    /**
     * wtf has the same five overloads as the other levels, and each maps one-to-one onto the
     * receiving logger's matching form.
     */
    @Override
    public void wtf(final Unilog.Tag tagSource, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.wtf(tagSource, key, values);
        }
    }

    @Override
    public void wtf(final Unilog.Tag tagSource, final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.wtf(tagSource, exception, key, values);
        }
    }

    @Override
    public void wtf(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.wtf(key, values);
        }
    }

    @Override
    public void wtf(final Throwable exception) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.wtf(exception);
        }
    }

    @Override
    public void wtf(final Throwable exception, final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.wtf(exception, key, values);
        }
    }

    /**
     * notice is forwarded only in its key-and-values form; unlike the other levels, no Tag or
     * Throwable overload of it is overridden here.
     */
    @Override
    public void notice(final String key, final Object... values) {
        for (Unilog.Logger logger : Unilog.loggers) {
            logger.notice(key, values);
        }
    }
}
