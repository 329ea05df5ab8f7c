/*
 * Declares an empty package-private class with no fields or methods.
 */
package be.velledex.featherboard;

class Marker {
}
