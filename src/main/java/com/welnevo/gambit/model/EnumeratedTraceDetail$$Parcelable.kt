/*
 * Writes an EnumeratedTraceDetail into an Android Parcel and reads it back, wrapping it as a
 * Parcelable for Parceler. write and read share an IdentityCollection in which each object gets an
 * integer identity, so an object met again is written as just its identity and read back as the
 * same instance. After the identity, the fields go in a fixed order: the text string, then a null
 * marker and, when present, the double value. read must consume them in exactly that order. Fields
 * are reached by name through InjectionUtil, so renaming text or value in the model breaks both
 * directions.
 */
package com.welnevo.gambit.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `EnumeratedTraceDetail$$Parcelable`(private var enumeratedTraceDetail: EnumeratedTraceDetail?) :
    Parcelable, ParcelWrapper<EnumeratedTraceDetail> {

    override fun getParcel(): EnumeratedTraceDetail? {
        return enumeratedTraceDetail
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each writeToParcel call starts a fresh IdentityCollection, so identities only have
        // meaning within that one parcel.
        write(enumeratedTraceDetail, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`EnumeratedTraceDetail$$Parcelable`> =
            object : Parcelable.Creator<`EnumeratedTraceDetail$$Parcelable`> {
                override fun createFromParcel(source: Parcel): `EnumeratedTraceDetail$$Parcelable` {
                    return `EnumeratedTraceDetail$$Parcelable`(
                        read(
                            source,
                            IdentityCollection()
                        )
                    )
                }

                override fun newArray(size: Int): Array<`EnumeratedTraceDetail$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun read(
            parcel: Parcel,
            identityCollection: IdentityCollection
        ): EnumeratedTraceDetail? {
            // The first int is the identity, and one already in the collection means the object
            // was read earlier in this parcel.
            val identity = parcel.readInt()
            if (identityCollection.containsKey(identity)) {
                if (identityCollection.isReserved(identity)) {
                    // Reserved identities belong to objects still under construction, so meeting
                    // one again is treated as a loop and aborts.
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityCollection.get<EnumeratedTraceDetail>(identity) as EnumeratedTraceDetail?
                }
            } else {
                // The new instance is stored under a freshly reserved slot before its fields are
                // read, and again under the identity from the parcel at the end.
                val reservation: Int = identityCollection.reserve()
                val enumeratedTraceDetail = EnumeratedTraceDetail()
                identityCollection.put(reservation, enumeratedTraceDetail)
                InjectionUtil.setField(
                    EnumeratedTraceDetail::class.java,
                    enumeratedTraceDetail,
                    "text",
                    parcel.readString()
                )
                // A negative marker means the value was written as null
                var readValue: Double? = null
                // write puts -1 for a null value and 1 otherwise, so any non-negative marker is
                // followed by the double.
                if (parcel.readInt() >= 0) {
                    readValue = parcel.readDouble()
                }
                val value: Double? = readValue
                InjectionUtil.setField(
                    EnumeratedTraceDetail::class.java,
                    enumeratedTraceDetail,
                    "value",
                    value
                )
                identityCollection.put(identity, enumeratedTraceDetail)
                return enumeratedTraceDetail
            }
        }

        @JvmStatic
        fun write(
            enumeratedTraceDetail: EnumeratedTraceDetail?, parcel: Parcel, flags: Int,
            identityCollection: IdentityCollection
        ) {
            // getKey returns -1 for an object not yet written; otherwise only its identity is
            // written, matching the lookup in read.
            val identity: Int = identityCollection.getKey(enumeratedTraceDetail)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                // put assigns the identity that is written first, so read sees that number before
                // the fields.
                parcel.writeInt(identityCollection.put(enumeratedTraceDetail))
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        EnumeratedTraceDetail::class.java,
                        enumeratedTraceDetail,
                        "text"
                    ) as String?
                )
                run {
                    val value = InjectionUtil.getField(
                        Double::class.javaObjectType,
                        EnumeratedTraceDetail::class.java,
                        enumeratedTraceDetail,
                        "value"
                    ) as Double?
                    if (value == null) {
                        parcel.writeInt(-1)
                    } else {
                        parcel.writeInt(1)
                        run {
                            val doubleValue = InjectionUtil.getField(
                                Double::class.javaObjectType,
                                EnumeratedTraceDetail::class.java,
                                enumeratedTraceDetail,
                                "value"
                            ) as Double
                            parcel.writeDouble(doubleValue)
                        }
                    }
                }
            }
        }
    }
}
