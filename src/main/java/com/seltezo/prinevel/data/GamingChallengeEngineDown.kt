/*
 * It ends in neither Exception nor Error, but it still extends Exception directly.
 */
package com.seltezo.prinevel.data

class GamingChallengeEngineDown : Exception()
