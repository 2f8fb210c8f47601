/*
 * Builds a lenient Gson instance whose adapters accept loosely typed JSON. Booleans may arrive as
 * true/false, as numbers or as strings. Doubles may arrive as numbers or numeric strings, and
 * unreadable values become NaN instead of failing the parse. Both adapters cover primitive and
 * boxed types. Writing emits nulls explicitly and allows NaN and infinities.
 */
package com.welnevo.gambit.helpers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import timber.log.Timber

object GsonHelper {

    private val booleanAdapter: TypeAdapter<Boolean> = object : TypeAdapter<Boolean>() {

        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: Boolean?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(value)
            }
        }

        @Throws(IOException::class)
        override fun read(reader: JsonReader): Boolean? {
            val peekedToken = reader.peek()
            when (peekedToken) {
                JsonToken.BOOLEAN -> return reader.nextBoolean()
                // Any nonzero integer reads as true; a fractional number such as 1.5 makes nextInt
                // throw NumberFormatException.
                JsonToken.NUMBER -> return reader.nextInt() != 0
                JsonToken.STRING -> // support boolean represented as string
                    return reader.nextString().toBoolean()
                JsonToken.NULL -> {
                    reader.nextNull()
                    return null
                }
                else -> throw IllegalStateException("Expected BOOLEAN or NUMBER but was $peekedToken")
            }
        }
    }

    private val doubleAdapter: TypeAdapter<Double> = object : TypeAdapter<Double>() {

        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: Double?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(value)
            }
        }

        @Throws(IOException::class)
        override fun read(input: JsonReader): Double? {
            // NaN is what the caller gets whenever parsing fails.
            var value = Double.NaN
            try {
                // nextString accepts both number and string tokens, so "2.5" and 2.5 give the same
                // value.
                val str: String = input.nextString()
                value = str.toDouble()
            } catch (e: MalformedJsonException) {
                Timber.e(e)
            } catch (e: NumberFormatException) {
                Timber.e(e)
            } catch (e: IllegalStateException) {
                Timber.e(e)
                input.skipValue()
            }
            return value
        }
    }

    @JvmStatic
    val gsonConverter: Gson
        get() {
            // A new Gson is built on every read of this property.
            return GsonBuilder()
                .serializeNulls()
                .setLenient()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanAdapter)
                .registerTypeAdapter(Boolean::class.java, booleanAdapter)
                .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
                .registerTypeAdapter(Double::class.java, doubleAdapter)
                .serializeSpecialFloatingPointValues()
                .create()
        }
}
