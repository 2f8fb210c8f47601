/*
 * Converts a Trace to and from an Android Parcel. writeToParcel hands the wrapped Trace to write,
 * and CREATOR hands a parcel to read, each with a fresh IdentityCollection shared by every nested
 * call in that pass. The collection maps objects to integer handles, so a Trace or
 * EnumeratedTraceDetail met again in the same pass is written as a handle rather than repeated.
 * Nullable values carry an int marker before them, with -1 meaning null.
 */
package com.welnevo.gambit.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.MapsUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Parcelable wrapper for [Trace]. Fields are written and read reflectively, in the same fixed order.
 */
class `Trace$$Parcelable`(private val trace: Trace) : Parcelable, ParcelWrapper<Trace> {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<`Trace$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `Trace$$Parcelable` {
                // A new IdentityCollection per parcel keeps handles from one read from resolving
                // against another.
                return `Trace$$Parcelable`(read(parcel, IdentityCollection()))
            }
            override fun newArray(size: Int): Array<`Trace$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(trace: Trace, parcel: Parcel, flags: Int, identity: IdentityCollection) {
            // getKey yields -1 for a Trace not yet written in this pass; any other number means it
            // was written earlier, so only that handle goes out and read returns the instance it
            // already built.
            val handle = identity.getKey(trace)
            if (handle != -1) {
                parcel.writeInt(handle)
            } else {
                // put registers the Trace, and its returned handle is written ahead of the fields
                // so read can find or record the instance under it.
                parcel.writeInt(identity.put(trace))
                // The map goes out as its size, then for each entry the key, a presence marker and
                // the value; a null map is just -1. Example: {"C" to 1} writes 1, "C", 1, 1, while
                // an entry with a null value writes its key then -1.
                if (InjectionUtil.getField(InjectionUtil.GenericType<Map<String, Int?>>(), Trace::class.java, trace, "presentationPrecision") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt((InjectionUtil.getField(InjectionUtil.GenericType<Map<String, Int?>>(), Trace::class.java, trace, "presentationPrecision") as Map<String, Int?>).size)
                    for (entry in (InjectionUtil.getField(InjectionUtil.GenericType<Map<String, Int?>>(), Trace::class.java, trace, "presentationPrecision") as Map<String, Int?>).entries) {
                        parcel.writeString(entry.key)
                        if (entry.value == null) {
                            parcel.writeInt(-1)
                        } else {
                            parcel.writeInt(1)
                            parcel.writeInt(entry.value!!)
                        }
                    }
                }
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "systemUnit") as String?)
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "summarization") as String?)
                // A null list writes -1; otherwise its size, then each detail through its own
                // wrapper with the same collection, so a repeated detail becomes a handle.
                if (InjectionUtil.getField(InjectionUtil.GenericType<List<EnumeratedTraceDetail>>(), Trace::class.java, trace, "enums") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt((InjectionUtil.getField(InjectionUtil.GenericType<List<EnumeratedTraceDetail>>(), Trace::class.java, trace, "enums") as List<EnumeratedTraceDetail>).size)
                    for (enum in (InjectionUtil.getField(InjectionUtil.GenericType<List<EnumeratedTraceDetail>>(), Trace::class.java, trace, "enums") as List<EnumeratedTraceDetail>)) {
                        `EnumeratedTraceDetail$$Parcelable`.write(enum, parcel, flags, identity)
                    }
                }
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "defaultDisplayUnit") as String?)
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "shortName") as String?)
                // A set customUnit takes two ints, marker 1 then 1 for true or 0 for false; null
                // writes only -1.
                if (InjectionUtil.getField(Boolean::class.javaObjectType, Trace::class.java, trace, "customUnit") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (InjectionUtil.getField(Boolean::class.javaObjectType, Trace::class.java, trace, "customUnit") as Boolean) 1 else 0)
                }
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "varPath") as String?)
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "associatedMinMaxVarPath") as String?)
                parcel.writeString(InjectionUtil.getField(String::class.java, Trace::class.java, trace, "longName") as String?)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: IdentityCollection): Trace {
            // The first int is a handle; one already in the collection means this Trace was read
            // earlier in the same pass, and that instance is returned.
            val handle = parcel.readInt()
            if (identity.containsKey(handle)) {
                // A reserved handle not yet filled means this object is still being built further
                // up the call chain, so returning it would hand back an incomplete instance.
                if (identity.isReserved(handle)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(handle) as Trace
            }
            // The empty Trace is registered under a reserved handle before any field is read, so a
            // back-reference met while reading nested fields resolves to this instance instead of
            // recursing.
            val handle2 = identity.reserve()
            val `object` = Trace()
            identity.put(handle2, `object`)
            val enums2: ArrayList<EnumeratedTraceDetail>?
            val presentationPrecision2: HashMap<String?, Int?>?
            val systemUnit2: String?
            val summarization2: String?
            val defaultDisplayUnit2: String?
            val shortName2: String?
            val customUnit2: Boolean?
            val varPath2: String?
            val associatedMinMaxVarPath2: String?
            val longName2: String?
            val presentationPrecision_size = parcel.readInt()
            if (presentationPrecision_size < 0) {
                presentationPrecision2 = null
            } else {
                presentationPrecision2 = HashMap(MapsUtil.initialHashMapCapacity(presentationPrecision_size))
                for (i in 0 until presentationPrecision_size) {
                    // Each entry reads the key, then a marker int, and reads the value int only
                    // when the marker is not negative, mirroring write.
                    presentationPrecision2.put(parcel.readString(), if (parcel.readInt() < 0) null else parcel.readInt())
                }
            }
            // The parcel holds no field names, so reading any field out of write's order shifts
            // every later value into the wrong field.
            InjectionUtil.setField(Trace::class.java, `object`, "presentationPrecision", presentationPrecision2)
            val systemUnit_value = parcel.readString()
            systemUnit2 = systemUnit_value
            InjectionUtil.setField(Trace::class.java, `object`, "systemUnit", systemUnit2)
            val summarization_value = parcel.readString()
            summarization2 = summarization_value
            InjectionUtil.setField(Trace::class.java, `object`, "summarization", summarization2)
            val enums_size = parcel.readInt()
            if (enums_size < 0) {
                enums2 = null
            } else {
                enums2 = ArrayList<EnumeratedTraceDetail>(enums_size)
                for (i in 0 until enums_size) {
                    // Each detail reads its own handle and fields through its wrapper with the
                    // same collection.
                    enums2.add(`EnumeratedTraceDetail$$Parcelable`.read(parcel, identity)!!)
                }
            }
            InjectionUtil.setField(Trace::class.java, `object`, "enums", enums2)
            val defaultDisplayUnit_value = parcel.readString()
            defaultDisplayUnit2 = defaultDisplayUnit_value
            InjectionUtil.setField(Trace::class.java, `object`, "defaultDisplayUnit", defaultDisplayUnit2)
            val shortName_value = parcel.readString()
            shortName2 = shortName_value
            InjectionUtil.setField(Trace::class.java, `object`, "shortName", shortName2)
            val customUnit_value: Boolean?
            if (parcel.readInt() < 0) {
                customUnit_value = null
            } else {
                customUnit_value = parcel.readInt() == 1
            }
            customUnit2 = customUnit_value
            InjectionUtil.setField(Trace::class.java, `object`, "customUnit", customUnit2)
            val varPath_value = parcel.readString()
            varPath2 = varPath_value
            InjectionUtil.setField(Trace::class.java, `object`, "varPath", varPath2)
            val associatedMinMaxVarPath_value = parcel.readString()
            associatedMinMaxVarPath2 = associatedMinMaxVarPath_value
            InjectionUtil.setField(Trace::class.java, `object`, "associatedMinMaxVarPath", associatedMinMaxVarPath2)
            val longName_value = parcel.readString()
            longName2 = longName_value
            InjectionUtil.setField(Trace::class.java, `object`, "longName", longName2)
            // The finished Trace is also stored under the handle read at the start.
            identity.put(handle, `object`)
            return `object`
        }
    }


    override fun getParcel(): Trace {
        return trace
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each writeToParcel starts a fresh collection, so handles are shared only within this one
        // call.
        write(trace, parcel, flags, IdentityCollection())
    }

}
