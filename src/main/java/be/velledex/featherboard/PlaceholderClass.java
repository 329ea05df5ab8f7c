/*
 * Declares an empty package-private class with no members or behavior.
 */
package be.velledex.featherboard;

class PlaceholderClass {
}
