package app.concurrency.cancel

/**
 * A [CancelableJob] that represents a started, active job.
 */
interface ActiveJob : CancelableJob
