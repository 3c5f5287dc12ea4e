/*
 * Empty package-private class that declares no fields or methods.
 */
package com.nortafen.sdk.common.sync;

class SourceEventPlaceholder {
}
