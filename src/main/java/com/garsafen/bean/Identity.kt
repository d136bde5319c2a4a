/*
 * Mutable holder of a score, a category ID and identity ID, and optional feature bytes.
 */
package com.garsafen.bean

class Identity {
    var score : Float = 0.0f;
    var categoryID : String? = null;
    var identityID : String? = null;
    var feature : ByteArray? = null;
}
