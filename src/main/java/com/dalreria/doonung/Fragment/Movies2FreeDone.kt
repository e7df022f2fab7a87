/*
 * Runnable that hands a finished fetch to the owning fragment's manageValueAndSetToUI.
 */
package com.dalreria.doonung.Fragment

//done!
class Movies2FreeDone(private val query: Movies2FreeFetchTask) : Runnable {
    override fun run() {
        query.fragment.manageValueAndSetToUI()
    }
}
