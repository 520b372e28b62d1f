/*
 * Declares an empty package-private class that has no members.
 */
package plugin.sharelib;

class UnusedMarkerR {
}
