/*
 * Holds a dense grid of doubles and offers addition, subtraction, products, transposes,
 * Gauss-Jordan inversion and identity-minus, each returning a new Matrix. Every constructor passes
 * through the primary one, which deep-copies the rows and records the dimensions via setGrid.
 * scaleRow, addScaledRow and swapRows change the matrix in place; inverse applies them in lockstep
 * to a working copy and an identity matrix. Size mismatches, non-square inputs and same-row
 * operations raise InvalidOperationException.
 */
package com.seltezo.prinevel.utility

import app.ride.IdentityMatrix

open class Matrix(initialGrid: Array<DoubleArray>): Cloneable {

    /**
     * These defaults must stay above the init block: Kotlin runs initializers and init blocks in
     * source order, so declaring them later would reset the dimensions setGrid stores.
     */
    private var rowCount = 0
    private var columnCount = 0
    internal var data = arrayOf<DoubleArray>()
    private val originalGrid = initialGrid

    init {
        // Every row takes the first row's width, so an empty grid throws here, and later rows must
        // be at least that long; extra entries are ignored.
        data = Array(initialGrid.size) { DoubleArray(originalGrid[0].size) }

        for (i in originalGrid.indices) { // rows
            for (j in originalGrid[0].indices) { // columns
                data[i][j] = originalGrid[i][j]
            }
        }
        setGrid(data)
    }

    constructor(squareOfSize: Int) : this(Array(squareOfSize) { DoubleArray(squareOfSize) })

    constructor(rows : Int, columns : Int) : this(Array(rows) { row ->
        DoubleArray(columns) {column ->
            0.0
        }
    })

    /**
     * Fills cells row-major, so with rows 2 and c 3 the cell (1, 2) reads index 1*3+2 = 5; the
     * list needs at least rows*c values.
     */
    constructor(rows : Int, c : Int, initialValues : List<Double>) : this(Array(rows) { DoubleArray(c) }) {
        forEachCell { i, j, value ->
            data[i][j] = initialValues[i * c + j]
        }
    }

    class InvalidOperationException: Exception()

    private fun forEachCell(operation: (rowIndex: Int, colIndex: Int, value: Double) -> Unit) {
        for (i in data.indices) { // rows
            for (j in data[0].indices) { // columns
                operation(i, j, data[i][j])
            }
        }
    }

    // NB: Updates matrix dimensions and data.
    private fun setGrid(grid: Array<DoubleArray>) {
        rowCount = grid.size
        columnCount = grid[0].size
        data = grid
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // super.clone copies fields shallowly, dimensions included, so each row is cloned to keep
        // the copy's cells independent of this matrix.
        val copy = super.clone() as Matrix
        copy.data = Array(data.size) { data[it].clone() }
        return copy
    }

    operator fun plus(matrix: Matrix): Matrix = add(matrix)

    operator fun minus(matrix: Matrix): Matrix = subtract(matrix)

    operator fun times(matrix: Matrix): Matrix = multiply(matrix)

    fun add(matrix: Matrix): Matrix{
        if (matrix.rowCount != rowCount || matrix.columnCount != columnCount){
            throw InvalidOperationException()
        }
        val resultMatrix = Matrix(data)
        forEachCell { i, j, value ->
            resultMatrix.data[i][j] = value + matrix[i, j]
        }
        return resultMatrix
    }


    override fun equals(other: Any?): Boolean {
        if (other !is Matrix){
            return false
        }
        if (rowCount != other.rowCount || columnCount != other.columnCount){
            return false
        }
        for (i in 0 until rowCount){
            for (j in 0 until columnCount){
                if (data[i][j] != other.data[i][j]){
                    return false
                }
            }
        }
        return true
    }

    override fun hashCode(): Int {
        var result = 31 * rowCount + columnCount
        for (i in 0 until rowCount){
            for (j in 0 until columnCount){
                val value = data[i][j]
                // -0.0 is mapped to 0.0 because equals treats the two as equal through primitive
                // comparison, while their boxed hash codes differ.
                result = 31 * result + (if (value == 0.0) 0.0 else value).hashCode()
            }
        }
        return result
    }

    /**
     * Returns the live backing array, so writes through it change this matrix.
     */
    fun getData(): Array<DoubleArray> {
        return data
    }

    fun transpose(): Matrix {
        val result = Array(columnCount){DoubleArray(rowCount)}
        val copy = data.clone()
        forEachCell { i, j, _ ->
            result[j][i] = copy[i][j]
        }
        return Matrix(result)
    }

