/*
 * Serializable device record for a user, listing its picture counts.
 */
package com.garsafen.bean

import java.io.Serializable

data class AiDeviceInfo(
    val userId: Int,
    val deviceId: String,
    val deviceName: String,
    val edition: String,
    val pictureCounts: List<PictureCount>
) : Serializable
