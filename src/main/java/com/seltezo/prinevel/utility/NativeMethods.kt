package com.seltezo.prinevel.utility

class NativeMethods {

    /**
     * The project's native "quaternions" library is not in the repository, so both rotations are
     * computed here. The quaternion comes as [w, x, y, z], the vector as [x, y, z]; the vector is
     * turned by the rotation matrix of the quaternion, as SensorManager.getRotationMatrixFromVector
     * builds it from a rotation-vector reading.
     */
    fun reorientVectorWithQuaternion(quaternion: FloatArray, vector: FloatArray): FloatArray = rotate(quaternion, vector)
    fun reorientAndInvertVectorWithQuaternion(quaternion: FloatArray, vector: FloatArray): FloatArray =
        rotate(quaternion, vector).map { -it }.toFloatArray()

    private fun rotate(quaternion: FloatArray, vector: FloatArray): FloatArray {
        val (w, x, y, z) = quaternion
        val (vx, vy, vz) = vector
        return floatArrayOf(
            (1 - 2 * y * y - 2 * z * z) * vx + (2 * x * y - 2 * z * w) * vy + (2 * x * z + 2 * y * w) * vz,
            (2 * x * y + 2 * z * w) * vx + (1 - 2 * x * x - 2 * z * z) * vy + (2 * y * z - 2 * x * w) * vz,
            (2 * x * z - 2 * y * w) * vx + (2 * y * z + 2 * x * w) * vy + (1 - 2 * x * x - 2 * y * y) * vz
        )
    }
}
