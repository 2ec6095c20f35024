/*
 * Holds no state beyond what Exception has; only its type tells it apart.
 */
package com.seltezo.prinevel.data

class AvatarUpdateException : Exception()
