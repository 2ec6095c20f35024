package app.concurrency.cancel

/**
 * A [DisposableHandle] that removes a [JobNode] from the parent [JobBase]'s list when disposed.
 */
internal abstract class JobNode : NodeBase(), DisposableHandle, JobNodeOwner {
    /**
     * Must be assigned before dispose or toString; lateinit access throws otherwise.
     */
    lateinit var job: JobBase
    override val list: NodeList? get() = null
    override val isActive: Boolean get() = true

    override fun dispose() {
        job.removeNode(this)
    }

    override fun toString(): String {
        return "$classSimpleName@$hexAddress[job@${job.hexAddress}]"
    }
}
