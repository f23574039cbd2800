/*
 * Declares an empty public class with no fields or methods.
 */
package kk.internal;

public class Marker {
}
