/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nortafen.support.apiandroidclient;

class EmptyPlaceholder {
}
