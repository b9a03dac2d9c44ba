package ro.pellavio.casamea.models

import e.b.c.x.c_2

class Collaborator (@c_2("firstName") var firstName: String?, @c_2("lastName") var lastName: String?) {

    fun getDisplayName(): String? =
            if(firstName != null && lastName != null) {
                firstName.plus(" ").plus(lastName)
            } else null

    fun getFirstLetters(): String? =
            if(firstName != null && lastName != null) {
                StringBuilder().append(firstName!![0]).append(lastName!![0]).toString()
            } else null
}
