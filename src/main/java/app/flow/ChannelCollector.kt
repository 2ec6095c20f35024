/*
 * Adapts a send channel into a flow collector, so each emitted value is sent into the channel.
 */
package app.flow

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class ChannelCollector<T> (
    private val channel: SendChannel<T>): FlowCollector<T> {

    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
