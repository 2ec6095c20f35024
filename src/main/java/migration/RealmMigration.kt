package migration

import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.data.models.v6.TripPoint
import io.realm.DynamicRealm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects
import java.lang.reflect.Modifier

/**
 * Brings a ride realm written under an older schema version up to the current Trip and TripPoint
 * classes: every stored field of those classes that the file lacks is added with its type.
 */
class RealmMigration : io.realm.RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        if (oldVersion >= newVersion) return
        val schema = realm.schema
        for (type in listOf(Trip::class.java, TripPoint::class.java)) {
            val objectSchema = schema.get(type.simpleName) ?: continue
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers)) continue
                if (field.isAnnotationPresent(Ignore::class.java) || field.isAnnotationPresent(LinkingObjects::class.java)) continue
                if (objectSchema.hasField(field.name)) continue
                when (field.type) {
                    RealmList::class.java -> objectSchema.addRealmListField(field.name, schema.get(TripPoint::class.java.simpleName)!!)
                    RealmResults::class.java -> Unit
                    else -> objectSchema.addField(field.name, field.type)
                }
            }
        }
    }

    // Realm compares configurations, and with them their migrations, when a file is reopened.
    override fun equals(other: Any?): Boolean = other is RealmMigration

    override fun hashCode(): Int = RealmMigration::class.java.hashCode()
}
