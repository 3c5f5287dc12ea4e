/*
 * Routes the SDK's log calls through a one-shot tag held per thread and a shared fanOut logger,
 * and keeps planted trees in a copy-on-write list. The static v/d/i/w/e/wtf entry points choose a
 * tag and call fanOut. The tag is the Tag's name if it has one, otherwise one set by tag() on this
 * thread, otherwise none. Logger's overloads all funnel into prepare, which builds the text and
 * calls write. Tree turns write into its own log call, and DefaultTree prints the message and
 * stack trace to android.util.Log.
 */
package com.nortafen.sdk.support.logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's logging facade. Calls go to every planted [Tree]; with none planted they do nothing.
 * A message with values is formatted with [String.format].
 */
object Unilog {

    /** A log tag; its name is the tag that the trees write. */
    open class Tag(val name: String?)

    /** A tag whose name may be absent; the message is then written untagged. */
    class OptionalTag(name: String?) : Tag(name)

    /**
     * Formats each call into one message and hands it to [write]. A message that is only a
     * throwable is written with an empty message.
     */
    abstract class Logger {
        /**
         * Sink for every Logger overload: level is an android.util.Log priority, tag may be null,
         * and message is never null but may be empty.
         */
        protected abstract fun write(level: Int, tag: String?, message: String, t: Throwable?)

        /**
         * Builds the text in three cases. No key gives an empty string. A key with no values is
         * used as is, so a '%' in a plain message is never read as a format. Only with values does
         * String.format run, e.g. key "id=%d" with 7 gives "id=7". A key that does not fit its
         * values throws here, before write is reached.
         */
        private fun prepare(tag: String?, priority: Int, exception: Throwable?, key: String?, values: Array<out Any?>) {
            val message = when {
                key == null -> ""
                values.isEmpty() -> key
                else -> String.format(key, *values)
            }
            write(priority, tag, message, exception)
        }

        /**
         * The only path with a null key, so the message is empty and a Tree later receives it as
         * null.
         */
        open fun log(priority: Int, exception: Throwable?) = prepare(null, priority, exception, null, emptyArray())

        open fun log(priority: Int, key: String, vararg values: Any?) = prepare(null, priority, null, key, values)

        open fun log(priority: Int, exception: Throwable?, key: String, vararg values: Any?) =
            prepare(null, priority, exception, key, values)

        /**
         * Tagged variants take the tag from the Tag's name, which may itself be null.
         */
        open fun log(tagSource: Tag, priority: Int, key: String, vararg values: Any?) =
            prepare(tagSource.name, priority, null, key, values)

        open fun log(tagSource: Tag, priority: Int, exception: Throwable?, key: String, vararg values: Any?) =
            prepare(tagSource.name, priority, exception, key, values)

        /**
         * Each level helper only fixes the priority and forwards to the matching log overload, so
         * overriding the log overloads catches every level.
         */
        open fun verbose(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.VERBOSE, key, *values)
        open fun verbose(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.VERBOSE, exception, key, *values)
        open fun verbose(key: String, vararg values: Any?) = log(Log.VERBOSE, key, *values)
        open fun verbose(exception: Throwable?) = log(Log.VERBOSE, exception)
        open fun verbose(exception: Throwable?, key: String, vararg values: Any?) = log(Log.VERBOSE, exception, key, *values)

        open fun debug(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.DEBUG, key, *values)
        open fun debug(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.DEBUG, exception, key, *values)
        open fun debug(key: String, vararg values: Any?) = log(Log.DEBUG, key, *values)
        open fun debug(exception: Throwable?) = log(Log.DEBUG, exception)
        open fun debug(exception: Throwable?, key: String, vararg values: Any?) = log(Log.DEBUG, exception, key, *values)

        open fun info(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.INFO, key, *values)
        open fun info(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.INFO, exception, key, *values)
        open fun info(key: String, vararg values: Any?) = log(Log.INFO, key, *values)
        open fun info(exception: Throwable?) = log(Log.INFO, exception)
        open fun info(exception: Throwable?, key: String, vararg values: Any?) = log(Log.INFO, exception, key, *values)

