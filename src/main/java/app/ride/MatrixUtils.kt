package app.ride

import com.seltezo.prinevel.utility.Matrix

fun Matrix.copy(): Matrix {
    // copyOf copies the outer array, so the new Matrix holds the same row arrays.
    val copy = data.copyOf()
    return Matrix(copy)
}
