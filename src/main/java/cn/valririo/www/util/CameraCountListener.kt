package cn.valririo.www.util

/**
 * Callback that receives a camera count.
 */
interface CameraCountListener {
    fun cameraCount(count: Int)
}
