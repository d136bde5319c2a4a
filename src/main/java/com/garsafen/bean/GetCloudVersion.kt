/*
 * Serializable version-check record: latest and current version, download URL, an Int isForce
 * flag, and timestamps.
 */
package com.garsafen.bean

import java.io.Serializable

data class GetCloudVersion(
    val userId: Int,
    val modelType: Int,
    val clientType: Int,
    val isAppliedToAllChildStore: Int,
    val latestVersion: String,
    val currentVersion: String,
    val downloadUrl: String,
    val isForce: Int,
    val createDatetime: String,
    val updateDatetime: String
) : Serializable
