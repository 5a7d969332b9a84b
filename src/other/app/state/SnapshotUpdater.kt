package app.state

// Transformeringar av en LocationStore som körs som suspend-lambdor.
object SnapshotUpdater {

    // Kör transformen och markerar det returnerade resultatet
    fun updateLocationSnapshot(transform: suspend (LocationStore) -> LocationStore): suspend (LocationStore) -> LocationStore =
        { data ->
            val newData = transform(data)
            newData.flags.isDataDirty.set(true)
            newData
        }

    // Kör transformen på en muterbar kopia och returnerar kopian
    fun editLocationSnapshot(transform: suspend (LocationStore) -> Unit): suspend (LocationStore) -> LocationStore =
        { data ->
            val copy = LocationStore(LinkedHashMap(data.asMap()), false)
            transform(copy)
            copy
        }
}
