/*
 * Wraps a Realm file named movies.realm with queries and writes on MovieModel records. Every
 * method goes through the lazily opened realm, so the first call opens the instance on the calling
 * thread and later calls reuse it. Each write method opens and commits its own transaction. The
 * update method reads its target through find(id) inside that transaction.
 */
package com.dalreria.doonung.Grobal

import com.dalreria.doonung.Model.MovieModel

import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults

class RealmManager {

    val realm: Realm by lazy {
        val config = RealmConfiguration.Builder().name("movies.realm").schemaVersion(1).build()
        Realm.getInstance(config)
    }

    fun find(id: Long): MovieModel? {
        return realm.where(MovieModel::class.java)
                .equalTo("id", id)
                .findFirst()
    }

    /**
     * This matches name against Realm's like pattern without regard to case, and the caller
     * supplies any wildcards; for example, "*war*" matches "Star Wars".
     */
    fun find(name: String): MutableList<MovieModel> {
        return realm.where(MovieModel::class.java)
                .like("name", name, Case.INSENSITIVE)
                .findAll()
    }

    fun findByType(type: String): MutableList<MovieModel> {
        return realm.where(MovieModel::class.java)
                .equalTo("type", type)
                .findAll()
    }

    fun findAll(): MutableList<MovieModel> {
        return realm.where(MovieModel::class.java).findAll()
    }

    fun insert(name: String?,
               imgUrl: String?,
               rating: Double ,
               type: String?,
               resolutionType: String?,
               webUrl: String?) {

        realm.beginTransaction()

        // The new id is one more than the current maximum, so ids 1, 4 and 7 give 8, and an empty
        // table gives 1.
        val newId: Long = if (realm.where(MovieModel::class.java).max("id") != null) {
            (realm.where(MovieModel::class.java).max("id") as Long) + 1
        } else {
            1
        }

        val movie = realm.createObject(MovieModel::class.java, newId)
        movie.name = name
        movie.imgUrl = imgUrl
        movie.rating = rating
        movie.type = type
        movie.resolutionType = resolutionType
        movie.webUrl = webUrl

        realm.commitTransaction()
    }

    fun update(id: Long,
               name: String,
               imgUrl: String,
               rating: Double,
               type: String,
               resolutionType: String,
               webUrl: String) {

        realm.beginTransaction()

        // Because find runs inside the open transaction, the returned managed object can be
        // changed directly. An unknown id yields null, so every assignment is skipped and the
        // commit changes nothing.
        val movie = find(id)
        movie?.name = name
        movie?.imgUrl = imgUrl
        movie?.rating = rating
        movie?.type = type
        movie?.resolutionType = resolutionType
        movie?.webUrl = webUrl

        realm.commitTransaction()
    }

    /**
     * A missing id deletes nothing.
     */
    fun deleteById(id: Long) {

        realm.beginTransaction()

        val results = realm.where(MovieModel::class.java)
                .equalTo("id", id)
                .findAll()

        results.deleteAllFromRealm()

        realm.commitTransaction()
    }

    fun deleteAll() {

        realm.beginTransaction()

        val results: RealmResults<MovieModel> = realm.where(MovieModel::class.java).findAll()

        results.deleteAllFromRealm()

        realm.commitTransaction()
    }

}
