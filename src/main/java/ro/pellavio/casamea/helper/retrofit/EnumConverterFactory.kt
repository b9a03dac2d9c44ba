/*
 * Lets Retrofit turn enum values into request strings by using each constant's @SerializedName
 * value. For any type that is not an enum class, the factory returns null, so Retrofit asks its
 * other converter factories.
 */
package ro.pellavio.casamea.helper.retrofit

import android.util.Log
import com.google.gson.annotations.SerializedName
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class EnumConverterFactory : Converter.Factory() {
    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? {
        // Only a raw Class is accepted here, so a parameterized Type falls through to null.
        return if (type is Class<*> && type.isEnum) {
            object : Converter<Any, String> {
                override fun convert(value: Any?): String? {
                    return annotatedName(value as Enum<*>)
                }
            }
        } else null
    }

    // Returns the @SerializedName value of the enum constant, or null if it has none.
    private fun annotatedName(value: Enum<*>): String? {
        var res: String? = null
        try {
            // Each enum constant is a public field with the same name as the constant, so
            // getField(name) finds the field that carries the annotation.
            val field = value.javaClass.getField(value.name)
            val annotation = field.getAnnotation(SerializedName::class.java)
            if (annotation != null) {
                res = annotation.value
            }
        } catch (e: NoSuchFieldException) {
            Log.i("EnumRetrofitConverter", e.message ?: "")
        }

        return res
    }
}
