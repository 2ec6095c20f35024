/*
 * Exception carrying the fixed message "invalid type for storage".
 */
package com.seltezo.prinevel.dataprovider

class InvalidStorageTypeException :
    Exception("invalid type for storage")
