package app.ride

import com.seltezo.prinevel.utility.Matrix

fun Matrix.copy(): Matrix {
    // copyOf copies only the outer array, but the Matrix constructor copies every cell, so the
    // copy shares no rows with this matrix.
    val copy = data.copyOf()
    return Matrix(copy)
}
