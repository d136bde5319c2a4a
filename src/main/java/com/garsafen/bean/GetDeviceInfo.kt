/*
 * Immutable, Serializable record of five device strings: name, IDs, user ID and editions.
 */
package com.garsafen.bean

import java.io.Serializable

data class GetDeviceInfo(
    val deviceName: String,
    val baseDeviceId: String,
    val baseDeviceUserId: String,
    val edition: String,
    val baseDeviceEdition: String
) : Serializable
