/*
 * Declares an empty final class with no fields or methods.
 */
package com.daldetec.alice.multiple;

public final class MultipleMarker {
}