        open fun warn(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.WARN, key, *values)
        open fun warn(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.WARN, exception, key, *values)
        open fun warn(key: String, vararg values: Any?) = log(Log.WARN, key, *values)
        open fun warn(exception: Throwable?) = log(Log.WARN, exception)
        open fun warn(exception: Throwable?, key: String, vararg values: Any?) = log(Log.WARN, exception, key, *values)

        open fun error(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.ERROR, key, *values)
        open fun error(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.ERROR, exception, key, *values)
        open fun error(key: String, vararg values: Any?) = log(Log.ERROR, key, *values)
        open fun error(exception: Throwable?) = log(Log.ERROR, exception)
        open fun error(exception: Throwable?, key: String, vararg values: Any?) = log(Log.ERROR, exception, key, *values)

        open fun wtf(tagSource: Tag, key: String, vararg values: Any?) = log(tagSource, Log.ASSERT, key, *values)
        open fun wtf(tagSource: Tag, exception: Throwable?, key: String, vararg values: Any?) =
            log(tagSource, Log.ASSERT, exception, key, *values)
        open fun wtf(key: String, vararg values: Any?) = log(Log.ASSERT, key, *values)
        open fun wtf(exception: Throwable?) = log(Log.ASSERT, exception)
        open fun wtf(exception: Throwable?, key: String, vararg values: Any?) = log(Log.ASSERT, exception, key, *values)

        /**
         * Logs at INFO with no tag, the same as info(key, values).
         */
        open fun notice(key: String, vararg values: Any?) = log(Log.INFO, key, *values)
    }

    /** A planted destination: it gets each message, or null where only a throwable was logged. */
    abstract class Tree : Logger() {
        /**
         * Implemented by each destination; it is called from write and also directly by logMessage
         * and error, which skip prepare and pass their message unformatted.
         */
        protected abstract fun log(priority: Int, tag: String?, message: String?, t: Throwable?)

        /**
         * Final, so every formatted call reaches log the same way; ifEmpty turns "" into null,
         * e.g. Unilog.e(t) arrives with message null and only t.
         */
        final override fun write(level: Int, tag: String?, message: String, t: Throwable?) =
            log(priority = level, tag = tag, message = message.ifEmpty { null }, t = t)

        /** Writes a message that is already formatted, untagged. */
        fun logMessage(priority: Int, message: String) = log(priority = priority, tag = null, message = message, t = null)

        /**
         * Writes straight to log at ERROR, untagged, without formatting; unlike the write path, an
         * empty message is passed on as "" rather than null.
         */
        fun error(message: String, t: Throwable?) = log(priority = Log.ERROR, tag = null, message = message, t = t)
    }

    /** Writes to the platform log, with the throwable's stack trace after the message. */
    open class DefaultTree : Tree() {
        /**
         * The stack trace is printed into a StringWriter so it can be joined to the message.
         * listOfNotNull drops a null message or trace, so a lone message prints without a trailing
         * newline and a lone throwable prints only its trace.
         */
        override fun log(priority: Int, tag: String?, message: String?, t: Throwable?) {
            val trace = t?.let { StringWriter().also { writer -> it.printStackTrace(PrintWriter(writer)) }.toString() }
            val text = listOfNotNull(message, trace).joinToString("\n")
            // Messages with no tag are written under "Unikey".
            Log.println(priority, tag ?: "Unikey", text)
        }
    }

    /**
     * CopyOnWriteArrayList lets plant and uproot run while another thread iterates. plant does not
     * check for duplicates, so the same tree can be added twice.
     */
    private val trees = CopyOnWriteArrayList<Logger>()

    /** The planted trees, in the order they were planted. */
    @JvmField
    val loggers: Iterable<Logger> = trees

    private val fanOut = FanOutLogger()

    /**
     * Holds a tag for the next untagged call on each thread. untagged reads and clears it, while a
     * call with a named Tag leaves it in place.
     */
    private val explicitTag = ThreadLocal<String?>()

    @JvmStatic
    fun plant(tree: Tree) {
        trees.add(tree)
    }

