package com.seltezo.prinevel.utility

class NativeMethods {

    /**
     * Calling either method before its native library is loaded throws UnsatisfiedLinkError.
     */
    external fun reorientVectorWithQuaternion(quaternion: FloatArray, vector: FloatArray): FloatArray
    external fun reorientAndInvertVectorWithQuaternion(quaternion: FloatArray, vector: FloatArray): FloatArray
}
