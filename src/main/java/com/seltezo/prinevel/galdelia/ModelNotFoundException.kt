/*
 * Exception whose message is the name of the model that could not be found.
 */
package com.seltezo.prinevel.galdelia

internal class ModelNotFoundException(modelName: String) : Exception(modelName)
