/*
 * Callback that receives a single boolean enabled state on toggle.
 */
package com.garsafen.download

interface ToggleListener {
    fun onToggle(enabled: Boolean)
}