    /** Throws IllegalArgumentException when the tree is not planted. */
    @JvmStatic
    fun uproot(tree: Tree) {
        // remove drops only the first equal entry, so a tree planted twice needs two uproots
        // before isPlanted returns false.
        require(trees.remove(tree)) { "Cannot uproot tree which is not planted: $tree" }
    }

    @JvmStatic
    fun isPlanted(tree: Tree): Boolean = trees.contains(tree)

    /** Tags the next untagged call made on this thread. */
    @JvmStatic
    fun tag(tag: String) = explicitTag.set(tag)

    /**
     * The thread's tag is read and cleared before logging, so a tag set by tag() applies to
     * exactly this one call even if logging throws.
     */
    private fun untagged(priority: Int, exception: Throwable?, message: String, vararg values: Any?) {
        val tag = explicitTag.get()
        explicitTag.remove()
        // With a tag, the Tag overload carries the exception along. Without one, a non-null
        // exception picks the overload that takes it, and a null one the overload without it.
        when {
            tag != null -> fanOut.log(Tag(tag), priority, exception, message, *values)
            exception != null -> fanOut.log(priority, exception, message, *values)
            else -> fanOut.log(priority, message, *values)
        }
    }

    /**
     * A Tag whose name is null is handled as untagged, so it picks up a tag set by tag(). No
     * values are passed, so tagged messages are never formatted.
     */
    private fun tagged(tag: Tag, priority: Int, exception: Throwable?, message: String) =
        if (tag.name == null) untagged(priority, exception, message) else fanOut.log(tag, priority, exception, message)

    /**
     * These untagged helpers pass no values, so the message goes out exactly as given, '%'
     * included.
     */
    @JvmStatic fun v(message: String) = untagged(Log.VERBOSE, null, message)
    @JvmStatic fun v(tag: Tag, message: String) = tagged(tag, Log.VERBOSE, null, message)
    @JvmStatic fun v(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.VERBOSE, t, message)

    @JvmStatic fun d(message: String) = untagged(Log.DEBUG, null, message)
    @JvmStatic fun d(tag: Tag, message: String) = tagged(tag, Log.DEBUG, null, message)
    @JvmStatic fun d(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.DEBUG, t, message)

    @JvmStatic fun i(message: String) = untagged(Log.INFO, null, message)
    /**
     * The only entry point that forwards format values, e.g. i("%d locks", 3) writes "3 locks";
     * i(message) and i(message, t) stay unformatted.
     */
    @JvmStatic fun i(message: String, vararg args: Any?) = untagged(Log.INFO, null, message, *args)
    @JvmStatic fun i(message: String, t: Throwable?) = untagged(Log.INFO, t, message)
    @JvmStatic fun i(tag: Tag, message: String) = tagged(tag, Log.INFO, null, message)
    @JvmStatic fun i(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.INFO, t, message)

    @JvmStatic fun w(message: String) = untagged(Log.WARN, null, message)
    @JvmStatic fun w(tag: Tag, message: String) = tagged(tag, Log.WARN, null, message)
    @JvmStatic fun w(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.WARN, t, message)

    @JvmStatic fun e(message: String) = untagged(Log.ERROR, null, message)
    /**
     * The empty message becomes null in Tree.write, so trees receive only the throwable.
     */
    @JvmStatic fun e(t: Throwable?) = untagged(Log.ERROR, t, "")
    @JvmStatic fun e(tag: Tag, message: String) = tagged(tag, Log.ERROR, null, message)
    @JvmStatic fun e(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.ERROR, t, message)
    @JvmStatic fun e(tag: Tag, message: String, t: Throwable?) = tagged(tag, Log.ERROR, t, message)

    @JvmStatic fun wtf(message: String) = untagged(Log.ASSERT, null, message)
    @JvmStatic fun wtf(t: Throwable?) = untagged(Log.ASSERT, t, "")
    @JvmStatic fun wtf(t: Throwable?, message: String) = untagged(Log.ASSERT, t, message)
    @JvmStatic fun wtf(tag: Tag, message: String) = tagged(tag, Log.ASSERT, null, message)
    @JvmStatic fun wtf(tag: Tag, t: Throwable?, message: String) = tagged(tag, Log.ASSERT, t, message)
}
