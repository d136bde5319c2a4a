/*
 * Serializable value pairing a model type number with a picture count.
 */
package com.garsafen.bean

import java.io.Serializable

data class PictureCount(val modelType : Int, val pictureCount : Int) : Serializable
