package serialization

import serialization.Schema

/** The [Schema] held by this [SchemaCache]. */
val SchemaCache.schemaCache: Schema
    get() = schema()
