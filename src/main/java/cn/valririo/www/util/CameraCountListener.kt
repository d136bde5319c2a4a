/*
 * A callback that receives a camera count; as a fun interface it can be given as a lambda.
 */
package cn.valririo.www.util

fun interface CameraCountListener {
    fun cameraCount(count: Int)
}
