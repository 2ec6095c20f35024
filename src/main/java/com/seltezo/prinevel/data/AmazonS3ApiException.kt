/*
 * Carries no message or cause, so catch blocks must match on this exact type.
 */
package com.seltezo.prinevel.data

class AmazonS3ApiException : Exception()
