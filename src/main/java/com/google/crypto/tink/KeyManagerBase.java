/*
 * Supplies the shared checks and dispatch for a key manager, leaving parsing and key handling to
 * subclass hooks. A key, given as bytes or as a message, is parsed or type-checked and then goes
 * through h, where e runs before c and c's result is returned as the P value. A format goes
 * through g instead: f runs on it, d turns it into a KeyProto, and e runs on that key before it is
 * returned as a message or packed into KeyData. Protobuf parse failures from the hooks are
 * rethrown as GeneralSecurityException, so callers see a single checked exception type.
 */
package com.google.crypto.tink;

import com.google.crypto.tink.proto.KeyData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.security.GeneralSecurityException;

public abstract class KeyManagerBase<
    P, KeyProto extends MessageLite, KeyFormatProto extends MessageLite> implements KeyManager<P> {
  /**
   * Class passed in as primitiveClass and returned unchanged by b().
   */
  private final Class<P> a;
  /**
   * KeyProto class: b(MessageLite) checks incoming keys against it, and its name labels key parse
   * errors.
   */
  private final Class<KeyProto> b;
  /**
   * KeyFormatProto class: a(MessageLite) checks formats against it, and its name labels format
   * parse errors in a(ByteString).
   */
  private final Class<KeyFormatProto> c;
  /**
   * Type URL string returned by c(); a(String) compares against it and c(ByteString) writes it
   * into the KeyData.
   */
  private final String d;

  protected KeyManagerBase(
      Class<P> primitiveClass,
      Class<KeyProto> keyProtoClass,
      Class<KeyFormatProto> keyFormatProtoClass,
      String keyType) {
    this.a = primitiveClass;
    this.b = keyProtoClass;
    this.c = keyFormatProtoClass;
    this.d = keyType;
  }

  protected abstract P c(KeyProto key) throws GeneralSecurityException;

  protected abstract KeyProto e(ByteString serialized)
      throws InvalidProtocolBufferException;

  protected abstract KeyFormatProto d(ByteString serialized)
      throws InvalidProtocolBufferException;

  protected abstract void f(KeyFormatProto format)
      throws GeneralSecurityException;

  protected abstract void e(KeyProto key) throws GeneralSecurityException;

  /**
   * Creates a fresh key from the given format; called after the format has been validated.
   */
  protected abstract KeyProto d(KeyFormatProto format)
      throws GeneralSecurityException;

  /**
   * Key material type put into the KeyData built by {@link #c(ByteString)}.
   */
  protected abstract KeyData.KeyMaterialType d();

  // Throws with the given message unless o is an instance of clazz.
  private static <Casted> Casted a(
      Object o, final String errorMsg, final Class<Casted> clazz) throws GeneralSecurityException {
    // isInstance is false for null, so a null message is rejected here with errorMsg and does not
    // reach any hook.
    if (!clazz.isInstance(o)) {
      throw new GeneralSecurityException(errorMsg);
    }
    return clazz.cast(o);
  }

  // Validates the format, creates a key from it and validates that key.
  private KeyProto g(KeyFormatProto format) throws GeneralSecurityException {
    // Order matters: f sees the format before d uses it, and e sees the new key before any caller
    // does; an exception at any step ends the chain with nothing returned.
    f(format);
    KeyProto result = d(format);
    e(result);
    return result;
  }

  // gets the underlying KeyProto object that has been already cast, and
  // calls the subclass for creating actual primitive object.
  private P h(final KeyProto key) throws GeneralSecurityException {
    // Both b overloads reach c only through here, so c runs only after e has returned without
    // throwing.
    e(key);
    return c(key);
  }

  @Override
  public final P b(ByteString serializedKey) throws GeneralSecurityException {
    try {
      return h(e(serializedKey));
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException(
          "Failures parsing proto of type " + b.getName(), e);
    }
  }

  @Override
  public final String c() {
    return d;
  }

  @Override
  public final KeyData c(ByteString serializedKeyFormat)
      throws GeneralSecurityException {
    final KeyFormatProto format;
    try {
      format = d(serializedKeyFormat);
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException("Unexpected proto", e);
    }
    // The key comes from g, so it has already passed f, d and e, the same path a(ByteString)
    // takes.
    final KeyProto key = g(format);
    KeyData.Builder result = KeyData.newBuilder();
    // Writes the keyType string given to the constructor, the same value a(String) matches.
    result.setTypeUrl(c());
    result.a(key.toByteString());
    result.setKeyMaterialType(d());
    return result.h();
  }

  @Override
  public final MessageLite a(ByteString serializedKeyFormat)
      throws GeneralSecurityException {
    try {
      return g(d(serializedKeyFormat));
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException(
          "Failures parsing proto of type " + c.getName(), e);
    }
  }

  @Override
  public final P b(MessageLite key) throws GeneralSecurityException {
    // A message of another class, or null, fails here with the KeyProto class name before any hook
    // runs.
    KeyProto keyProto =
        a(
            key, "Expected proto of type " + b.getName(), b);
    return h(keyProto);
  }

  @Override
  public final MessageLite a(MessageLite format) throws GeneralSecurityException {
    // As in b(MessageLite), a wrong-class or null format fails here with the KeyFormatProto class
    // name before f runs.
    KeyFormatProto formatProto =
        a(
            format,
            "Expected proto of type " + c.getName(),
            c);
    return g(formatProto);
  }

  @Override
  public final Class<P> b() {
    return a;
  }

  @Override
  public final boolean a(String typeUrl) {
    // Exact, case-sensitive match; calling equals on a null typeUrl throws NullPointerException.
    return typeUrl.equals(c());
  }
}
