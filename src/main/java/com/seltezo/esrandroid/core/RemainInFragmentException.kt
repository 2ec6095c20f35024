package com.seltezo.esrandroid.core

/**
 * Special exception that should cause a page to remain on the fragment.
 */
class RemainInFragmentException : Exception("remain in fragment")
