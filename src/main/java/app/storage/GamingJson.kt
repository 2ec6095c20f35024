/*
 * Builds the shared Json used for the Games storage directory. It registers the gaming models as
 * polymorphic subclasses of Any, so values declared as Any are written with a "class" field
 * holding their serial name and decoded back into the matching type. Settings here shape every
 * game file already on disk.
 */
package app.storage

import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.DistanceTask
import com.seltezo.esrandroid.model.gaming.DistanceTaskFulfillment
import com.seltezo.esrandroid.model.gaming.DistanceTaskProgress
import com.seltezo.esrandroid.model.gaming.FrequencyTask
import com.seltezo.esrandroid.model.gaming.FrequencyTaskProgress
import com.seltezo.esrandroid.model.gaming.Place
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.VisitTaskFulfillment
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.utility.TypeHierarchyDTO
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Json configuration for the gaming models, registering them as polymorphic subclasses of Any.
 */
val gamingJson: Json = Json {
    // Stored JSON carrying fields the models no longer declare still decodes.
    ignoreUnknownKeys = true
    // Decoding looks up the type name under this key, so changing it makes previously written game
    // files unreadable.
    classDiscriminator = "class"
    // A null for a non-null property with a default, or an unknown enum value, falls back to the
    // default instead of failing.
    coerceInputValues = true
    encodeDefaults = true

    serializersModule = SerializersModule {
        // Only the classes listed here can be encoded or decoded as Any; any other runtime type
        // throws during serialization. The recorded name is each class's serial name, so renaming
        // or moving a class without a fixed @SerialName breaks existing files.
        polymorphic(Any::class) {
            subclass(VisitTask::class, VisitTask.serializer())
            subclass(DistanceTask::class, DistanceTask.serializer())
            subclass(FrequencyTask::class, FrequencyTask.serializer())
            subclass(VisitTaskProgress::class, VisitTaskProgress.serializer())
            subclass(DistanceTaskProgress::class, DistanceTaskProgress.serializer())
            subclass(FrequencyTaskProgress::class, FrequencyTaskProgress.serializer())
            subclass(ChallengeV2Progress::class, ChallengeV2Progress.serializer())

            subclass(TypeHierarchyDTO::class, TypeHierarchyDTO.serializer())
            subclass(DistanceTaskFulfillment::class, DistanceTaskFulfillment.serializer())
            subclass(VisitTaskFulfillment::class, VisitTaskFulfillment.serializer())
            subclass(ChallengeGroup::class, ChallengeGroup.serializer())
            subclass(ChallengeV2::class, ChallengeV2.serializer())

            subclass(Place::class, Place.serializer())
            // Nested types need their own entry to be handled wherever they appear as Any.
            subclass(Place.Location::class, Place.Location.serializer())

            subclass(RewardDefinitionV2::class, RewardDefinitionV2.serializer())
            subclass(RewardDefinitionV2.RewardSpec.Points::class, RewardDefinitionV2.RewardSpec.Points.serializer())

        }
    }
}
