/*
 * Realm-persisted movie record whose string fields start as empty text rather than null.
 */
package com.dalreria.doonung.Model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MovieModel: RealmObject() {
    var name: String? =""
    var type: String? =""
    var resolutionType: String? =""
    var imgUrl: String? =""
    var webUrl: String? =""
    var rating:Double = 0.0
    /**
     * Realm primary key, so each stored id is unique.
     */
    @PrimaryKey
    var id : Long = 0
}
