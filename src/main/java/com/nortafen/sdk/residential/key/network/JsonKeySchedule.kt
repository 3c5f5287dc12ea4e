package com.nortafen.sdk.residential.key.network

//-----------------------------------------------------------
// JSON data class
//-----------------------------------------------------------
internal class JsonKeySchedule(val start: String? = null, val end: String? = null)
