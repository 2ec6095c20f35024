/*
 * This type is not java.io.FileNotFoundException, so catch blocks for that class miss it.
 */
package com.seltezo.prinevel.data

class FileNotFoundException : Exception()
