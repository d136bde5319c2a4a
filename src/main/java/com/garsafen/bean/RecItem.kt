/*
 * Mutable holder of a category ID, category text and score, which default to nulls and zero.
 */
package com.garsafen.bean

class RecItem {
    var categoryID: String? = null
    var category: String? = null
    var score: Float = 0.0f
}
