package com.seltezo.prinevel.data

/**
 * Thrown when a user tries to perform a group admin
 * level action but doesn't have permission to do so
 */
class AdminPermissionRequiredException : Exception()