    fun inverse(): Matrix {
        if (isSquare()){
            val identity = IdentityMatrix(rowCount)
            val copy = Matrix(data)
            // Every row operation on copy is mirrored on identity, so once copy is reduced,
            // identity holds the inverse; for [[0,1],[1,0]] the zero pivot forces a swap of rows 0
            // and 1, leaving copy as the identity and identity as [[0,1],[1,0]].
            for (row : Int in (0 until copy.rowCount)){
                if (copy[row,row] == 0.0){ // we need to swap
                    var rowToSwapWith = row + 1
                    while (rowToSwapWith < copy.rowCount && copy[rowToSwapWith, row] == 0.0){
                        rowToSwapWith += 1
                    }
                    // No lower row has a nonzero entry in this column, so the column is left as is
                    // and the loop moves to the next row.
                    if (rowToSwapWith == copy.rowCount){
                        continue
                    }
                    copy.swapRows(row, rowToSwapWith)
                    identity.swapRows(row, rowToSwapWith)
                }
                // Scaling makes the pivot 1, so adding -copy[r2, row] times the pivot row clears
                // that column in every other row.
                val multiplyValue = 1.0/copy[row, row]
                copy.scaleRow(row, multiplyValue)
                identity.scaleRow(row, multiplyValue)
                for (r2 in (0 until copy.rowCount)){
                    if (row != r2){
                        val multiplyValue2 = -1*copy[r2, row]
                        copy.addScaledRow(r2, row, multiplyValue2)
                        identity.addScaledRow(r2, row, multiplyValue2)
                    }
                }
            }
            return identity
        } else {
            throw InvalidOperationException()
        }
    }

    fun isSquare(): Boolean{
        return rowCount == columnCount
    }

    fun multiply(matrix: Matrix): Matrix{
        // An r×n matrix times an n×m one gives r×m; for example 2×3 times 3×4 yields 2×4, each
        // cell summing three products.
        if (columnCount != matrix.rowCount){
            throw InvalidOperationException()
        }
        val newMatrix = Matrix(rowCount, matrix.columnCount)
        for (row in (0 until newMatrix.rowCount)){
            for (column in (0 until newMatrix.columnCount)){
                newMatrix.data[row][column] = 0.0
                for (k in (0 until columnCount)){
                    newMatrix.data[row][column] += this[row, k] * matrix[k, column]
                }
            }
        }
        return newMatrix
    }

    @androidx.annotation.VisibleForTesting(otherwise=androidx.annotation.VisibleForTesting.PRIVATE)
    fun scaleRow(row: Int, scalar: Double){
        for (i in 0 until columnCount){
            data[row][i] *= scalar
        }
    }

    // Adds one scaled row of the matrix to another row
    @androidx.annotation.VisibleForTesting(otherwise=androidx.annotation.VisibleForTesting.PRIVATE)
    @Throws(InvalidOperationException::class)
    fun addScaledRow(destinationRow: Int, sourceRow: Int, scalar: Double){
        // inverse only calls this with r2 different from row, so the check never fires there.
        if (sourceRow == destinationRow){
            throw InvalidOperationException()
        }
        for (i in 0 until columnCount){
            data[destinationRow][i] += data[sourceRow][i] * scalar;
        }
    }

    fun subtract(matrix: Matrix): Matrix {
        if (matrix.rowCount != rowCount || matrix.columnCount != columnCount){
            throw InvalidOperationException()
        }
        val resultMatrix = Matrix(data)
        forEachCell { i, j, value ->
            resultMatrix.getData()[i][j] = value - matrix.get(i, j)
        }
        return resultMatrix
    }

    /**
     * Returns the identity minus this matrix, so [[0.25]] gives [[0.75]].
     */
    fun identityMinus(): Matrix {
        if (isSquare()) {
            val identityMatrix = IdentityMatrix(rowCount)
            return identityMatrix.subtract(this)
        } else {
            throw InvalidOperationException()
        }
    }

    @androidx.annotation.VisibleForTesting(otherwise=androidx.annotation.VisibleForTesting.PRIVATE)
    @Throws(InvalidOperationException::class)
    fun swapRows(row1: Int, row2: Int){
        // In inverse the partner row starts at row + 1, so this check never fires there.
        if (row1 == row2){
            throw InvalidOperationException()
        }
        val temp = data[row1]
        data[row1] = data[row2]
        data[row2] = temp
    }

    /**
     * Open so subclasses can supply cell values; add, subtract and multiply read their other
     * operand through this operator, and multiply also reads this one through it.
     */
    open operator fun get(row: Int, column: Int): Double {
        return data[row][column]
    }

}
