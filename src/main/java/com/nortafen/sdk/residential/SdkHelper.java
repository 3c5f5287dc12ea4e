/*
 * Package-private class with no members or state.
 */
package com.nortafen.sdk.residential;

class SdkHelper {


}
