/*
 * Sets each diagonal cell to 1.0 after the Matrix(size) constructor runs; clone defers entirely to
 * Matrix.
 */
package app.ride

import com.seltezo.prinevel.utility.Matrix

public class IdentityMatrix(size: Int) : Matrix(size) {

    init {
        for (i in 0 until size) {
            data[i][i] = 1.0
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
