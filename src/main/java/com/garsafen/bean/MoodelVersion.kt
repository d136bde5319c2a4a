/*
 * Immutable wrapper of one version string, compared by value as a data class.
 */
package com.garsafen.bean

data class MoodelVersion(val version: String)
