package app.counter

import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class CounterUpdate(
    private val PropertyRef: Ref.IntRef,
    private val ContainerHost: CounterHost,
    private val query: Any?,
    private val count: Boolean
) {

    // Bumps the version before writing, then optionally publishes the new value with that version.
    suspend operator fun invoke(another: CounterScope) {
        // The cast throws ClassCastException unless the store holds an AtomicInteger.
        val counter = ContainerHost.state()
            .store.counter as AtomicInteger

        PropertyRef.element = counter.incrementAndGet()

        another.update(query)

        // When count is false, the version still advances but no event is sent.
        if (count) {
            ContainerHost.events.send(
                CounterChange(query, query.hashCode(), PropertyRef.element)
            )
        }
    }
}
