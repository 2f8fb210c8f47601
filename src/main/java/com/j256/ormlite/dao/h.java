/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.j256.ormlite.dao;

public abstract class h {
}
