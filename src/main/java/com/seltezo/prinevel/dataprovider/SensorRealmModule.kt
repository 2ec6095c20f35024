/*
 * Realm library module whose schema holds only SensorPoint.
 */
package com.seltezo.prinevel.dataprovider

import com.seltezo.prinevel.data.models.v6.SensorPoint
import io.realm.annotations.RealmModule

@RealmModule(classes = [SensorPoint::class], library = true)
class SensorRealmModule
