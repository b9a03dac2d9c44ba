package ro.pellavio.casamea.models

import e.b.c.x.c_2

class CurrentFile(@c_2("id") var id: Long, @c_2("name") var name: String,
                  @c_2("uploadUser") var uploadUser: UploadUser) {

    override fun toString(): String {
        return "CurrentFile(id=$id, name='$name', uploadUser='$uploadUser')"
    }


}
